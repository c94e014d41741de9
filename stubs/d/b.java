// Stand-in for the audio converter library (unserved), class d.b: converts the sound of an audio or
// video file with Debian's ffmpeg on a worker thread.
package d;

import java.io.File;

/** Audio converter. */
public class b {

    /** Output formats. */
    public enum c {
        /** MP3, mono 16 kHz (libmp3lame). */
        MP3
    }

    /**
     * Converts input's sound to output in the given format. The callback gets b(1f) and onSuccess()
     * when the output exists and is not empty, else a().
     */
    public static void a(String input, String output, c format, d.c callback) {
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
                callback.b(1f);
                callback.onSuccess();
            } else {
                callback.a();
            }
        }, "AudioConverter").start();
    }
}
