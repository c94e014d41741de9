/*
 * Recognizes text in an image through two chained HTTP calls: a token request to the configured
 * service, then a form post of that token and the image string to the recognition endpoint. Both
 * calls deliver on the main thread and are bound to the given LifecycleOwner through RxLife. On
 * success, the response's words_result entries are joined into one newline-separated string. Every
 * failure along the way reaches the caller's onError with a short message; with a null callback,
 * results are discarded but the requests still run.
 */
package com.fenbelix.wz.shibie.helper;

import androidx.lifecycle.LifecycleOwner;

import com.fenbelix.wz.shibie.config.ServiceConfig;

import com.rxjava.rxlife.RxLife;

import io.reactivex.rxjava3.observers.DisposableObserver;

import org.json.JSONArray;
import org.json.JSONObject;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

public class OcrHelper {

  /**
   * 调用百度OCR识别图片中的文字
   * @param owner    生命周期持有者
   * @param image    图片数据
   * @param callback 结果回调
   */
  public static void recognize(LifecycleOwner owner, String image, ResultCallback callback) {
    // The token step must succeed first, and its token is passed into recognizeImage.
    fetchAccessToken(owner, new ResultCallback() {
      @Override
      public void onError(String message) {
        if (callback != null) {
          callback.onError(message);
        }
      }

      @Override
      public void onSuccess(String accessToken) {
        recognizeImage(owner, new ResultCallback() {
          @Override
          public void onError(String message) {
            if (callback != null) {
              callback.onError(message);
            }
          }

          @Override
          public void onSuccess(String result) {
            if (callback != null) {
              String words = parseWords(result);
              if (words == null) {
                callback.onError("识别失败");
              } else {
                callback.onSuccess(words);
              }
            }
          }
        }, accessToken, image);
      }
    });
  }

  /**
   * Appends each entry's words field followed by a newline, so entries "ab" and "cd" give
   * "ab\ncd\n". A parse failure returns null, which recognize reports as an error; an empty
   * words_result gives an empty string, which is reported as success.
   */
  private static String parseWords(String str) {
    StringBuilder builder = new StringBuilder();
    try {
      JSONObject json = new JSONObject(str);
      JSONArray jsonArray = json.getJSONArray("words_result");
      for (int i = 0; i < jsonArray.length(); i++) {
        final String words = jsonArray.getJSONObject(i).getString("words");
        builder.append(words);
        builder.append("\n");
      }
    } catch (Exception e) {
      // An error object from the service has no words_result
      e.printStackTrace();
      return null;
    }
    return builder.toString();
  }

  private static void fetchAccessToken(LifecycleOwner owner, ResultCallback callback) {
    String url = ServiceConfig.ocrUrl + "/oauth/2.0/token";
    RxHttp.get(url)
        .add("grant_type", "client_credentials")
        .add("client_id", "")
        .add("client_secret", "")
        .asString().to(RxLife.toMain(owner)).subscribe(new DisposableObserver<String>() {
      @Override
      public void onComplete() {
      }

      @Override
      public void onNext(String response) {
        try {
          JSONObject json = new JSONObject(response);
          // getString throws when access_token is absent, so an error reply from the token
          // endpoint lands in the catch below.
          String accessToken = json.getString("access_token");
          if (callback != null) {
            callback.onSuccess(accessToken);
          }
        } catch (Exception e) {
          e.printStackTrace();
          if (callback != null) {
            callback.onError("accessToken is null");
          }
        }
      }

      @Override
      public void onError(Throwable throwable) {
        throwable.printStackTrace();
        if (callback != null) {
          callback.onError("accessToken request error");
        }
      }
    });
  }

  private static void recognizeImage(LifecycleOwner owner, ResultCallback callback, String accessToken, String imageStr) {
    try {
      String url = ServiceConfig.ocrUrl + "/rest/2.0/ocr/v1/accurate_basic";
      RxHttpFormParam request = RxHttp.postForm(url);
      request.add("access_token", accessToken);
      request.add("image", imageStr);
      // The raw response body is passed on unparsed; recognize parses it.
      request.asString().to(RxLife.toMain(owner)).subscribe(new DisposableObserver<String>() {
        @Override
        public void onComplete() {
        }

        @Override
        public void onNext(String response) {
          if (callback != null) {
            callback.onSuccess(response);
          }
        }

        @Override
        public void onError(Throwable throwable) {
          throwable.printStackTrace();
          if (callback != null) {
            callback.onError("识别请求失败");
          }
        }
      });
    } catch (Exception e) {
      // Anything thrown while building or subscribing the request is reported with the same
      // message as a network failure.
      e.printStackTrace();
      if (callback != null) {
        callback.onError("识别请求失败");
      }
    }
  }
}
