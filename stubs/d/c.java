// Stand-in for the audio converter library (unserved), interface d.c: progress and outcome of a
// d.b conversion, called on the converter's worker thread.
package d;

/** Conversion callbacks. */
public interface c {
    /** Progress from 0 to 1. */
    void b(float progress);

    /** The output file is written. */
    void onSuccess();

    /** The conversion failed (no audio stream, unreadable input). */
    void a();
}
