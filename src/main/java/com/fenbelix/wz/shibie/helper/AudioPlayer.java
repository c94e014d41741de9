/*
 * Keeps one shared MediaPlayer behind a lazily created singleton and plays one audio file at a
 * time from a path. play reuses the same player: it stops and resets it before each new source,
 * and starts it only after asynchronous preparation finishes. release frees the player and clears
 * the field, so the next play builds a new one.
 */
package com.fenbelix.wz.shibie.helper;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.blankj.utilcode.util.ToastUtils;

/** 音频播放工具类 */
public class AudioPlayer {
  /**
   * volatile so that the double-checked locking in getInstance hands other threads a fully built
   * instance.
   */
  private static volatile AudioPlayer instance;
  private MediaPlayer player;

  private AudioPlayer() {
    super();
  }

  public static AudioPlayer getInstance() {
    if (instance == null) {
      synchronized (AudioPlayer.class) {
        if (instance == null) {
          instance = new AudioPlayer();
        }
      }
    }
    return instance;
  }

  /**
   * 是否处于播放状态
   *
   * @return 播放/非
   */
  public boolean isPlaying() {
    if (player != null) {
      return player.isPlaying();
    }
    return false;
  }

  /**
   * 播放音频
   *
   * @param audioPath 文件路径
   * @param callback 完成回调
   */
  public void play(String audioPath, MediaPlayer.OnCompletionListener callback) {
    try {
      if(player == null){
        player = new MediaPlayer();
      }
      if (isPlaying()) {
        stop();
      }
      // reset returns the player to its idle state, so setDataSource is accepted even after an
      // earlier file has played or been stopped.
      player.reset();
      player.setDataSource(audioPath);
      player.setAudioStreamType(AudioManager.STREAM_MUSIC);
      player.prepareAsync();
      if (callback != null) {
        player.setOnCompletionListener(callback);
      }
      // Playback begins only once asynchronous preparation completes, not when play returns.
      player.setOnPreparedListener(mp -> mp.start());
    } catch (Exception e) {
      // Any failure shows a long toast instead of propagating, and the completion callback is not
      // called.
      ToastUtils.showLong(
          "\u6587\u4ef6\u4e0d\u5b58\u5728\u6216\u8005\u5df2\u635f\u574f,\u65e0\u6cd5\u64ad\u653e");
    }
  }

  public void release() {
    if (player != null) {
      player.release();
    }
    player = null;
  }

  public void stop() {
    if (player != null) {
      player.stop();
    }
  }
}
