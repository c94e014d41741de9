package com.fenbelix.wz.shibie.helper;

import androidx.lifecycle.i_2;

import com.rxjava.rxlife.f_2;
import com.rxjava.rxlife.h_2;

import h.a.a.g.a;

import org.json.JSONArray;
import org.json.JSONObject;

public class OcrHelper {

  /**
   * 调用百度OCR识别图片中的文字
   * @param owner    生命周期持有者
   * @param image    图片数据
   * @param callback 结果回调
   */
  public static void recognize(i_2 owner, String image, ResultCallback callback) {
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
              callback.onSuccess(parseWords(result));
            }
          }
        }, accessToken, image);
      }
    });
  }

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
      e.printStackTrace();
    }
    return builder.toString();
  }

  private static void fetchAccessToken(i_2 owner, ResultCallback callback) {
    String url = "https://aip.baidubce.com/oauth/2.0/token";
    ((f_2) l.f.i.r.l(url)
        .t("grant_type", "client_credentials")
        .t("client_id", "")
        .t("client_secret", "")
        .e().g(h_2.c(owner))).c(new a<String>() {
      @Override
      public void a() {
      }

      @Override
      public void e(String response) {
        try {
          JSONObject json = new JSONObject(response);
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

  private static void recognizeImage(i_2 owner, ResultCallback callback, String accessToken, String imageStr) {
    try {
      String url = "https://aip.baidubce.com/rest/2.0/ocr/v1/accurate_basic";
      l.f.i.t request = l.f.i.r.q(url);
      request.t("access_token", accessToken);
      request.t("image", imageStr);
      ((f_2) request.e().g(h_2.c(owner))).c(new a<String>() {
        @Override
        public void a() {
        }

        @Override
        public void e(String response) {
          if (callback != null) {
            callback.onSuccess(response);
          }
        }

        @Override
        public void onError(Throwable throwable) {
          throwable.printStackTrace();
          if (callback != null) {
            callback.onError("");
          }
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
      if (callback != null) {
        callback.onError("");
      }
    }
  }
}
