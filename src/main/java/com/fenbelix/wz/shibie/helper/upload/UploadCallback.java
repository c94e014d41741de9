/*
 * Receives either the uploaded file's URL or a failure with no detail.
 */
package com.fenbelix.wz.shibie.helper.upload;

/** 文件上传回调，在主线程调用 */
public interface UploadCallback {
  void onSuccess(String url);

  void onFailure();
}
