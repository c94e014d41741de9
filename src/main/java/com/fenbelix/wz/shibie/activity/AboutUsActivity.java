/*
 * Screen that shows the app name, the company name and the support QQ number from ServiceConfig
 * under a titled top bar.
 */
package com.fenbelix.wz.shibie.activity;

import android.widget.TextView;

import com.fenbelix.wz.shibie.R;
import com.fenbelix.wz.shibie.ViewIds;
import com.fenbelix.wz.shibie.base.BaseActivity;
import com.fenbelix.wz.shibie.config.ServiceConfig;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

/**
 * Shows the app name, company and the support QQ number.
 */
public final class AboutUsActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void initView() {
        // The title and back button are added in code. addLeftBackImageButton returns the new
        // button, so finish() is attached to it directly.
        QMUITopBarLayout topBar = findViewById(ViewIds.top_bar);
        topBar.setTitle("关于我们");
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_app_name)).setText(R.string.app_name);
        ((TextView) findViewById(R.id.tv_company)).setText(R.string.companyname);
        ((TextView) findViewById(R.id.tv_qq)).setText("客服QQ：" + ServiceConfig.qqNumber);
    }
}
