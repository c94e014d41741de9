/*
 * Checks audio and video recognition through ToTextActivity, reached either by the main screen's
 * picker or by ImageToTextTest.open. Flag 1 means audio and 2 means video. Speech files come from
 * TestSupport.speech, and silence and videos come from sox and ffmpeg run on the host, so those
 * tools must be installed. Words are checked loosely with assertSpoken, then the saved record's
 * flag and path in the matching tab. Failures are read from the latest toast or dialog. The upload
 * test assigns the static ServiceConfig.cosUrl a closed port so that its second upload fails.
 */
package com.fenbelix.wz.shibie;

import static com.fenbelix.wz.shibie.ImageToTextTest.open;
import static com.fenbelix.wz.shibie.ImageToTextTest.text;
import static com.fenbelix.wz.shibie.TestSupport.dialogText;
import static com.fenbelix.wz.shibie.TestSupport.latestToast;
import static com.fenbelix.wz.shibie.TestSupport.speech;
import static com.fenbelix.wz.shibie.TestSupport.tabList;
import static com.fenbelix.wz.shibie.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.MediaStore;

import com.fenbelix.wz.shibie.activity.MainActivity;
import com.fenbelix.wz.shibie.activity.ToTextActivity;
import com.fenbelix.wz.shibie.config.ServiceConfig;
import com.fenbelix.wz.shibie.entity.TextIdentifyModel;
import com.fenbelix.wz.shibie.fragment.ImageFragment;
import com.fenbelix.wz.shibie.fragment.VideoFragment;
import com.fenbelix.wz.shibie.fragment.VoiceFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import okhttp3.HttpUrl;

/** Audio file to text, with the upload path and the error answers; video to text. */
@RunWith(RobolectricTestRunner.class)
public class MediaToTextTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        // Same setup as ImageToTextTest: servers running and the media provider registered before
        // each test.
        TestSupport.startServers();
        Robolectric.setupContentProvider(TestSupport.MediaStoreProvider.class, "media");
    }

    static void waitForWords(ToTextActivity toText) throws InterruptedException {
        // Speech gets twice the bound the picture tests give waitFor.
        waitFor("the words", 60000, () -> !text(toText).isEmpty());
    }

    /** "hello world", as the recognizer hears it: its words without the [start,end] prefix. */
    static void assertSpoken(String text) {
        // Only the word world is fixed. Lower-case words, apostrophes and spaces may surround it,
        // and one trailing newline is required. "hello world\n" passes; "[0,1] hello world\n"
        // fails on its brackets and digits.
        assertTrue(text, text.matches("[a-z' ]*world[a-z' ]*\n"));
    }

    /** Picks the file from the tab's button, waits for its words, saves them and finds them in the tab. */
    static void pickRecognizeAndSave(int button, File file, Class<?> tab, int flag) throws Exception {
        MainActivity main = LaunchTest.launch(false);
        ToTextActivity toText = TestSupport.pick(main, button, file);
        waitForWords(toText);
        assertSpoken(text(toText));
        toText.findViewById(R.id.top_bar_right_text).performClick();
        // The first row of the given tab is the new record. Its flag must match the kind: 1 in
        // VoiceFragment, 2 in VideoFragment.
        TextIdentifyModel saved = TestSupport.<TextIdentifyModel>listed(tabList(main, tab)).get(0);
        assertEquals(flag, saved.getFlag());
        assertEquals(file.getPath(), saved.getPath());
        // The picture tab must stay empty, so the result was not filed as a picture.
        assertTrue(TestSupport.listed(tabList(main, ImageFragment.class)).isEmpty());
    }

    @Test
    public void pickedAudioComesBackAsItsWordsAndIsSavedAsAudio() throws Exception {
        File audio = speech(tmp.getRoot(), "hello", "hello world", 1);
        // The last argument is a duration in milliseconds (PickerTest shows 65000 as 01:05).
        TestSupport.addMedia(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, audio, "audio/x-wav", 2000);
        pickRecognizeAndSave(R.id.iv_select_audio, audio, VoiceFragment.class, 1);
    }

    @Test
    public void audioOverFiveMegabytesGoesByUploadAndUrl() throws Exception {
        File audio = speech(tmp.getRoot(), "会议 录音", "hello world", 31);
        // The file must exceed 5 × 1024 × 1024 = 5242880 bytes, the size the test name ties to the
        // upload path.
        assertTrue(audio.length() > 5 * 1024 * 1024);
        ToTextActivity toText = open(audio, 1);
        waitForWords(toText);
        assertSpoken(text(toText));
        // the URL CosUploader hands on: the file name as an encoded path segment
        try (InputStream uploaded = HttpUrl.get(ServiceConfig.cosUrl).newBuilder().addPathSegment(audio.getName()).build().url().openStream()) {
            // The copy served under the file name must have the same byte count as the local file.
            assertEquals(audio.length(), uploaded.readAllBytes().length);
        }

        // Nothing listens on port 1 of the loopback address, so the upload fails and the dialog
        // shows.
        ServiceConfig.cosUrl = "http://127.0.0.1:1";
        ToTextActivity failed = open(audio, 1);
        waitFor("the upload failure", 10000, () -> dialogText().contains("文件上传失败了！"));
        assertTrue(text(failed).isEmpty());
    }

    @Test
    public void recognizerAnswersOtherThanWordsAreShown() throws Exception {
        File unreadable = tmp.newFile("broken.wav");
        // 2048 zero bytes under a .wav name make no valid audio, and the service answers with its
        // own message, shown in the dialog.
        Files.write(unreadable.toPath(), new byte[2048]);
        open(unreadable, 1);
        waitFor("the service's message", 30000, () -> dialogText().contains("音频文件无法解析"));

        File silence = new File(tmp.getRoot(), "silence.wav");
        // sox writes two seconds of 16 kHz mono silence from its null input (-n) with dithering
        // off (-D).
        TestSupport.run("sox", "-D", "-n", "-r", "16000", "-c", "1", silence.getPath(), "trim", "0", "2");
        ToTextActivity quiet = open(silence, 1);
        waitFor("the empty answer", 30000, () -> "转换完成,无文字内容".equals(latestToast()));
        assertTrue(text(quiet).isEmpty());

        // Calls the result callback directly with null values and 3 as the fourth argument, a case
        // that must end in the failure dialog.
        quiet.recognizeResult(null, 1L, null, 3, null);
        assertTrue(dialogText().contains("转文字失败！"));
    }

    @Test
    public void videoSpeechComesBackAndTheSavedResultKeepsTheVideo() throws Exception {
        File video = new File(tmp.getRoot(), "clip.mp4");
        // ffmpeg muxes three seconds of a plain blue 64x64 picture with the generated speech as
        // AAC audio.
        TestSupport.run("ffmpeg", "-y", "-f", "lavfi", "-i", "color=c=blue:s=64x64:d=3",
                "-i", speech(tmp.getRoot(), "spoken", "hello world", 1).getPath(),
                "-c:v", "mpeg4", "-c:a", "aac", "-b:a", "192k", video.getPath());
        TestSupport.addMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video, "video/mp4", 3000);
        pickRecognizeAndSave(R.id.iv_select_video, video, VideoFragment.class, 2);
    }

    @Test
    public void videoWithoutSoundFailsToConvert() throws Exception {
        File video = new File(tmp.getRoot(), "mute.mp4");
        // Video only, with no audio stream, so the conversion to audio fails with a toast and no
        // words.
        TestSupport.run("ffmpeg", "-y", "-f", "lavfi", "-i", "color=c=blue:s=64x64:d=2", "-c:v", "mpeg4", video.getPath());
        ToTextActivity toText = open(video, 2);
        waitFor("the failed conversion", 30000, () -> "转换音频文件失败".equals(latestToast()));
        assertTrue(text(toText).isEmpty());
    }
}
