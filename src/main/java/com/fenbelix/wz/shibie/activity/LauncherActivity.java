package com.fenbelix.wz.shibie.activity;

import com.fenbelix.wz.shibie.R;
import com.fenbelix.wz.shibie.base.BaseActivity;

import kotlin.Pair;

import org.jetbrains.anko.internals.AnkoInternals;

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
        // Starts MainActivity with no extras, then finishes so Back from the main screen does not
        // return here.
        AnkoInternals.internalStartActivity(this, MainActivity.class, new Pair[0]);
        finish();
    }
}
