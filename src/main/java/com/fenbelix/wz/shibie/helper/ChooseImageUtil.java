/*
 * Two-step image flow. takePhoto shows a chooser that offers a gallery pick or a camera shot, and
 * onActivityResult sends the chosen image to UCrop for cropping. The camera target URI is kept in
 * a static field between the two calls, so takePhoto must come first for a camera shot to be
 * found. getImagePath separately turns a file or content URI into a filesystem path.
 */
package com.fenbelix.wz.shibie.helper;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.yalantis.ucrop.UCrop;

import java.io.File;

/** 拍照或从相册选择图片，再裁剪 */
public class ChooseImageUtil {
  public static final int REQUEST_CHOOSE = 2001; // 选择图片请求码
  private static Uri cameraUri; // 拍照输出

  /**
   * 打开相册/相机选择器，由设备上的应用完成
   */
  public static void takePhoto(Activity activity) {
    File photo = new File(activity.getExternalCacheDir(), "camera_" + FileUtils.getTimestampName() + ".jpg");
    // The authority is the package name plus .fileprovider. It must match a provider declared with
    // that authority, or getUriForFile throws.
    cameraUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", photo);
    Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        .putExtra(MediaStore.EXTRA_OUTPUT, cameraUri)
        .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    Intent album = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    Intent chooser = Intent.createChooser(album, "选择图片")
        .putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
    activity.startActivityForResult(chooser, REQUEST_CHOOSE);
  }

  /**
   * 选好图片后进入裁剪，裁剪结果以 UCrop.REQUEST_CROP 返回
   *
   * @param circle 圆形裁剪（裁剪步骤输出整张图片，不区分形状）
   */
  public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data, boolean circle) {
    // Other request codes and cancelled results are ignored, so callers can forward every result
    // here.
    if (requestCode != REQUEST_CHOOSE || resultCode != Activity.RESULT_OK) {
      return;
    }
    // 相册返回图片地址；相机不返回数据，图片在拍照输出中
    Uri source = data != null && data.getData() != null ? data.getData() : cameraUri;
    File output = new File(activity.getExternalCacheDir(), "crop_" + FileUtils.getTimestampName() + ".jpg");
    UCrop.of(source, Uri.fromFile(output)).start(activity);
  }

  /** 图片地址转为文件路径 */
  public static String getImagePath(Activity activity, Uri uri) {
    if (uri == null) {
      return "";
    }
    if ("file".equals(uri.getScheme())) {
      return uri.getPath();
    }
    // Queries the DATA column of the URI. A null cursor or an empty result returns an empty
    // string, and so does a null URI.
    try (Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
      if (cursor != null && cursor.moveToFirst()) {
        return cursor.getString(0);
      }
    }
    return "";
  }
}
