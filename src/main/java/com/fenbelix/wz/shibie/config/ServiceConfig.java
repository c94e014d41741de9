/*
 * Each field reads its system property once, when the class initializes. Later changes need a
 * direct assignment to these public fields.
 */
package com.fenbelix.wz.shibie.config;

/**
 * @Describe 服务配置，地址可由系统属性覆盖
 */
public class ServiceConfig {
    public static String qqNumber = System.getProperty("shibie.qq", "123456789"); // 客服QQ
    public static String ocrUrl = System.getProperty("shibie.ocr.url", "https://aip.baidubce.com"); // 百度OCR服务地址
    public static String cosUrl = System.getProperty("shibie.cos.url", "https://YOUR_BUCKET.cos.ap-guangzhou.myqcloud.com"); // COS存储桶地址
}
