/*
 * Drives picture recognition end to end under Robolectric, checking the result in the etText
 * field, the latest toast or the dialog text. Each test reaches ToTextActivity in one of three
 * ways: through the main screen's picker, through the chooser-and-crop flow, or directly with an
 * intent carrying a MediaModel. For the picker path, the saved result must then show as the first
 * row of the ImageFragment tab. The open and text helpers are static so MediaToTextTest can reuse
 * them. The failure test assigns the static ServiceConfig.ocrUrl, so every recognition it starts
 * after that point goes to the COS URL.
 */
package com.fenbelix.wz.shibie;

import static com.fenbelix.wz.shibie.TestSupport.dialogText;
import static com.fenbelix.wz.shibie.TestSupport.latestToast;
import static com.fenbelix.wz.shibie.TestSupport.next;
import static com.fenbelix.wz.shibie.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import com.fenbelix.wz.shibie.activity.MainActivity;
import com.fenbelix.wz.shibie.activity.ToTextActivity;
import com.fenbelix.wz.shibie.config.ServiceConfig;
import com.fenbelix.wz.shibie.entity.MediaModel;
import com.fenbelix.wz.shibie.entity.TextIdentifyModel;
import com.fenbelix.wz.shibie.fragment.ImageFragment;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.List;

/** Picture to text from the picker and from camera or album with crop, and OcrHelper's error paths. */
@RunWith(RobolectricTestRunner.class)
public class ImageToTextTest {
    /**
     * JUnit gives each test a fresh folder for its generated pictures and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each one starts with TestSupport's servers running and the
        // media provider registered.
        TestSupport.startServers();
        // The authority "media" is the one MediaStore uris use, so content resolver calls on them
        // reach TestSupport.MediaStoreProvider.
        Robolectric.setupContentProvider(TestSupport.MediaStoreProvider.class, "media");
    }

    /**
     * An empty string means no words have arrived yet, which is what the waitFor calls poll on.
     */
    static String text(Activity activity) {
        return ((EditText) activity.findViewById(R.id.etText)).getText().toString();
    }

    /**
     * Skips the picker. Flag picks the media kind (0 for pictures here, 1 for audio and 2 for
     * video in MediaToTextTest), and the activity is taken through its full setup.
     */
    static ToTextActivity open(File file, int flag) {
        MediaModel model = new MediaModel();
        model.setPath(file.getPath());
        model.setName(file.getName());
        model.setFlag(flag);
        model.setSizeV(file.length());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ToTextActivity.class).putExtra("MODEL", model);
        return Robolectric.buildActivity(ToTextActivity.class, intent).setup().get();
    }

    @Test
    public void pickedPictureComesBackAsItsWordsAndIsSaved() throws Exception {
        // The recognized text comes back with a trailing newline, as the assertions expect.
        File picture = TestSupport.textPicture(tmp.getRoot(), "HELLO WORLD");
        TestSupport.addMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picture, "image/png", 0);
        MainActivity main = LaunchTest.launch(false);
        ToTextActivity toText = TestSupport.pick(main, R.id.iv_select_picture, picture);
        waitFor("the words", 30000, () -> !text(toText).isEmpty());
        assertEquals("HELLO WORLD\n", text(toText));
        // The top bar's right text saves the result. The same words and the picture's path must
        // then be the first row of the picture tab.
        toText.findViewById(R.id.top_bar_right_text).performClick();
        assertEquals("保存成功", latestToast());
        List<TextIdentifyModel> saved = TestSupport.listed(TestSupport.tabList(main, ImageFragment.class));
        assertEquals("HELLO WORLD\n", saved.get(0).getContent());
        assertEquals(picture.getPath(), saved.get(0).getPath());
    }

    @Test
    public void albumPictureIsCroppedThenRead() throws Exception {
        File picture = TestSupport.textPicture(tmp.getRoot(), "HELLO WORLD");
        // Granted up front so the permission button's click leads to the chooser asserted below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = LaunchTest.launch(false);
        // Runs the flow twice: first as an album pick whose result carries the picture uri, then
        // as a camera shot whose result has no data.
        for (boolean fromCamera : new boolean[]{false, true}) {
            main.findViewById(R.id.iv_request_permission).performClick();
            Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent data = new Intent().setData(Uri.fromFile(picture));
            if (fromCamera) {
                // The camera writes to the chooser's EXTRA_OUTPUT uri and returns no data.
                Intent camera = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
                // The picture's bytes go to the uri the camera intent names, so the crop step
                // finds a real image there.
                try (OutputStream out = main.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
                    Files.copy(picture.toPath(), out);
                }
                data = null;
            }
            // Delivering the chooser result makes MainActivity start the crop screen for a result,
            // read on the next line.
            shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, data);
            Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
            // UCropActivity sets its result during setup. Its code and intent are handed back to
            // MainActivity as the crop result, which leads on to ToTextActivity.
            UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
            shadowOf(main).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
            ToTextActivity toText = next(main, ToTextActivity.class);
            waitFor("the words", 30000, () -> !text(toText).isEmpty());
            assertEquals("HELLO WORLD\n", text(toText));
        }

        // A crop error with an empty intent is sent straight to onActivityResult and must end in
        // the failure toast.
        main.onActivityResult(UCrop.REQUEST_CROP, UCrop.RESULT_ERROR, new Intent());
        assertEquals("选择图片失败，请重试", latestToast());
    }

    @Test
    public void ocrFailuresAreShown() throws Exception {
        // A picture of a single space has no readable words: recognition ends with a toast and
        // leaves the field empty.
        ToTextActivity blank = open(TestSupport.textPicture(tmp.getRoot(), " "), 0);
        waitFor("no words", 30000, () -> "未识别到内容".equals(latestToast()));
        assertTrue(text(blank).isEmpty());
        // The OCR service answers a file that is no picture with an error object, not words.
        File notPicture = tmp.newFile("broken.png");
        Files.write(notPicture.toPath(), "WORDS".getBytes());
        ToTextActivity broken = open(notPicture, 0);
        // This failure is reported in a dialog, and the text field stays empty.
        waitFor("识别失败", 30000, () -> dialogText().contains("识别失败"));
        assertTrue(text(broken).isEmpty());
        // The COS stand-in serves the token answer put there, and refuses the recognition POST.
        ServiceConfig.ocrUrl = ServiceConfig.cosUrl;
        // Each pair is a token answer and the dialog text it must cause. An answer without
        // access_token ends in the accessToken message; a token leads on to the recognition
        // request, which fails.
        String[][] cases = {{"{\"error\":\"invalid_client\"}", "accessToken is null"}, {"{\"access_token\":\"t\"}", "识别请求失败"}};
        for (String[] answer : cases) {
            TestSupport.put(ServiceConfig.cosUrl + "/oauth/2.0/token", answer[0]);
            // A new folder each round keeps the two rounds' pictures apart.
            ToTextActivity failed = open(TestSupport.textPicture(tmp.newFolder(), "WORDS"), 0);
            waitFor(answer[1], 30000, () -> dialogText().contains(answer[1]));
            assertTrue(text(failed).isEmpty());
        }
    }
}
