/*
 * Configures the shared HTTP stack at application start. An OkHttp client with a disk-backed
 * cookie store and 10-second connect, read and write timeouts is installed into RxHttp. A response
 * cache in the external cache directory is then enabled, and it is read only when the network
 * request fails.
 */
package com.fenbelix.wz.shibie.helper;

import android.app.Application;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import rxhttp.RxHttpPlugins;
import rxhttp.wrapper.cahce.CacheMode;
import rxhttp.wrapper.cookie.CookieStore;
import rxhttp.wrapper.param.RxHttp;

/** 网络请求库配置模块 */
public class NetworkInitializer {
  static {
    new OkHttpClient.Builder().build();
  }

  public static void init(Application app) {
    final File cookieDir = new File(app.getExternalCacheDir(), "RxHttpCookie");
    OkHttpClient client = new OkHttpClient.Builder().cookieJar(new CookieStore(cookieDir))
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .writeTimeout(10, TimeUnit.SECONDS)
        .build();
    RxHttp.init(client);
    RxHttp.setDebug(true, true);
    RxHttpPlugins.setCache(
        new File(app.getExternalCacheDir(), "RxHttpCache"),
        100000L,
        CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE
    );
    // Requests that differ only in a "time" parameter map to the same cache entry.
    RxHttpPlugins.setExcludeCacheKeys("time");
  }
}
