package com.fenbelix.wz.shibie;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fenbelix.wz.shibie.config.ServiceConfig;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** Shared helpers: the stand-in servers, waiting on the main looper, and made media files. */
public final class TestSupport {
    private static String ocrUrl;
    private static String cosUrl;

    /** Starts the OCR and COS stand-ins once and points ServiceConfig at them. */
    public static synchronized void startServers() throws Exception {
        if (ocrUrl == null) {
            ocrUrl = "http://127.0.0.1:" + servers.OcrServer.start(0).getAddress().getPort();
            cosUrl = "http://127.0.0.1:" + servers.CosServer.start(0).getAddress().getPort();
        }
        ServiceConfig.ocrUrl = ocrUrl;
        ServiceConfig.cosUrl = cosUrl;
    }

    /** Runs the main looper until the condition holds, failing after the timeout. */
    public static void waitFor(String what, long timeoutMs, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(50);
        }
    }

    /** The text of the newest toast, whether set on the toast or on its view. */
    public static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        String text = ShadowToast.getTextOfLatestToast();
        if ((text == null || text.isEmpty()) && toast.getView() != null) {
            TextView message = toast.getView().findViewById(android.R.id.message);
            text = message == null ? null : message.getText().toString();
        }
        return text;
    }

    /** Starts the activity that the given activity last started, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A PNG with black words on white, drawn with the JDK so it is a real picture. */
    public static File textPicture(File dir, String words) throws Exception {
        BufferedImage image = new BufferedImage(640, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 640, 120);
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 40));
        g.drawString(words, 20, 75);
        File file = new File(dir, "words.png");
        ImageIO.write(image, "png", file);
        return file;
    }

    /** Spoken words as a WAV file, made by espeak-ng; extra seconds of silence pad it. */
    public static File speech(File dir, String name, String words, int padSeconds) throws Exception {
        File spoken = new File(dir, name + "_speech.wav");
        run("espeak-ng", "-s", "140", "-w", spoken.getPath(), words);
        File out = new File(dir, name + ".wav");
        run("sox", spoken.getPath(), "-r", "44100", "-c", "2", out.getPath(), "pad", "0", String.valueOf(padSeconds));
        return out;
    }

    public static void run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        if (process.waitFor() != 0) {
            throw new AssertionError("failed: " + String.join(" ", command));
        }
    }

    private TestSupport() {
    }
}
