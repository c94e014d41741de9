/*
 * Tests recording through SoundRecordActivity, reached from RecordListActivity, and the list's
 * playback and conversion controls. Each test registers the media provider and grants
 * RECORD_AUDIO. The first test records past a too-short stop, checks the saved WAV header and adds
 * a second saved AudioModel. It then checks list order, shown length, play and pause icons driven
 * by AudioPlayer's shared instance and the main looper, and the intent handing a recording to
 * ToTextActivity. The second test checks that leaving during recording, by confirmed back or by
 * destroying the screen, deletes the file and saves no record.
 */
package com.fenbelix.wz.shibie;

import static com.fenbelix.wz.shibie.TestSupport.latestToast;
import static com.fenbelix.wz.shibie.TestSupport.listed;
import static com.fenbelix.wz.shibie.TestSupport.next;
import static com.fenbelix.wz.shibie.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenbelix.wz.shibie.activity.MainActivity;
import com.fenbelix.wz.shibie.activity.RecordListActivity;
import com.fenbelix.wz.shibie.activity.SoundRecordActivity;
import com.fenbelix.wz.shibie.activity.ToTextActivity;
import com.fenbelix.wz.shibie.entity.AudioModel;
import com.fenbelix.wz.shibie.entity.MediaModel;
import com.fenbelix.wz.shibie.helper.AudioPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

/** Recording audio and the recordings list. */
@RunWith(RobolectricTestRunner.class)
public class RecordTest {
    @Before
    public void setUp() {
        Robolectric.setupContentProvider(TestSupport.MediaStoreProvider.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    static SoundRecordActivity startRecording(RecordListActivity list) throws Exception {
        // Recording counts as started once the duration text leaves 00:00 or a start time is set.
        list.findViewById(R.id.tv_record).performClick();
        SoundRecordActivity recorder = next(list, SoundRecordActivity.class);
        waitFor("the recorder", 5000, () -> !"00:00".equals(((TextView) recorder.findViewById(R.id.tv_sound_record_duration)).getText().toString())
                || SoundRecordActivity.getStartTime(recorder) > 0);
        return recorder;
    }

    static ImageView playButton(RecyclerView list, int row) {
        // The row must be bound, or the view holder is null and this throws.
        return list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.iv_play);
    }

    static int icon(ImageView view) {
        // The resource the icon's drawable came from is how the test tells play from pause.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void recordingIsSavedListedPlayedAndConverted() throws Exception {
        MainActivity main = LaunchTest.launch(false);
        main.findViewById(R.id.iv_record_list).performClick();
        // Built from the intent MainActivity started, and kept as a controller so the list can be
        // paused and resumed later.
        ActivityController<RecordListActivity> listController =
                Robolectric.buildActivity(RecordListActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        RecordListActivity list = listController.get();

        SoundRecordActivity recorder = startRecording(list);
        // Stopping right away is refused with a toast, and the recorder stays open.
        recorder.findViewById(R.id.btn_record).performClick();
        assertEquals("录音时间太短", latestToast());
        assertFalse(recorder.isFinishing());
        // Waits for at least 2000 ms of recording; the next tap then saves and finishes.
        waitFor("two seconds of sound", 10000, () -> SoundRecordActivity.getDuration(recorder) >= 2000);
        recorder.findViewById(R.id.btn_record).performClick();
        waitFor("the saved recording", 10000, recorder::isFinishing);
        assertEquals("录音已保存！", latestToast());

        File wav = new File(SoundRecordActivity.getFilePath(recorder));
        // The header is read little-endian. The RIFF size at offset 4 is file length minus 8,
        // channels at 22 is 1, the sample rate at 24 is 22050, and the data size at 40 is file
        // length minus the 44-byte header.
        ByteBuffer header = ByteBuffer.wrap(Files.readAllBytes(wav.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(header.array(), 0, 4));
        assertEquals(wav.length() - 8, header.getInt(4));
        assertEquals(1, header.getShort(22));
        assertEquals(22050, header.getInt(24));
        assertEquals(wav.length() - 44, header.getInt(40));
        // At two bytes per sample this is over one second past the header: 44 + 44100 = 44144
        // bytes.
        assertTrue(wav.length() > 44 + 22050 * 2);

        File second = new File(wav.getParentFile(), "record_second.wav");
        Files.copy(wav.toPath(), second.toPath());
        // A second row saved directly with length 75000, shown below as 01:15.
        new AudioModel(second.getPath(), second.getName(), "2026-12-12 10:00:00", 75000).save();
        for (File file : new File[]{wav, second}) {
            // ShadowMediaPlayer needs media info for each path before it can play. Here each file
            // gets 3000 ms with no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        }
        // Pausing and resuming makes the list reload and pick up the directly saved row.
        listController.pause().resume();
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        waitFor("the rows", 5000, () -> rows.getChildCount() == 2);
        List<AudioModel> recordings = listed(rows);
        // The directly saved row is listed first and the recording second.
        assertEquals(second.getPath(), recordings.get(0).getPath());
        assertEquals(wav.getName(), recordings.get(1).getName());
        assertEquals("01:15", ((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_record_time)).getText().toString());

        // Playing row 0 shows its pause icon. Playing row 1 then puts row 0 back to play, so
        // starting a row stops the other.
        playButton(rows, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AudioPlayer.getInstance().isPlaying());
        assertEquals(R.mipmap.ic_record_pause, icon(playButton(rows, 0)));
        playButton(rows, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.mipmap.ic_record_play, icon(playButton(rows, 0)));
        assertEquals(R.mipmap.ic_record_pause, icon(playButton(rows, 1)));
        // Tapping the playing row again stops it and restores the play icon.
        playButton(rows, 1).performClick();
        assertFalse(AudioPlayer.getInstance().isPlaying());
        assertEquals(R.mipmap.ic_record_play, icon(playButton(rows, 1)));

        playButton(rows, 0).performClick();
        // Idling four seconds passes the 3000 ms duration, so playback completes and the icon
        // returns to play.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(R.mipmap.ic_record_play, icon(playButton(rows, 0)));
        playButton(rows, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Pausing the list stops the playback started just before.
        listController.pause();
        assertFalse(AudioPlayer.getInstance().isPlaying());
        assertEquals(R.mipmap.ic_record_play, icon(playButton(rows, 0)));

        // Row 1 holds the recording. Its convert button starts ToTextActivity with a MODEL whose
        // flag is 1 and whose size is the file length.
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_conversion).performClick();
        Intent convert = shadowOf(list).getNextStartedActivity();
        assertEquals(ToTextActivity.class.getName(), convert.getComponent().getClassName());
        MediaModel model = convert.getParcelableExtra("MODEL");
        assertEquals(wav.getPath(), model.getPath());
        assertEquals(1, model.getFlag());
        assertEquals(wav.length(), model.getSizeV());
    }

    @Test
    public void confirmedBackWhileRecordingDiscardsTheFile() throws Exception {
        RecordListActivity list = Robolectric.buildActivity(RecordListActivity.class).setup().get();
        SoundRecordActivity recorder = startRecording(list);
        waitFor("some sound", 5000, () -> SoundRecordActivity.getDuration(recorder) > 0);
        // Back during recording asks for confirmation. Confirming must delete the file and leave
        // no AudioModel saved.
        recorder.onBackPressed();
        assertTrue(TestSupport.dialogText().contains("正在录音中，是否退出？"));
        TestSupport.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        waitFor("the discarded recording", 10000, recorder::isFinishing);
        assertFalse(new File(SoundRecordActivity.getFilePath(recorder)).exists());
        assertTrue(org.litepal.LitePal.order("id desc").find(AudioModel.class).isEmpty());

        // A screen destroyed while recording, as on rotation, stops the recorder and drops the file.
        ActivityController<SoundRecordActivity> gone = Robolectric.buildActivity(SoundRecordActivity.class).setup();
        waitFor("some sound", 5000, () -> SoundRecordActivity.getDuration(gone.get()) > 0);
        gone.pause().stop().destroy();
        File partial = new File(SoundRecordActivity.getFilePath(gone.get()));
        // The file's removal is waited for rather than assumed to be done when destroy returns.
        waitFor("the stopped recorder", 10000, () -> !partial.exists());
        assertTrue(org.litepal.LitePal.order("id desc").find(AudioModel.class).isEmpty());
    }
}
