// Stand-in for the audio converter library (unserved; its own names are not known, so the package
// keeps the name d): converts the sound of an audio or video file with Debian's ffmpeg on a worker
// thread.
package d;

import java.io.File;

/** Audio converter. */
public class AudioConverter {

    /** Output formats. */
    public enum Format {
        /** MP3, mono 16 kHz (libmp3lame). */
        MP3
    }

    /**
     * Converts input's sound to output in the given format. The callback gets onProgress(1f) and
     * onSuccess() when the output exists and is not empty, else onFailure().
     */
    public static void convert(String input, String output, Format format, ConvertCallback callback) {
        new Thread(() -> {
            boolean ok;
            try {
                Process process = new ProcessBuilder("ffmpeg", "-nostdin", "-hide_banner",
                        "-loglevel", "error", "-y", "-i", input, "-vn", "-ac", "1", "-ar", "16000",
                        "-codec:a", "libmp3lame", output)
                        .redirectErrorStream(true)
                        .redirectOutput(ProcessBuilder.Redirect.DISCARD)
                        .start();
                File out = new File(output);
                ok = process.waitFor() == 0 && out.isFile() && out.length() > 0;
            } catch (Exception e) {
                ok = false;
            }
            if (ok) {
                callback.onProgress(1f);
                callback.onSuccess();
            } else {
                callback.onFailure();
            }
        }, "AudioConverter").start();
    }
}
