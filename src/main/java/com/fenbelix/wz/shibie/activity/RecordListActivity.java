/*
 * Lists saved recordings from the LitePal database, newest first, and lets the user play one at a
 * time, send one to ToTextActivity for conversion, or open SoundRecordActivity to record a new
 * one. Play state lives in two fields, playingPosition (-1 when idle) and playIcon, the button of
 * the playing row; stopPlayback releases the shared AudioPlayer and resets both. The list reloads
 * on every onResume, so a recording saved in SoundRecordActivity appears on return, and playback
 * stops on pause, on destroy and when the playing row scrolls off screen.
 */
package com.fenbelix.wz.shibie.activity;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fenbelix.wz.shibie.R;
import com.fenbelix.wz.shibie.ViewIds;
import com.fenbelix.wz.shibie.common.CommonActivity;
import com.fenbelix.wz.shibie.entity.AudioModel;
import com.fenbelix.wz.shibie.entity.MediaModel;
import com.fenbelix.wz.shibie.helper.AudioPlayer;
import com.fenbelix.wz.shibie.helper.EmptyViewFactory;
import com.fenbelix.wz.shibie.helper.FileUtils;
import com.fenbelix.wz.shibie.helper.PermissionHelper;
import com.fenbelix.wz.shibie.helper.VisibleRangeTracker;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import kotlin.Pair;
import kotlin.TuplesKt;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.anko.internals.AnkoInternals;
import org.litepal.LitePal;

public final class RecordListActivity extends CommonActivity {
    /**
     * Built by setupRecyclerView and refilled by loadRecords.
     */
    private BaseQuickAdapter<AudioModel, BaseViewHolder> listAdapter;
    /**
     * Adapter position of the row being played, or -1 when nothing plays.
     */
    private int playingPosition = -1;
    /**
     * Play button of the playing row; it is switched to the pause image on start and back to the
     * play image by resetPlayState.
     */
    private ImageView playIcon;

    private HashMap<Integer, View> viewCache;

    private final void setupRecyclerView() {
        this.listAdapter = new BaseQuickAdapter<AudioModel, BaseViewHolder>(R.layout.item_record_list, null) {
            @Override
            protected void convert(final BaseViewHolder holder, final AudioModel item) {
                holder.setText(R.id.tv_name, item.getName());
                holder.setText(R.id.tv_date, item.getDate());
                holder.setText(R.id.tv_record_time, TimeUtils.millis2String(item.getTime(), "mm:ss"));
                holder.getView(R.id.iv_play).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        // A second tap on the playing item only stops it
                        if (RecordListActivity.getPlayingPosition(RecordListActivity.this) > -1) {
                            if (RecordListActivity.getPlayingPosition(RecordListActivity.this) == holder.getAdapterPosition()) {
                                RecordListActivity.this.stopPlayback();
                                return;
                            }
                            // Another row was playing, so it is stopped and its icon reset before
                            // this row takes over; for example with row 1 playing, a tap on row 3
                            // releases the player and sets playingPosition to -1, then goes on to
                            // start row 3.
                            RecordListActivity.this.stopPlayback();
                        }
                        RecordListActivity.setPlayIcon(RecordListActivity.this, holder.getView(R.id.iv_play));
                        // If the player still reports playing at this point, this tap only stops
                        // it and does not start this row.
                        if (AudioPlayer.getInstance().isPlaying()) {
                            RecordListActivity.this.stopPlayback();
                            return;
                        }
                        // The position is stored before play so the completion listener and the
                        // visibility tracker see the right row.
                        RecordListActivity.setPlayingPosition(RecordListActivity.this, holder.getAdapterPosition());
                        AudioPlayer.getInstance().play(item.getPath(), new MediaPlayer.OnCompletionListener() {
                            @Override
                            public final void onCompletion(MediaPlayer mediaPlayer) {
                                // When the clip ends by itself the icon goes back to play and the
                                // position to -1, without releasing the player.
                                RecordListActivity.onPlaybackCompleted(RecordListActivity.this);
                            }
                        });
                        ImageView icon = RecordListActivity.getPlayIcon(RecordListActivity.this);
                        if (icon != null) {
                            icon.setImageResource(R.mipmap.ic_record_pause);
                        }
                    }
                });
                holder.getView(R.id.iv_conversion).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        // Describes the recording for ToTextActivity: path, name, flag 1 and the
                        // file size read from disk at tap time, passed as the MODEL extra.
                        MediaModel mediaModel = new MediaModel();
                        mediaModel.setPath(item.getPath());
                        mediaModel.setName(item.getName());
                        mediaModel.setFlag(1);
                        mediaModel.setSizeV(FileUtils.getFileSize(new File(mediaModel.getPath())));
                        AnkoInternals.internalStartActivity(RecordListActivity.this, ToTextActivity.class, new Pair[] { TuplesKt.to("MODEL", mediaModel)});
                    }
                });
            }
        };
        ((RecyclerView) findCachedView(ViewIds.recycler_view)).setAdapter(this.listAdapter);
        ((RecyclerView) findCachedView(ViewIds.recycler_view)).setLayoutManager(new LinearLayoutManager(this.context));
        ((RecyclerView) findCachedView(ViewIds.recycler_view)).setHasFixedSize(true);
        // Shown by the adapter while the record list is empty.
        View emptyView = EmptyViewFactory.createEmptyView((RecyclerView) findCachedView(ViewIds.recycler_view));
        this.listAdapter.setEmptyView(emptyView);
        VisibleRangeTracker tracker = new VisibleRangeTracker();
        tracker.attachTo((RecyclerView) findCachedView(ViewIds.recycler_view));
        // When the playing row scrolls out of view, playback is stopped, since the remembered icon
        // may belong to a recycled view.
        tracker.setListener(new VisibleRangeTracker.RangeListener() {
            @Override
            public void onItemVisible(int position) {
            }

            @Override
            public void onItemHidden(int position) {
                // Only the playing row matters; any other row going out of view is ignored.
                if (position == RecordListActivity.this.playingPosition) {
                    AudioPlayer.getInstance().stop();
                    RecordListActivity.this.stopPlayback();
                }
            }
        });
    }

    private final void loadRecords() {
        // Newest records first, by descending id; the whole list replaces the adapter data each
        // time.
        List records = LitePal.order("id desc").find(AudioModel.class);
        this.listAdapter.setList(records);
    }

    private final void requestPermissionAndRecord() {
        // The recorder screen is opened only from onGranted; other outcomes are left to
        // PermissionHelper.
        PermissionHelper.requestPermissions(this, new PermissionHelper.PermissionCallback() {
            @Override
            public final void onGranted() {
                AnkoInternals.internalStartActivity(RecordListActivity.this, SoundRecordActivity.class, new Pair[0]);
            }
        }, "android.permission.RECORD_AUDIO", "android.permission.MANAGE_EXTERNAL_STORAGE");
    }

    /**
     * Releases the shared player and clears the play state; used for row taps, pause and
     * scrolled-out rows.
     */
    public final void stopPlayback() {
        AudioPlayer.getInstance().release();
        resetPlayState();
    }

    /**
     * Resets the row state without touching the player; the completion callback uses this alone,
     * while stopPlayback adds the release.
     */
    private final void resetPlayState() {
        this.playingPosition = -1;
        if (this.playIcon != null) {
            this.playIcon.setImageResource(R.mipmap.ic_record_play);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_record_list;
    }

    @Override
    protected void initView() {
        ((QMUITopBarLayout) findCachedView(ViewIds.top_bar)).setTitle("录音列表");
        ((QMUITopBarLayout) findCachedView(ViewIds.top_bar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                RecordListActivity.this.finish();
            }
        });
        findCachedView(ViewIds.tv_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                RecordListActivity.this.requestPermissionAndRecord();
            }
        });
        setupRecyclerView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AudioPlayer.getInstance().release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops any playing clip.
        stopPlayback();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on each return to the screen so records saved by SoundRecordActivity show up.
        loadRecords();
    }

    /**
     * Called from the player's completion listener; only resets the row state.
     */
    public static final void onPlaybackCompleted(RecordListActivity activity) {
        activity.resetPlayState();
    }

    /**
     * Same permission-then-record flow as the record button.
     */
    public static final void onRecordClick(RecordListActivity activity) {
        activity.requestPermissionAndRecord();
    }

    /**
     * Static accessors used by the row click listener to read and set the private play state.
     */
    public static final ImageView getPlayIcon(RecordListActivity recordListActivity) {
        return recordListActivity.playIcon;
    }

    public static final int getPlayingPosition(RecordListActivity recordListActivity) {
        return recordListActivity.playingPosition;
    }

    public static final void setPlayIcon(RecordListActivity recordListActivity, ImageView imageView) {
        recordListActivity.playIcon = imageView;
    }

    public static final void setPlayingPosition(RecordListActivity recordListActivity, int position) {
        recordListActivity.playingPosition = position;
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
}
