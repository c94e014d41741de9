/*
 * Robolectric test that drives the app from launch to the main screen and prints what each screen
 * shows. It resolves the launcher activity through the package manager and sets it up. It prints
 * that screen's texts and the consent dialog's texts, taps agree, then follows the started
 * activities to MainActivity and prints it with its tab titles.
 */
package com.fenbelix.wz.shibie;

import static com.fenbelix.wz.shibie.TestSupport.texts;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.fenbelix.wz.shibie.activity.LauncherActivity;
import com.fenbelix.wz.shibie.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command (not part of the test run): starts the stand-in servers, launches the
 * manifest's launcher activity in Robolectric, agrees to the privacy dialog and prints every screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRunner {

    static void print(Activity screen) {
        System.out.println("[" + screen.getClass().getSimpleName() + "]\n" + texts(screen.getWindow().getDecorView()));
    }

    @Test
    public void start() throws Exception {
        TestSupport.startServers();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // getLatestDialog returns the most recently shown dialog, so the consent dialog has to
        // appear during setup().
        Activity start = Robolectric.buildActivity(launcher, launch).setup().get();
        print(start);
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("[隐私弹窗]\n" + texts(dialog.getWindow().getDecorView()));
        // After agreeing, start is expected to have launched LauncherActivity, which in turn
        // launches MainActivity.
        dialog.findViewById(R.id.btn_agree).performClick();
        MainActivity main = TestSupport.next(TestSupport.next(start, LauncherActivity.class), MainActivity.class);
        print(main);
        System.out.println("标签: " + LaunchTest.tabTitles(main));
    }
}
