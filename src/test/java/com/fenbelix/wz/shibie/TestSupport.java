package com.fenbelix.wz.shibie;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.fenbelix.wz.shibie.activity.MainActivity;
import com.fenbelix.wz.shibie.activity.PickerMediaActivity;
import com.fenbelix.wz.shibie.activity.ToTextActivity;
import com.fenbelix.wz.shibie.adapter.MediaPickerAdapter;
import com.fenbelix.wz.shibie.config.ServiceConfig;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** Shared helpers: the stand-in servers, waiting on the main looper, and made media files. */
public final class TestSupport {
    /**
     * These are null until the first startServers call. They are static, so every test in the JVM
     * shares the same pair of servers.
     */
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
        // Uses the wall clock, not looper time, because the awaited work (HTTP, recognition) runs
        // on real threads.
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            // Runs the tasks posted to the main looper, such as callbacks handed over from worker
            // threads, before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The condition is checked before the deadline, so even a timeout of 0 checks it once.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // Gives background threads time to progress between polls.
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
        // A toast built with a custom view has no text of its own, so the text is read from
        // android.R.id.message inside that view. The result is null if the view has no such child.
        if ((text == null || text.isEmpty()) && toast.getView() != null) {
            TextView message = toast.getView().findViewById(android.R.id.message);
            text = message == null ? null : message.getText().toString();
        }
        return text;
    }

    /** Starts the activity that the given activity last started, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        // Each call consumes one recorded intent; a second call gives the next one, or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        // Runs whatever the click posted before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A PNG with black words on white, drawn with the JDK so it is a real picture. */
    public static File textPicture(File dir, String words) throws Exception {
        // A 640 × 120 white canvas with 40-point text whose baseline is at y = 75, so the words
        // sit fully inside the picture.
        BufferedImage image = new BufferedImage(640, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 640, 120);
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 40));
        g.drawString(words, 20, 75);
        // The name is fixed, so a second picture in the same directory replaces the first.
        File file = new File(dir, "words.png");
        ImageIO.write(image, "png", file);
        return file;
    }

    /** Spoken words as a WAV file, made by espeak-ng, after a second of silence and before padSeconds more. */
    public static File speech(File dir, String name, String words, int padSeconds) throws Exception {
        File spoken = new File(dir, name + "_speech.wav");
        // Voice en-us+m3 at 150 words a minute, written to a WAV file by -w.
        run("espeak-ng", "-v", "en-us+m3", "-s", "150", "-w", spoken.getPath(), words);
        File out = new File(dir, name + ".wav");
        // The pad effect adds 1 s of silence before the speech and padSeconds after it. The output
        // is resampled to 44.1 kHz stereo, and -D turns off dither. For example, 3 s of speech
        // with padSeconds 2 gives a 6 s file.
        run("sox", "-D", spoken.getPath(), "-r", "44100", "-c", "2", out.getPath(), "pad", "1", String.valueOf(padSeconds));
        return out;
    }

    public static void run(String... command) throws Exception {
        // Output is merged and thrown away, so a talkative tool cannot fill a pipe and block
        // waitFor.
        Process process = new ProcessBuilder(command).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        // Any non-zero exit fails the test. A tool that is not installed already fails in start()
        // with an IOException.
        if (process.waitFor() != 0) {
            throw new AssertionError("failed: " + String.join(" ", command));
        }
    }

    /** Picks the media file with the given tab button, as a user would, and returns the ToTextActivity it opens. */
    public static ToTextActivity pick(MainActivity main, int button, File file) throws Exception {
        main.findViewById(button).performClick();
        // The request intent is kept so that the picker's result can be handed back under it
        // below.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        PickerMediaActivity picker = Robolectric.buildActivity(PickerMediaActivity.class, request).setup().get();
        RecyclerView list = picker.findViewById(R.id.recycler_picker_media);
        // Waits for laid-out rows as well as data, because findViewHolderForAdapterPosition only
        // finds rows that have been laid out.
        waitFor("the picker's list", 10000, () -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        MediaPickerAdapter adapter = (MediaPickerAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Paths must match exactly, and every matching row is clicked. If none matches,
            // nothing is selected.
            if (adapter.getItem(i).getPath().equals(file.getPath())) {
                list.findViewHolderForAdapterPosition(i).itemView.performClick();
            }
        }
        picker.findViewById(R.id.top_bar_right_text).performClick();
        assertTrue(picker.isFinishing());
        // Robolectric does not deliver activity results by itself, so the picker's result is
        // passed to the main screen here.
        shadowOf(main).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return next(main, ToTextActivity.class);
    }

    /** The list on the main screen's tab that the given fragment class shows. */
    public static RecyclerView tabList(MainActivity main, Class<?> tab) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                // requireView throws if the tab's fragment has no view yet.
                return fragment.requireView().findViewById(R.id.recycler_view);
            }
        }
        throw new AssertionError("no tab " + tab.getSimpleName());
    }

    /** The items a list shows; none while it shows its empty view. */
    @SuppressWarnings("unchecked")
    public static <T> List<T> listed(RecyclerView list) {
        BaseQuickAdapter<T, ?> adapter = (BaseQuickAdapter<T, ?>) list.getAdapter();
        List<T> items = new ArrayList<>();
        // Stops at the first row whose view type is not 0. The empty view has another type, so an
        // empty list gives no items.
        for (int i = 0; i < adapter.getItemCount() && adapter.getItemViewType(i) == 0; i++) {
            items.add(adapter.getItem(i));
        }
        return items;
    }

    /** Stores a body under a URL of the COS stand-in. */
    public static void put(String url, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("PUT");
        connection.setDoOutput(true);
        connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        // Any status other than 200 fails the test.
        assertEquals(200, connection.getResponseCode());
    }

    /** Adds a MediaStore row for a file, as the media scanner would. */
    public static void addMedia(Uri table, File file, String mimeType, long durationMs) {
        ContentValues values = new ContentValues();
        // pick() finds rows by this path.
        values.put(MediaStore.MediaColumns.DATA, file.getPath());
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.MediaColumns.DURATION, durationMs);
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified());
        RuntimeEnvironment.getApplication().getContentResolver().insert(table, values);
    }

    /** The text of every view in the newest dialog, such as a tip or a message dialog. */
    public static String dialogText() {
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** The text of every TextView under a view, one a line. */
    public static String texts(View root) {
        StringBuilder text = new StringBuilder();
        collect(root, text);
        return text.toString();
    }

    /** Clicks every TextView under a view that shows the text, such as a dialog's button. */
    public static void clickText(View root, String text) {
        // Every matching view is clicked, not just the first.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                clickText(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    private static void collect(View view, StringBuilder text) {
        if (view instanceof TextView) {
            // Adds one line per TextView, empty ones included; buttons and edit fields are
            // TextViews too.
            text.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /** A MediaStore for the tests: images, video and audio tables in SQLite. */
    public static class MediaStoreProvider extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // With a null path the database lives only in memory, so each provider instance starts
            // with empty tables.
            db = SQLiteDatabase.create(null);
            for (String table : new String[]{"images", "video", "audio"}) {
                // The column names match the MediaStore columns that addMedia fills. Nothing in
                // addMedia sets width or height.
                db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, _data TEXT, _size INTEGER,"
                        + " mime_type TEXT, duration INTEGER, width INTEGER, height INTEGER, date_modified INTEGER)");
            }
            return true;
        }

        private static String table(Uri uri) {
            return uri.getPathSegments().get(1);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return db.query(table(uri), projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // SQLite insert returns -1 on failure, so the returned URI then ends in -1.
            return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete(table(uri), selection, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update(table(uri), values, selection, args);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    private TestSupport() {
    }
}
