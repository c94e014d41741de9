// Stand-in for IdealRecorder's status listener (unserved library), class m.a.a.b: the callbacks the
// recorder m.a.a.a delivers, all on the main thread. Every method is empty by default.
package m.a.a;

/**
 * Recorder callbacks; override the ones you need.
 */
public abstract class b {

    /** Recording failed; the message says why. */
    public void a(String message) {
    }

    /** The WAV file at path is complete (header finalised). */
    public void b(String path) {
    }

    /** One buffer of recorded samples; data holds exactly length samples. */
    public void c(short[] data, int length) {
    }

    /** Recording started. */
    public void f() {
    }

    /** Recording stopped. */
    public void g() {
    }
}
