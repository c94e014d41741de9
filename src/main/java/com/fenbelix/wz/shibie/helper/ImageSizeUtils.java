/*
 * Reads an image's width and height without loading its pixels. If the file can't be decoded, both
 * values come back as -1.
 */
package com.fenbelix.wz.shibie.helper;

import android.graphics.BitmapFactory;

/** 图片尺寸工具类 */
public class ImageSizeUtils {
  /**
   * 只解码边界，读取图片宽高
   *
   * @return {宽, 高}
   */
  public static int[] getImageSize(String path) {
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(path, options);
    return new int[]{options.outWidth, options.outHeight};
  }
}
