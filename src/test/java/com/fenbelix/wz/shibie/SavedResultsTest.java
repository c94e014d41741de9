/*
 * Checks, under Robolectric, that a saved recognition result shows up in the right main tab and in
 * the history list, and that it reopens read-only. The first test saves one audio row straight
 * through LitePal and one picture result through the screen's save button. It then opens the
 * newest history row. The second test checks that copy and save refuse empty text, and that copy
 * takes edited text.
 */
package com.fenbelix.wz.shibie;

import static com.fenbelix.wz.shibie.ImageToTextTest.open;
import static com.fenbelix.wz.shibie.ImageToTextTest.text;
import static com.fenbelix.wz.shibie.TestSupport.latestToast;
import static com.fenbelix.wz.shibie.TestSupport.listed;
import static com.fenbelix.wz.shibie.TestSupport.tabList;
import static com.fenbelix.wz.shibie.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.fenbelix.wz.shibie.activity.MainActivity;
import com.fenbelix.wz.shibie.activity.ToTextActivity;
import com.fenbelix.wz.shibie.config.ServiceConfig;
import com.fenbelix.wz.shibie.entity.TextIdentifyModel;
import com.fenbelix.wz.shibie.fragment.HistoryFragment;
import com.fenbelix.wz.shibie.fragment.ImageFragment;
import com.fenbelix.wz.shibie.fragment.VideoFragment;
import com.fenbelix.wz.shibie.fragment.VoiceFragment;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;

/** Saved results in their tab and in 提取历史, opened read-only; copy and the empty save. */
@RunWith(RobolectricTestRunner.class)
public class SavedResultsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so it also puts back the OCR address that the copy test changes.
        TestSupport.startServers();
    }

    /**
     * Gives the names of the rows a list shows. A list that shows only its empty view gives an
     * empty list rather than one entry, because listed stops at the first row whose view type is
     * not 0.
     */
    static List<String> names(RecyclerView list) {
        return TestSupport.<TextIdentifyModel>listed(list).stream().map(TextIdentifyModel::getName).collect(Collectors.toList());
    }

    @Test
    public void savedResultIsListedInItsTabAndHistoryAndOpensReadOnly() throws Exception {
        TextIdentifyModel audio = new TextIdentifyModel();
        // The test expects flag 1 to put this row in the voice tab and in neither the image nor
        // the video tab.
        audio.setFlag(1);
        audio.setName("earlier.wav");
        audio.setContent("hello");
        audio.save();
        MainActivity main = LaunchTest.launch(false);
        ToTextActivity toText = open(TestSupport.textPicture(tmp.getRoot(), "HELLO WORLD"), 0);
        waitFor("the words", 30000, () -> !text(toText).isEmpty());
        toText.findViewById(R.id.top_bar_right_text).performClick();
        assertTrue(toText.isFinishing());

        // TestSupport.textPicture always names its file words.png, and that is the name the saved
        // row carries.
        assertEquals(List.of("words.png"), names(tabList(main, ImageFragment.class)));
        assertEquals(List.of("earlier.wav"), names(tabList(main, VoiceFragment.class)));
        assertEquals(List.of(), names(tabList(main, VideoFragment.class)));
        RecyclerView history = tabList(main, HistoryFragment.class);
        // History holds both kinds of row and lists the later save first.
        assertEquals(List.of("words.png", "earlier.wav"), names(history));

        // View holders exist only once the list has been laid out on the main looper, so the click
        // waits for row 0.
        waitFor("the history rows", 5000, () -> history.findViewHolderForAdapterPosition(0) != null);
        history.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Robolectric only records the started intent, so the test builds the activity from it.
        ToTextActivity saved = Robolectric.buildActivity(ToTextActivity.class, intent).setup().get();
        assertEquals("图片提取文字", ((QMUITopBarLayout) saved.findViewById(R.id.topBar)).getTitleView().getText().toString());
        assertEquals("HELLO WORLD\n", text(saved));
        assertNull(saved.findViewById(R.id.top_bar_right_text));
    }

    @Test
    public void copyAndSaveCheckTheText() throws Exception {
        // Nothing is expected to answer on port 1, so no words arrive and the text box stays
        // empty.
        ServiceConfig.ocrUrl = "http://127.0.0.1:1";
        ToTextActivity toText = open(TestSupport.textPicture(tmp.getRoot(), "WORDS"), 0);
        toText.findViewById(R.id.ivCopy).performClick();
        assertEquals("无内容", latestToast());
        toText.findViewById(R.id.top_bar_right_text).performClick();
        assertEquals("未识别到内容", latestToast());
        assertTrue(LitePal.order("id desc").find(TextIdentifyModel.class).isEmpty());

        ((EditText) toText.findViewById(R.id.etText)).setText("校对后的文字");
        // Once the box has text, copy takes the edited text as it stands.
        toText.findViewById(R.id.ivCopy).performClick();
        assertEquals("已复制到剪贴板", latestToast());
        ClipboardManager clipboard = (ClipboardManager) toText.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("校对后的文字", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
