package com.fenbelix.wz.shibie.activity;

import com.fenbelix.wz.shibie.R;
import com.fenbelix.wz.shibie.base.BaseActivity;

import kotlin.Pair;

/**
 * Entry after privacy consent: opens the main screen and closes itself.
 */
public final class LauncherActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_start;
    }

    @Override
    protected void initView() {
        org.jetbrains.anko.c.a.c(this, MainActivity.class, new Pair[0]);
        finish();
    }
}
