package com.fenbelix.wz.shibie.common;

/**
 * @Describe 应用开关
 */
public class AppConfig {
    /**
     * Global and mutable; a write anywhere changes it for the whole process. Defaults to showing
     * ads.
     */
    public static boolean isAdHidden = false; // 是否隐藏广告
}
