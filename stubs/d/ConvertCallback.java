// Stand-in for the audio converter library (unserved; package d as above): the progress and outcome
// of an AudioConverter conversion, called on the converter's worker thread.
package d;

/** Conversion callbacks. */
public interface ConvertCallback {
    /** Progress from 0 to 1. */
    void onProgress(float progress);

    /** The output file is written. */
    void onSuccess();

    /** The conversion failed (no audio stream, unreadable input). */
    void onFailure();
}
