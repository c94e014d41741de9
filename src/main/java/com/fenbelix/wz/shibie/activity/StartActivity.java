/*
 * Launch screen that forwards to LauncherActivity, after the privacy dialog when
 * PrivacyDialog.showPrivacy shows it.
 */
package com.fenbelix.wz.shibie.activity;

import com.fenbelix.wz.shibie.R;
import com.fenbelix.wz.shibie.base.BaseActivity;
import com.fenbelix.wz.shibie.view.PrivacyDialog;

import kotlin.Pair;

import org.jetbrains.anko.internals.AnkoInternals;

public final class StartActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_start;
    }

    @Override
    protected void initView() {
        // Goes straight on when the privacy dialog is not shown
        if (!PrivacyDialog.showPrivacy(this, new PrivacyDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                // Accepting opens LauncherActivity and finishes this screen so back does not
                // return to it.
                AnkoInternals.internalStartActivity(StartActivity.this, LauncherActivity.class, new Pair[0]);
                StartActivity.this.finish();
            }

            @Override
            public void onNegtiveClick() {
                // Declining only finishes, so no further screen opens.
                StartActivity.this.finish();
            }
        })) {
            // showPrivacy returned false, so forward at once.
            AnkoInternals.internalStartActivity(this, LauncherActivity.class, new Pair[0]);
            finish();
        }
    }
}
