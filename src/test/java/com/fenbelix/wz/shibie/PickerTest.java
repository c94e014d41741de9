/*
 * Drives PickerMediaActivity through PickerMediaContract, using the same intent building and
 * result parsing the app uses, against rows added to the registered media provider. One test
 * checks which audio rows are listed and how duration is shown. It also checks the min and max
 * selection rules, their dialog messages and the parsed result. Another checks that with a max of
 * one a new tap replaces the pick and an earlier pick starts ticked. The last checks the
 * all-files-access path when storage access is refused. rows waits for laid-out children before
 * any tap, since tap needs bound view holders.
 */
package com.fenbelix.wz.shibie;

import static com.fenbelix.wz.shibie.TestSupport.dialogText;
import static com.fenbelix.wz.shibie.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenbelix.wz.shibie.activity.PickerMediaActivity;
import com.fenbelix.wz.shibie.adapter.MediaPickerAdapter;
import com.fenbelix.wz.shibie.entity.MediaModel;
import com.fenbelix.wz.shibie.entity.PickerMediaParameter;
import com.fenbelix.wz.shibie.entity.PickerMediaResult;
import com.fenbelix.wz.shibie.view.PickerMediaContract;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** The media picker's listing and selection rules. */
@RunWith(RobolectricTestRunner.class)
public class PickerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(TestSupport.MediaStoreProvider.class, "media");
    }

    /**
     * Writes the given number of zero bytes. Size matters, as tiny.mp3 at 1024 bytes shows.
     */
    File media(String name, int bytes) throws Exception {
        File file = new File(tmp.getRoot(), name);
        Files.write(file.toPath(), new byte[bytes]);
        return file;
    }

    /**
     * The controller is returned, not just the activity, so a test can pause and resume it.
     */
    static ActivityController<PickerMediaActivity> open(PickerMediaContract contract, PickerMediaParameter parameter) {
        Intent intent = contract.createIntent(RuntimeEnvironment.getApplication(), parameter);
        return Robolectric.buildActivity(PickerMediaActivity.class, intent).setup();
    }

    static RecyclerView rows(PickerMediaActivity picker) throws Exception {
        RecyclerView list = picker.findViewById(R.id.recycler_picker_media);
        // The rows are not there right after setup, so this waits until at least one child is laid
        // out.
        waitFor("the media", 10000, () -> list.getChildCount() > 0);
        return list;
    }

    static void tap(RecyclerView list, int row) {
        // The row must be laid out, or findViewHolderForAdapterPosition returns null.
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
    }

    @Test
    public void audioIsListedAndPickedWithinMinAndMax() throws Exception {
        // Six rows are added and three are expected to be listed. first is 65000 ms long, two more
        // are plain, and tiny.mp3, silent.mp3 and gone.mp3 each differ by a small size, a 900 ms
        // duration or a file that was never written.
        File first = media("first.mp3", 4096);
        TestSupport.addMedia(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, first, "audio/mpeg", 65000);
        for (String name : new String[]{"second.mp3", "third.mp3"}) {
            TestSupport.addMedia(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, media(name, 4096), "audio/mpeg", 3000);
        }
        TestSupport.addMedia(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, media("tiny.mp3", 1024), "audio/mpeg", 3000);
        TestSupport.addMedia(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, media("silent.mp3", 4096), "audio/mpeg", 900);
        TestSupport.addMedia(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new File(tmp.getRoot(), "gone.mp3"), "audio/mpeg", 3000);
        PickerMediaContract contract = new PickerMediaContract();
        PickerMediaActivity picker = open(contract, new PickerMediaParameter().audio().min(2).max(2)).get();
        RecyclerView list = rows(picker);
        MediaPickerAdapter adapter = (MediaPickerAdapter) list.getAdapter();
        assertEquals(3, adapter.getItemCount());
        int firstRow = 0;
        // Row order is not assumed, so the first file's row is found by path.
        while (!adapter.getItem(firstRow).getPath().equals(first.getPath())) {
            firstRow++;
        }
        // 65000 ms shows as minutes and seconds: 01:05.
        assertEquals("01:05", ((TextView) list.findViewHolderForAdapterPosition(firstRow).itemView.findViewById(R.id.tv_item)).getText().toString());

        // Confirming with nothing chosen shows a dialog asking for audio.
        picker.findViewById(R.id.top_bar_right_text).performClick();
        assertTrue(dialogText().contains("请选择音频"));
        // Tapping the same row twice selects and then unselects it, leaving nothing selected.
        tap(list, 0);
        tap(list, 0);
        assertTrue(adapter.getSelectedData().isEmpty());
        tap(list, 0);
        // One pick is below min(2), so confirming shows the minimum dialog.
        picker.findViewById(R.id.top_bar_right_text).performClick();
        assertTrue(dialogText().contains("最少2个音频"));
        tap(list, 1);
        // A third pick over max(2) is refused with a dialog, and the selection keeps rows 0 and 1
        // in tap order.
        tap(list, 2);
        assertTrue(dialogText().contains("最多2个音频"));
        assertEquals(List.of(adapter.getItem(0), adapter.getItem(1)), adapter.getSelectedData());
        picker.findViewById(R.id.top_bar_right_text).performClick();
        assertEquals(PickerMediaParameter.RESULT_OK, shadowOf(picker).getResultCode());
        // The result is parsed back with the same contract and must hold the two picked models.
        PickerMediaResult result = contract.parseResult(shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertTrue(result.isPicker());
        assertEquals(List.of(adapter.getItem(0), adapter.getItem(1)), result.getResultData());
    }

    @Test
    public void withMaxOneANewTapReplacesThePickAndAnEarlierPickStaysTicked() throws Exception {
        File[] pictures = {media("a.png", 2048), media("b.png", 2048)};
        for (File picture : pictures) {
            TestSupport.addMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picture, "image/png", 0);
        }
        // Only a path is set on earlier; getItemPosition must still find its row so the box shows
        // ticked.
        MediaModel earlier = new MediaModel();
        earlier.setPath(pictures[0].getPath());
        PickerMediaActivity picker = open(new PickerMediaContract(),
                new PickerMediaParameter().picture().max(1).pickerData(List.of(earlier))).get();
        RecyclerView list = rows(picker);
        MediaPickerAdapter adapter = (MediaPickerAdapter) list.getAdapter();
        int ticked = adapter.getItemPosition(earlier);
        assertTrue(((CheckBox) list.findViewHolderForAdapterPosition(ticked).itemView.findViewById(R.id.cb_item)).isChecked());
        // Rows are not assumed in order, so with two rows the other picture's row is 1 - ticked.
        tap(list, 1 - ticked);
        // The earlier row's box clears only once rows are rebound, so this waits instead of
        // checking at once.
        waitFor("the rows rebound", 5000, () -> !((CheckBox) list.findViewHolderForAdapterPosition(ticked).itemView.findViewById(R.id.cb_item)).isChecked());
        assertEquals(List.of(adapter.getItem(1 - ticked)), adapter.getSelectedData());
    }

    @Test
    public void withoutStoragePermissionItOffersToGrantIt() throws Exception {
        TestSupport.addMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, media("clip.mp4", 4096), "video/mp4", 5000);
        AppOpsManager appOps = (AppOpsManager) RuntimeEnvironment.getApplication().getSystemService(Context.APP_OPS_SERVICE);
        // Setting MANAGE_EXTERNAL_STORAGE to ignored makes the picker see no all-files access.
        shadowOf(appOps).setMode(AppOpsManager.OP_MANAGE_EXTERNAL_STORAGE, Process.myUid(),
                RuntimeEnvironment.getApplication().getPackageName(), AppOpsManager.MODE_IGNORED);
        ActivityController<PickerMediaActivity> controller = open(new PickerMediaContract(), new PickerMediaParameter().video());
        PickerMediaActivity picker = controller.get();
        // The picker first goes to settings. Returning with result 0 and no data leaves access
        // refused.
        Intent settings = shadowOf(picker).getNextStartedActivityForResult().intent;
        shadowOf(picker).receiveResult(settings, 0, null);
        // The empty view then offers 去授权, and clicking it starts the all-files-access settings
        // screen.
        TestSupport.waitFor("the denied view", 5000, () -> TestSupport.texts(picker.findViewById(R.id.mEmptyView)).contains("去授权"));
        TestSupport.clickText(picker.findViewById(R.id.mEmptyView), "去授权");
        Intent grant = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, grant.getAction());
        // Nothing is listed while access is refused.
        assertFalse(((RecyclerView) picker.findViewById(R.id.recycler_picker_media)).getAdapter().getItemCount() > 0);
        // Access is allowed before the settings result is delivered. Pausing and resuming then
        // makes the picker list the single video.
        shadowOf(appOps).setMode(AppOpsManager.OP_MANAGE_EXTERNAL_STORAGE, Process.myUid(),
                RuntimeEnvironment.getApplication().getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf(picker).receiveResult(grant, 0, null);
        controller.pause().resume();
        assertEquals(1, rows(picker).getAdapter().getItemCount());
    }
}
