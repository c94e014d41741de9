/*
 * Feedback screen. On submit it trims the typed text and rejects empty input with a toast.
 * Otherwise it builds a plain-text ACTION_SEND intent with the app name in the subject and the
 * text as the body, and wraps it in a system chooser so the user picks the sending app.
 */
package com.fenbelix.wz.shibie.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.fenbelix.wz.shibie.R;
import com.fenbelix.wz.shibie.ViewIds;
import com.fenbelix.wz.shibie.base.BaseActivity;
import com.fenbelix.wz.shibie.config.ServiceConfig;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

/**
 * Takes the user's feedback and hands it to an app on the device that can send text.
 */
public final class FeedbackActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initView() {
        QMUITopBarLayout topBar = findViewById(ViewIds.top_bar);
        topBar.setTitle("意见反馈");
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_qq)).setText("也可以通过客服QQ联系我们：" + ServiceConfig.qqNumber);
        findViewById(R.id.btn_submit).setOnClickListener(v -> {
            String content = ((EditText) findViewById(R.id.et_feedback)).getText().toString().trim();
            // Trimming first means text made only of spaces counts as empty, and nothing is sent.
            if (TextUtils.isEmpty(content)) {
                ToastUtils.showShort("请输入反馈内容");
                return;
            }
            Intent send = new Intent(Intent.ACTION_SEND)
                    .setType("text/plain")
                    .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " 意见反馈")
                    .putExtra(Intent.EXTRA_TEXT, content);
            // The chooser is shown every time instead of reusing a default sender.
            startActivity(Intent.createChooser(send, "发送反馈"));
        });
    }
}
