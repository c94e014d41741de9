/*
 * WebView with JavaScript enabled that passes each onPageFinished from its own WebViewClient to
 * one optional listener.
 */
package com.fenbelix.wz.shibie.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * @Describe 加载本地页面的 WebView，页面加载完成时回调
 */
public class ProgressWebView extends WebView {
    private OnPageFinishedListener listener;

    @SuppressLint("SetJavaScriptEnabled")
    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 页面的填充函数需要 JavaScript
        getSettings().setJavaScriptEnabled(true);
        // The client is installed here. Calling setWebViewClient again elsewhere would replace it,
        // and the listener would stop firing.
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // When no listener is set, the event is dropped.
                if (listener != null) {
                    listener.onPageFinished();
                }
            }
        });
    }

    public void setOnPageFinishedListener(OnPageFinishedListener listener) {
        this.listener = listener;
    }

    public interface OnPageFinishedListener {
        void onPageFinished();
    }
}
