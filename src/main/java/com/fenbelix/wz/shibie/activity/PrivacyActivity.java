/*
 * Shows one of three bundled HTML documents in a ProgressWebView, chosen by the integer "type"
 * extra that Navigator.launch puts on the intent. initView reads the extra once, sets the top bar
 * title and asset URL, and registers a page-finished hook that fills values into the page through
 * JavaScript calls. Views are looked up through findCachedView, which remembers each lookup by id.
 */
package com.fenbelix.wz.shibie.activity;

import android.content.Context;
import android.view.View;

import com.fenbelix.wz.shibie.R;
import com.fenbelix.wz.shibie.ViewIds;
import com.fenbelix.wz.shibie.base.BaseActivity;
import com.fenbelix.wz.shibie.config.ServiceConfig;
import com.fenbelix.wz.shibie.view.ProgressWebView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import kotlin.Pair;
import kotlin.TuplesKt;

import org.jetbrains.anko.internals.AnkoInternals;

import java.util.HashMap;

public final class PrivacyActivity extends BaseActivity {
    /**
     * The only Navigator there is, since its constructor is private; start() delegates to it.
     */
    public static final Navigator companion = new Navigator();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_privacy;
    }

    @Override
    protected void initView() {
        ((QMUITopBarLayout) findCachedView(ViewIds.top_bar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PrivacyActivity.this.finish();
            }
        });
        // 0: privacy policy, 2: purchase notice, anything else: user agreement
        final int type = getIntent().getIntExtra("type", 0);
        ((ProgressWebView) findCachedView(ViewIds.web_view)).setOnPageFinishedListener(new ProgressWebView.OnPageFinishedListener() {
            @Override
            public final void onPageFinished() {
                ((ProgressWebView) PrivacyActivity.this.findCachedView(ViewIds.web_view)).evaluateJavascript("setCompany(\'" + PrivacyActivity.this.getString(R.string.companyname) + "\')", PrivacyCompanyCallback.instance);
                ((ProgressWebView) PrivacyActivity.this.findCachedView(ViewIds.web_view)).evaluateJavascript("textModify(\'" + PrivacyActivity.this.getString(R.string.app_name) + "\')", PrivacyAppNameCallback.instance);
                ((ProgressWebView) PrivacyActivity.this.findCachedView(ViewIds.web_view)).evaluateJavascript("setQQ(\'" + ServiceConfig.qqNumber + "\')", PrivacyQqCallback.instance);
                // Only the purchase-notice page also gets its VIP content and QQ number, through
                // its own function names.
                if (type == 2) {
                    ((ProgressWebView) PrivacyActivity.this.findCachedView(ViewIds.web_view)).evaluateJavascript("setVipContent('')", PrivacyVipCallback.instance);
                    ((ProgressWebView) PrivacyActivity.this.findCachedView(ViewIds.web_view)).evaluateJavascript("setqq(\'" + ServiceConfig.qqNumber + "\')", PrivacyVipQqCallback.instance);
                }
            }
        });
        // Any non-zero type returns early inside this block, so only type 0 reaches the
        // privacy-policy defaults below; for example type 5 shows the user agreement.
        if (type != 0) {
            QMUITopBarLayout topBar = (QMUITopBarLayout) findCachedView(ViewIds.top_bar);
            if (type != 2) {
                topBar.setTitle("用户协议");
                ((ProgressWebView) findCachedView(ViewIds.web_view)).loadUrl("file:///android_asset/user_agreement.html");
                return;
            } else {
                topBar.setTitle("购买须知");
                ((ProgressWebView) findCachedView(ViewIds.web_view)).loadUrl("file:///android_asset/vip.html");
                return;
            }
        }
        ((QMUITopBarLayout) findCachedView(ViewIds.top_bar)).setTitle("隐私政策");
        ((ProgressWebView) findCachedView(ViewIds.web_view)).loadUrl("file:///android_asset/privacy_policy.html");
    }

    public static final void start(Context context, int type) {
        companion.launch(context, type);
    }

    private HashMap<Integer, View> viewCache;

    /**
     * Finds a view once and caches it by id; a missing view is stored as null, which fails the
     * null check, so it is looked up again on the next call.
     */
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    /**
     * Holds the launch helper.
     */
    public static final class Navigator {
        private Navigator() {
        }

        /**
         * Does nothing for a null context; otherwise starts PrivacyActivity with the type stored
         * under the "type" key that initView reads.
         */
        public final void launch(Context context, int type) {
            if (context == null) {
                return;
            }
            AnkoInternals.internalStartActivity(context, PrivacyActivity.class, new Pair[]{TuplesKt.to("type", Integer.valueOf(type))});
        }
    }
}
