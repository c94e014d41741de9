/*
 * Reads audio, image and video records from the platform media store on a background thread. Rows
 * whose file is missing or is 1024 bytes or smaller are dropped, and so are audio and video rows
 * without a positive duration that formats to something other than 00:00. Each remaining row
 * becomes a MediaModel tagged with a flag: 0 for images, 1 for audio and 2 for video. The list is
 * ordered newest-modified first and handed to a MediaLoadCallback on the UI thread through the
 * activity. formatDuration is shared by the audio and video loaders, and buildImageSelection
 * builds the mime-type filter for the image query.
 */
package com.fenbelix.wz.shibie.helper;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.fenbelix.wz.shibie.entity.MediaModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/** 媒体资源加载器,处理视频/音频/图片的获取 */
public class MediaLoader {
  /** 图片支持的mimeType */
  private static final String[] IMAGE_MIME_TYPES = new String[]{"image/jpeg", "image/png", "image/jpg", "image/bmp", ""};

  /**
   * 删除MediaStore指定路径数据
   *
   * @param context 上下文
   * @param path    文件路径
   */
  public static void deleteMediaByPath(Context context, String path) {
    // A null or empty path returns without touching the content resolver.
    if (TextUtils.isEmpty(path)) {
      return;
    }
    // Only rows in the external audio table whose _data column equals path are matched.
    Uri queryUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    context.getContentResolver().delete(queryUri, "_data=?", new String[]{path});
  }

  private static String buildImageSelection(String[] whereArgs) {
    StringBuilder whereClause = new StringBuilder(MediaStore.Files.FileColumns.MIME_TYPE);
    // Appends one "=? OR mime_type" per extra argument, so the clause has one placeholder per
    // array element; three arguments give mime_type=? OR mime_type=? OR mime_type=?.
    for (int i = 0, count = whereArgs.length - 1; i < count; i++) {
      whereClause.append("=? OR " + MediaStore.Files.FileColumns.MIME_TYPE);
    }
    whereClause.append("=?");
    return whereClause.toString();
  }

  /**
   * 加载所有音频
   *
   * @param activity 上下文
   * @param callback 回调
   */
  public static void loadAudios(Activity activity, MediaLoadCallback callback) {
    // If either argument is null the method does nothing, and the callback is never invoked.
    if (activity == null || callback == null) {
      return;
    }
    // The query and the file checks run off the main thread; the finished list reaches the
    // callback only through runOnUiThread.
    new Thread(() -> {
      ArrayList<MediaModel> mediaModels = new ArrayList<>();
      Uri queryUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
      String[] projection = new String[]{MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.MIME_TYPE};
      // An empty selection with no arguments reads every audio row, ordered by modification date,
      // newest first.
      Cursor cursor = activity.getContentResolver().query(queryUri, projection, "", new String[]{}, MediaStore.Audio.Media.DATE_MODIFIED + " desc");
      if (cursor != null) {
        while (cursor.moveToNext()) {
          String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
          // Rows whose path no longer exists on disk are skipped.
          File file = new File(path);
          if (!file.exists()) {
            continue;
          }
          long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.SIZE));
          // Files of 1024 bytes or less are dropped.
          if (size <= 1024) {
            continue;
          }
          long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
          if (duration <= 0) {
            continue;
          }
          String durationStr = formatDuration(duration);
          // A duration under one second, such as 999 ms, formats to 00:00 and is dropped as well.
          if (durationStr.equals("00:00")) {
            continue;
          }
          MediaModel mediaModel = new MediaModel();
          mediaModel.setPath(path);
          mediaModel.setName(file.getName());
          mediaModel.setSizeV(size);
          mediaModel.setSize(FileUtils.formatFileSize(size));
          mediaModel.setDuration(duration, durationStr);
          mediaModel.setMimeType(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.MIME_TYPE)));
          // Flag 1 marks audio; images use 0 and videos use 2.
          mediaModel.setFlag(1);
          mediaModels.add(mediaModel);
        }
        cursor.close();
        // The callback is posted only when the cursor is non-null; a null cursor means the caller
        // never hears back.
        activity.runOnUiThread(() -> callback.onLoaded(mediaModels));
      }
    }).start();
  }

  /**
   * 通过系统api获取所有图片数据
   *
   * @param activity 上下文
   * @param callback 回调
   */
  public static void loadImages(Activity activity, MediaLoadCallback callback) {
    if (activity == null || callback == null) {
      return;
    }
    new Thread(() -> {
      ArrayList<MediaModel> mediaModels = new ArrayList<>();
      Uri queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
      final String[] selectionArgs = new String[]{MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Files.FileColumns.SIZE, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT};
      String selection = buildImageSelection(IMAGE_MIME_TYPES);
      // IMAGE_MIME_TYPES supplies both the clause shape and its arguments, so each placeholder
      // binds the matching array element.
      Cursor cursor = activity.getContentResolver().query(queryUri, selectionArgs, selection, IMAGE_MIME_TYPES, MediaStore.Images.Media.DATE_MODIFIED + " desc");
      if (cursor != null) {
        while (cursor.moveToNext()) {
          // The Video column constants used here name the same shared media columns as the image
          // projection.
          final String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
          File file = new File(path);
          if (!file.exists()) {
            continue;
          }
          long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));
          if (size <= 1024) {
            continue;
          }
          MediaModel mediaModel = new MediaModel();
          mediaModel.setPath(path);
          mediaModel.setName(file.getName());
          mediaModel.setSizeV(size);
          mediaModel.setSize(FileUtils.formatFileSize(size));
          mediaModel.setMimeType(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE)));
          int width = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.WIDTH));
          int height = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT));
          // When the store reports a zero width or height, the dimensions are read from the file
          // instead, using index 0 as width and index 1 as height.
          if (width == 0 || height == 0) {
            final int[] wh = ImageSizeUtils.getImageSize(file.getPath());
            width = wh[0];
            height = wh[1];
          }
          mediaModel.setWidth(width);
          mediaModel.setHeight(height);
          mediaModel.setFlag(0);
          mediaModels.add(mediaModel);
        }
        cursor.close();
        activity.runOnUiThread(() -> callback.onLoaded(mediaModels));
      }
    }).start();
  }

  /**
   * 加载所有视频
   *
   * @param activity 上下文
   * @param callback 回调
   */
  public static void loadVideos(Activity activity, MediaLoadCallback callback) {
    if (activity == null || callback == null) {
      return;
    }
    new Thread(() -> {
      ArrayList<MediaModel> mediaModels = new ArrayList<>();
      Uri queryUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
      String[] projection = new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT};
      // As with audio, every video row is read, newest modified first.
      Cursor cursor = activity.getContentResolver().query(queryUri, projection, "", new String[]{}, MediaStore.Video.Media.DATE_MODIFIED + " desc");
      if (cursor != null) {
        while (cursor.moveToNext()) {
          String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
          File file = new File(path);
          if (!file.exists()) {
            continue;
          }
          long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));
          if (size <= 1024) {
            continue;
          }
          long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
          if (duration <= 0) {
            continue;
          }
          String durationStr = formatDuration(duration);
          if (durationStr.equals("00:00")) {
            continue;
          }
          MediaModel mediaModel = new MediaModel();
          mediaModel.setPath(path);
          mediaModel.setName(file.getName());
          mediaModel.setSizeV(size);
          mediaModel.setSize(FileUtils.formatFileSize(size));
          mediaModel.setDuration(duration, durationStr);
          mediaModel.setMimeType(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE)));
          // The Images width and height constants name the same columns as the video projection's
          // width and height.
          mediaModel.setWidth(cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.WIDTH)));
          mediaModel.setHeight(cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT)));
          mediaModel.setFlag(2);
          mediaModels.add(mediaModel);
        }
        cursor.close();
        activity.runOnUiThread(() -> callback.onLoaded(mediaModels));
      }
    }).start();
  }

  /**
   * 格式化媒体资源时长
   *
   * @param duration 毫秒
   * @return 格式化后的时长
   */
  public static String formatDuration(long duration) {
    // Integer division drops leftover milliseconds: 125500 ms gives 125 s, which is 2 min 5 s, or
    // "02:05". Minutes are never folded into hours, so 3700000 ms gives "61:40".
    long second = duration / 1000;
    long minute = second / 60;
    second = second % 60;
    // A fixed locale keeps the output from varying with the device locale.
    return String.format(Locale.CHINA, "%02d:%02d", minute, second);
  }

  /** 媒体资源从系统api加载回调 */
  public interface MediaLoadCallback {
    /**
     * 加载完成
     *
     * @param mediaItems 获取到的数据
     */
    void onLoaded(ArrayList<MediaModel> mediaItems);
  }
}
