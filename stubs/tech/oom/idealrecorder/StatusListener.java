// Stand-in for IdealRecorder (unserved library): StatusListener, the callbacks the recorder
// IdealRecorder delivers, all on the main thread. Every method is empty by default.
package tech.oom.idealrecorder;

/**
 * Recorder callbacks; override the ones you need.
 */
public abstract class StatusListener {

    /** Recording failed and no file was saved; the message says why. */
    public void onFileSaveFailed(String message) {
    }

    /** The WAV file at path is complete (header finalised). */
    public void onFileSaveSuccess(String path) {
    }

    /** One buffer of recorded samples; data holds exactly length samples. */
    public void onRecordData(short[] data, int length) {
    }

    /** Recording started. */
    public void onStartRecording() {
    }

    /** Recording stopped. */
    public void onStopRecording() {
    }
}
