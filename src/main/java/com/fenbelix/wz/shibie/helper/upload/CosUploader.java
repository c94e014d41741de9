/*
 * Uploads a local file with an HTTP PUT to the bucket address in ServiceConfig. It uses one
 * OkHttpClient owned by a lazily created singleton and reports back on the main thread with the
 * file's URL or a failure that carries no detail.
 */
package com.fenbelix.wz.shibie.helper.upload;

import android.os.Handler;
import android.os.Looper;

import com.fenbelix.wz.shibie.config.ServiceConfig;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** 上传文件到 COS 存储桶，返回文件地址 */
public class CosUploader {
  private static CosUploader instance;
  private final OkHttpClient client = new OkHttpClient();

  public static synchronized CosUploader getInstance() {
    if (instance == null) {
      instance = new CosUploader();
    }
    return instance;
  }

  /**
   * 上传文件
   *
   * @param path     本地文件路径
   * @param callback 主线程回调
   */
  public void upload(String path, UploadCallback callback) {
    Handler mainHandler = new Handler(Looper.getMainLooper());
    File file = new File(path);
    // 文件名按路径段编码，上传与回调用同一地址
    String url = HttpUrl.get(ServiceConfig.cosUrl).newBuilder().addPathSegment(file.getName()).build().toString();
    Request request = new Request.Builder()
        .url(url)
        .put(RequestBody.create(MediaType.parse("application/octet-stream"), file))
        .build();
    client.newCall(request).enqueue(new Callback() {
      @Override
      public void onFailure(Call call, IOException e) {
        mainHandler.post(callback::onFailure);
      }

      @Override
      public void onResponse(Call call, Response response) {
        // Any non-2xx status counts as a failure. The response is closed on the network thread
        // before the result is posted to the main thread.
        boolean success = response.isSuccessful();
        response.close();
        mainHandler.post(() -> {
          if (success) {
            callback.onSuccess(url);
          } else {
            callback.onFailure();
          }
        });
      }
    });
  }
}
