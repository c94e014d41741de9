/*
 * Application subclass that stores itself in a static field during onCreate and then initializes
 * the network helper and LitePal. getContext returns null until onCreate has run.
 */
package com.fenbelix.wz.shibie;

import android.app.Application;

import com.fenbelix.wz.shibie.helper.NetworkInitializer;

import org.litepal.LitePal;

import java.io.File;

/**
 * @Describe 应用入口：初始化网络库与数据库
 */
public class App extends Application {
    private static App context;

    public static App getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        NetworkInitializer.init(this);
        LitePal.initialize(this);
    }

    /**
     * 录音、转换文件的存放目录
     */
    public String getStoragePath() {
        // External storage can be unavailable, which gives null here, so internal storage is used
        // instead. The result of mkdirs is ignored because an existing directory is fine.
        File dir = getExternalFilesDir(null);
        if (dir == null) {
            dir = getFilesDir();
        }
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
