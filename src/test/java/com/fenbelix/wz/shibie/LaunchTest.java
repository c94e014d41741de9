/*
 * Covers the first run: StartActivity shows a consent dialog. Agreeing finishes it and leads
 * through LauncherActivity to MainActivity; declining finishes it and starts nothing. Other test
 * classes use launch as their shared way into MainActivity. The remaining tests open
 * PrivacyActivity with type 0 to 2 and check each bundled page plus the script run when it
 * finishes. They also tap the 我的 tab's buttons to check which screens start, and how
 * FeedbackActivity handles empty and filled input.
 */
package com.fenbelix.wz.shibie;

import static com.fenbelix.wz.shibie.TestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.fenbelix.wz.shibie.activity.AboutUsActivity;
import com.fenbelix.wz.shibie.activity.FeedbackActivity;
import com.fenbelix.wz.shibie.activity.LauncherActivity;
import com.fenbelix.wz.shibie.activity.MainActivity;
import com.fenbelix.wz.shibie.activity.PrivacyActivity;
import com.fenbelix.wz.shibie.activity.StartActivity;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/** Launch and consent, the legal pages and the 我的 tab. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /** Runs the launcher through consent to MainActivity; returns its tab titles. */
    static MainActivity launch(boolean print) throws Exception {
        // After full setup the consent dialog is the latest shown dialog, which is what the next
        // line reads.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With print set, the consent text and tab titles go to standard output. The calls here
        // all pass false.
        if (print) {
            System.out.println("[StartActivity] " + ((TextView) dialog.findViewById(R.id.tv_content)).getText());
        }
        // Agreeing must finish StartActivity. next then follows the activity it started, then the
        // one LauncherActivity started, and that MainActivity is what launch returns.
        dialog.findViewById(R.id.btn_agree).performClick();
        assertTrue(start.isFinishing());
        MainActivity main = next(next(start, LauncherActivity.class), MainActivity.class);
        if (print) {
            System.out.println("[MainActivity] tabs: " + tabTitles(main));
        }
        return main;
    }

    /**
     * Reads each tab's text from the QMUITabSegment in index order.
     */
    static List<String> tabTitles(MainActivity main) {
        QMUITabSegment tabs = main.findViewById(R.id.mTabSegment);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTab(i).getText().toString());
        }
        return titles;
    }

    @Test
    public void consentLeadsToFiveTabsAndLaterRunsSkipTheDialog() throws Exception {
        MainActivity main = launch(false);
        assertEquals(List.of("视频提取", "语音提取", "图片提取", "提取历史", "我的"), tabTitles(main));
        // The first launch's dialog is remembered. A second StartActivity that shows no new dialog
        // leaves it as the latest, and still goes on to LauncherActivity, so consent is kept
        // between runs.
        Dialog first = ShadowDialog.getLatestDialog();
        StartActivity again = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(first, ShadowDialog.getLatestDialog());
        next(again, LauncherActivity.class);
    }

    @Test
    public void decliningClosesTheApp() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_disagree).performClick();
        assertTrue(start.isFinishing());
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void legalPagesLoadTheirBundledPageAndFillIt() throws Exception {
        // The row index equals the type extra; each row holds the expected title, then the asset
        // file name.
        String[][] pages = {{"隐私政策", "privacy_policy.html"}, {"用户协议", "user_agreement.html"}, {"购买须知", "vip.html"}};
        for (int type = 0; type < 3; type++) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrivacyActivity.class).putExtra("type", type);
            PrivacyActivity page = Robolectric.buildActivity(PrivacyActivity.class, intent).setup().get();
            QMUITopBarLayout topBar = page.findViewById(R.id.top_bar);
            assertEquals(pages[type][0], topBar.getTitleView().getText().toString());
            WebView web = page.findViewById(R.id.web_view);
            assertEquals("file:///android_asset/" + pages[type][1], shadowOf(web).getLastLoadedUrl());
            // Robolectric's WebView does not load pages, so onPageFinished is called by hand. That
            // call is what makes the activity evaluate its script.
            shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
            String script = shadowOf(web).getLastEvaluatedJavascript();
            // The vip page uses a lower-case setqq and the other two use setQQ; all three get the
            // same value.
            assertEquals(type == 2 ? "setqq('123456789')" : "setQQ('123456789')", script);
            String html;
            // Reads the bundled HTML so that a page missing one of the listed functions fails
            // here, not only at run time.
            try (InputStream in = page.getAssets().open(pages[type][1])) {
                html = new String(in.readAllBytes(), "UTF-8");
            }
            for (String function : new String[]{"setCompany", "textModify", type == 2 ? "setqq" : "setQQ"}) {
                assertTrue(pages[type][1] + " defines " + function, html.contains("function " + function + "("));
            }
        }
    }

    @Test
    public void mineTabOpensItsScreens() throws Exception {
        MainActivity main = launch(false);
        // buttons and screens are parallel arrays. The last two buttons both open PrivacyActivity.
        int[] buttons = {R.id.btn_feedback, R.id.btn_about_us, R.id.btn_privacy_policy, R.id.btn_user_agreement};
        Class<?>[] screens = {FeedbackActivity.class, AboutUsActivity.class, PrivacyActivity.class, PrivacyActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // For i = 2 the type is 0 (privacy policy) and for i = 3 it is 1 (user agreement),
            // matching the types used in legalPagesLoadTheirBundledPageAndFillIt.
            if (i >= 2) {
                assertEquals(i - 2, started.getIntExtra("type", -1));
            }
        }
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("文字识别", ((TextView) about.findViewById(R.id.tv_app_name)).getText().toString());
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // Submitting empty feedback shows a toast and starts nothing.
        feedback.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入反馈内容", TestSupport.latestToast());
        assertNull(shadowOf(feedback).getNextStartedActivity());
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("识别很准");
        feedback.findViewById(R.id.btn_submit).performClick();
        // With text entered, submit starts a chooser wrapping a send intent whose EXTRA_TEXT is
        // the typed feedback, and the screen stays open.
        Intent chooser = shadowOf(feedback).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("识别很准", send.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(feedback.isFinishing());
    }
}
