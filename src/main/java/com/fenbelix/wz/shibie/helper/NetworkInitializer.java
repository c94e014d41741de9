package com.fenbelix.wz.shibie.helper;

import android.app.Application;

import java.io.File;
import java.util.concurrent.TimeUnit;

import l.e_2;
import l.f.b.b;

import okhttp3.OkHttpClient;

/** 网络请求库配置模块 */
public class NetworkInitializer {
  static {
    new OkHttpClient.Builder().build();
  }

  public static void init(Application app) {
    final File cookieDir = new File(app.getExternalCacheDir(), "RxHttpCookie");
    OkHttpClient client = new OkHttpClient.Builder().cookieJar(new l.f.e.a(cookieDir))
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .writeTimeout(10, TimeUnit.SECONDS)
        .build();
    l.f.i.r.p(client);
    l.f.i.r.s(true, true);
    e_2.h(
        new File(app.getExternalCacheDir(), "RxHttpCache"),
        100000L,
        b.REQUEST_NETWORK_FAILED_READ_CACHE
    );
    e_2.j("time");
  }
}
