/*
 * Shows a one-time consent dialog whose text links to the privacy policy and the user agreement.
 * Consent is stored as a boolean in a private preferences file. Once it is true, showPrivacy
 * returns false without showing anything or calling the listener. Agreeing stores the flag before
 * dismissing and calling onPositiveClick. Declining only dismisses and calls onNegtiveClick, so
 * the dialog appears again on the next call.
 */
package com.fenbelix.wz.shibie.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.fenbelix.wz.shibie.R;
import com.fenbelix.wz.shibie.activity.PrivacyActivity;

/**
 * @Describe 首次启动时的隐私政策同意弹窗
 */
public class PrivacyDialog {
    private static final String PREFS = "privacy";
    private static final String KEY_AGREED = "agreed";

    /**
     * 未同意过时弹出
     *
     * @return 是否弹出了弹窗；已同意时为 false
     */
    public static boolean showPrivacy(Activity activity, OnClickBottomListener listener) {
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getBoolean(KEY_AGREED, false)) {
            return false;
        }
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_privacy);
        // Back presses and outside touches can't close the dialog, so the user has to press one of
        // the two buttons.
        dialog.setCancelable(false);
        SpannableStringBuilder text = new SpannableStringBuilder("感谢使用" + activity.getString(R.string.app_name) + "！请阅读并同意");
        appendLink(text, "《隐私政策》", 0);
        text.append("和");
        appendLink(text, "《用户协议》", 1);
        text.append("后开始使用。");
        TextView content = dialog.findViewById(R.id.tv_content);
        content.setText(text);
        // Without LinkMovementMethod the ClickableSpans would not receive taps.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        dialog.findViewById(R.id.btn_agree).setOnClickListener(v -> {
            // apply writes to disk in the background, but the in-memory value is already true, so
            // a showPrivacy call right afterward sees the consent.
            prefs.edit().putBoolean(KEY_AGREED, true).apply();
            dialog.dismiss();
            listener.onPositiveClick();
        });
        dialog.findViewById(R.id.btn_disagree).setOnClickListener(v -> {
            dialog.dismiss();
            listener.onNegtiveClick();
        });
        dialog.show();
        return true;
    }

    /**
     * type is passed unchanged to PrivacyActivity.start: 0 with the privacy-policy label, 1 with
     * the agreement label. EXCLUSIVE_EXCLUSIVE keeps text appended later out of the link.
     */
    private static void appendLink(SpannableStringBuilder text, String label, int type) {
        int start = text.length();
        text.append(label);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PrivacyActivity.start(widget.getContext(), type);
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegtiveClick();
    }
}
