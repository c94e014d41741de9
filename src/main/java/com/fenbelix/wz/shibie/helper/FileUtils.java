/*
 * Small file helpers: read a whole file into memory, report a file's size, delete a file, make
 * names from the current time and format byte counts.
 */
package com.fenbelix.wz.shibie.helper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** 文件工具类 */
public class FileUtils {

  /**
   * 读取文件全部字节
   *
   * @return 读取失败时为 null
   */
  public static byte[] readFileBytes(String path) {
    File file = new File(path);
    try (FileInputStream input = new FileInputStream(file)) {
      byte[] bytes = new byte[(int) file.length()];
      int offset = 0;
      // A single read may return fewer bytes than asked for, so the loop repeats until the array
      // is full or the stream ends. An IOException, including a missing file, returns null.
      while (offset < bytes.length) {
        int read = input.read(bytes, offset, bytes.length - offset);
        if (read < 0) {
          break;
        }
        offset += read;
      }
      return bytes;
    } catch (IOException e) {
      e.printStackTrace();
      return null;
    }
  }

  /** 文件字节数，不存在时为 0 */
  public static long getFileSize(File file) {
    return file.exists() ? file.length() : 0;
  }

  /** 以当前时间命名 */
  public static String getTimestampName() {
    // Names have millisecond precision, so two calls in the same millisecond return the same name.
    return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.CHINA).format(new Date());
  }

  public static boolean deleteFile(String path) {
    return path != null && new File(path).delete();
  }

  /** 格式化文件大小，如 1.5MB */
  public static String formatFileSize(long size) {
    // Units step at 1024. For example, 1000 gives "1000B", 1536 gives "1.5KB" and 1572864 gives
    // "1.5MB".
    if (size < 1024) {
      return size + "B";
    } else if (size < 1024 * 1024) {
      return String.format(Locale.CHINA, "%.1fKB", size / 1024f);
    }
    return String.format(Locale.CHINA, "%.1fMB", size / 1024f / 1024f);
  }
}
