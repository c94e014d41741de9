/*
 * Reports a request's outcome as either a result string or an error message.
 */
package com.fenbelix.wz.shibie.helper;

/** 请求结果回调 */
public interface ResultCallback {
  void onSuccess(String result);

  void onError(String message);
}
