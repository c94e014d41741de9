/*
 * Activity base whose setupContainer passes a container to AdManager.showBanner, which empties the
 * container and hides it.
 */
package com.fenbelix.wz.shibie.common;

import android.widget.FrameLayout;

import com.fenbelix.wz.shibie.base.BaseActivity;

/**
 * @Describe 带广告容器的 Activity
 */
public abstract class CommonActivity extends BaseActivity {

    /**
     * 设置广告容器
     */
    protected void setupContainer(FrameLayout container) {
        AdManager.getInstance().showBanner(container);
    }
}
