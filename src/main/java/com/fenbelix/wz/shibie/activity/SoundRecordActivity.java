/*
 * Records microphone audio to a WAV file through the shared IdealRecorder instance, starting as
 * soon as the screen opens, and shows elapsed time and a waveform while it runs. The recorder
 * reports back through the StatusListener from createRecorderListener, which sets isRecording,
 * startTime and duration; toggleRecording reads them to decide whether a tap stops or starts. On a
 * successful save the file is stored as an AudioModel unless isStopRequested is set, in which case
 * it is deleted; after either outcome, and after a failed save, the screen finishes.
 */
package com.fenbelix.wz.shibie.activity;

import android.media.AudioFormat;
import android.media.MediaRecorder;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.fenbelix.wz.shibie.App;
import com.fenbelix.wz.shibie.R;
import com.fenbelix.wz.shibie.ViewIds;
import com.fenbelix.wz.shibie.base.BaseActivity;
import com.fenbelix.wz.shibie.common.CommonActivity;
import com.fenbelix.wz.shibie.entity.AudioModel;
import com.fenbelix.wz.shibie.helper.FileUtils;
import com.fenbelix.wz.shibie.helper.MediaLoader;
import com.fenbelix.wz.shibie.view.WaveView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import java.util.HashMap;

import tech.oom.idealrecorder.IdealRecorder;
import tech.oom.idealrecorder.StatusListener;

public final class SoundRecordActivity extends CommonActivity {
    /**
     * Built in initView before the first toggleRecording, which passes it to the recorder.
     */
    private IdealRecorder.RecordConfig recordConfig;
    /**
     * Wall-clock time when recording began, 0 when stopped.
     */
    private long startTime;
    /**
     * Path of the current WAV file, built from the storage path and fileName.
     */
    private String filePath;
    private String fileName;
    private boolean isRecording;
    /**
     * Set only on exit paths; makes onFileSaveSuccess delete the file instead of saving it.
     */
    private boolean isStopRequested;
    private IdealRecorder idealRecorder;
    /**
     * Milliseconds recorded so far, updated with each data chunk; it keeps its last value after
     * stopping.
     */
    private long duration;

    private HashMap<Integer, View> viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sound_record;
    }

    @Override
    protected void initView() {
        ((QMUITopBarLayout) findCachedView(ViewIds.top_bar)).setTitle("录音");
        ((QMUITopBarLayout) findCachedView(ViewIds.top_bar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SoundRecordActivity.this.onBackPressed();
            }
        });
        this.idealRecorder = IdealRecorder.getInstance();
        // The microphone at 22050 Hz, mono, 16-bit PCM.
        this.recordConfig = new IdealRecorder.RecordConfig(MediaRecorder.AudioSource.MIC, 22050,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        findCachedView(ViewIds.btn_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SoundRecordActivity.this.toggleRecording();
            }
        });
        // Recording starts at once; recordConfig must already be set above, since toggleRecording
        // hands it to the recorder.
        toggleRecording();
        setupContainer((FrameLayout) findCachedView(ViewIds.fl_container));
    }

    private final StatusListener createRecorderListener() {
        return new StatusListener() {
            @Override
            public void onFileSaveFailed(String result) {
                // A failed save removes both the media entry and the file, then closes the screen.
                MediaLoader.deleteMediaByPath(SoundRecordActivity.this.activity, SoundRecordActivity.this.filePath);
                FileUtils.deleteFile(SoundRecordActivity.this.filePath);
                ToastUtils.showShort("录音保存失败！");
                SoundRecordActivity.this.finish();
            }

            @Override
            public void onFileSaveSuccess(String result) {
                // A recording stopped from the exit dialog is discarded
                if (SoundRecordActivity.this.isStopRequested) {
                    MediaLoader.deleteMediaByPath(SoundRecordActivity.this.activity, SoundRecordActivity.this.filePath);
                    FileUtils.deleteFile(SoundRecordActivity.this.filePath);
                } else {
                    // Saves path, name, the current time as a formatted string and the measured
                    // duration to the database, where RecordListActivity reads it on return.
                    new AudioModel(SoundRecordActivity.this.filePath, SoundRecordActivity.this.fileName,
                            TimeUtils.millis2String(System.currentTimeMillis()), SoundRecordActivity.this.duration).save();
                    ToastUtils.showShort("录音已保存！");
                }
                // The screen closes after each successful save, whether the file was kept or
                // deleted.
                SoundRecordActivity.this.finish();
            }

            @Override
            public void onRecordData(short[] data, int length) {
                // Elapsed time comes from the wall clock since onStartRecording() ran, not from the
                // sample count.
                SoundRecordActivity.this.duration = System.currentTimeMillis() - SoundRecordActivity.this.startTime;
                // The elapsed time is shown as minutes and seconds, e.g. 83500 ms as 01:23.
                TextView durationView = (TextView) SoundRecordActivity.this.findCachedView(ViewIds.tv_sound_record_duration);
                durationView.setText(TimeUtils.millis2String(SoundRecordActivity.this.duration, "mm:ss"));
                // Only every 60th sample feeds the waveform: with 1200 samples, i runs 0, 60, ...,
                // 1140 and adds 20 points.
                for (int i = 0; i < length; i += 60) {
                    ((WaveView) SoundRecordActivity.this.findCachedView(ViewIds.wave_view)).addData(data[i]);
                }
            }

            @Override
            public void onStartRecording() {
                SoundRecordActivity.this.isRecording = true;
                // startTime is set here, so duration counts from when the recorder began, not from
                // the tap.
                SoundRecordActivity.this.startTime = System.currentTimeMillis();
            }

            @Override
            public void onStopRecording() {
                // Clears the recording flag so the next toggle starts a new file; duration is left
                // as it was.
                SoundRecordActivity.this.isRecording = false;
                SoundRecordActivity.this.startTime = 0L;
            }
        };
    }

    private final void toggleRecording() {
        if (this.isRecording) {
            // A stop tap under 2000 ms only shows a toast and recording goes on; at 1500 ms, for
            // example, nothing stops.
            if (this.duration < 2000) {
                ToastUtils.showShort("录音时间太短");
            } else {
                this.idealRecorder.stop();
            }
        } else {
            // Drop the previous recording before starting a new one
            if (!TextUtils.isEmpty(this.filePath)) {
                this.fileName = "";
                MediaLoader.deleteMediaByPath(this.activity, this.filePath);
                FileUtils.deleteFile(this.filePath);
            }
            // Each start gets a new name, record_ plus a timestamp plus .wav, under the app
            // storage path.
            this.fileName = "record_" + FileUtils.getTimestampName() + ".wav";
            this.filePath = App.getContext().getStoragePath() + "/" + this.fileName;
            this.idealRecorder.setRecordFilePath(this.filePath);
            this.idealRecorder.setRecordConfig(this.recordConfig);
            // Caps a take at 3,540,000 ms, that is 59 minutes.
            this.idealRecorder.setMaxRecordTime(3540000L);
            this.idealRecorder.setVolumeInterval(200L);
            // A fresh listener is set on every start, since the recorder instance is shared and
            // onDestroy clears it.
            this.idealRecorder.setStatusListener(createRecorderListener());
            this.idealRecorder.start();
        }
    }

    /**
     * Same id-keyed view cache as the other activities: each id is looked up once, and a null
     * result is looked up again on the next call.
     */
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    protected void doOnBackPressed() {
        // While recording, back asks for confirmation; confirming sets isStopRequested first so
        // that onFileSaveSuccess() discards the file.
        if (this.isRecording) {
            QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(this);
            builder.setMessage("正在录音中，是否退出？");
            // Cancel only closes the dialog, and recording continues.
            builder.addAction("取消", DismissDialogListener.instance);
            builder.addAction("确定", new QMUIDialogAction.ActionListener() {
                @Override
                public final void onClick(QMUIDialog dialog, int index) {
                    dialog.dismiss();
                    SoundRecordActivity.this.isStopRequested = true;
                    SoundRecordActivity.this.idealRecorder.stop();
                }
            });
            builder.show();
            return;
        }
        // When not recording, back is handled as usual by the base class.
        super.doOnBackPressed();
    }

    @Override
    protected void onDestroy() {
        // A recording still running when the screen goes, as on rotation, is stopped and
        // discarded as from the exit dialog, and the shared recorder lets go of the listener.
        if (this.isRecording) {
            this.isStopRequested = true;
            this.idealRecorder.stop();
        }
        this.idealRecorder.setStatusListener(null);
        super.onDestroy();
    }

    /**
     * Static accessors and setters expose the private recording state to callers outside the
     * class.
     */
    public static final IdealRecorder getIdealRecorder(SoundRecordActivity soundRecordActivity) {
        return soundRecordActivity.idealRecorder;
    }

    public static final BaseActivity getActivity(SoundRecordActivity soundRecordActivity) {
        return soundRecordActivity.activity;
    }

    public static final long getDuration(SoundRecordActivity soundRecordActivity) {
        return soundRecordActivity.duration;
    }

    public static final String getFileName(SoundRecordActivity soundRecordActivity) {
        return soundRecordActivity.fileName;
    }

    public static final String getFilePath(SoundRecordActivity soundRecordActivity) {
        return soundRecordActivity.filePath;
    }

    public static final long getStartTime(SoundRecordActivity soundRecordActivity) {
        return soundRecordActivity.startTime;
    }

    public static final boolean isStopRequested(SoundRecordActivity soundRecordActivity) {
        return soundRecordActivity.isStopRequested;
    }

    /**
     * Same as a tap on the record button.
     */
    public static final void onRecordClick(SoundRecordActivity soundRecordActivity) {
        soundRecordActivity.toggleRecording();
    }

    public static final void setDuration(SoundRecordActivity soundRecordActivity, long value) {
        soundRecordActivity.duration = value;
    }

    public static final void setRecording(SoundRecordActivity soundRecordActivity, boolean value) {
        soundRecordActivity.isRecording = value;
    }

    public static final void setStartTime(SoundRecordActivity soundRecordActivity, long value) {
        soundRecordActivity.startTime = value;
    }

    public static final void setStopRequested(SoundRecordActivity soundRecordActivity, boolean value) {
        soundRecordActivity.isStopRequested = value;
    }
}
