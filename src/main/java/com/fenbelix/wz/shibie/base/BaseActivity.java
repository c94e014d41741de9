/*
 * Base for the app's screens. onCreate sets the status bar mode, plays an enter animation and runs
 * the initBeforeLayout hook. It then sets the subclass layout, binds views with ButterKnife and
 * calls initView, so subclasses can use bound views there. Two tip dialogs are tracked: a timed
 * one that closes itself after a second and a message one closed by hand. Both are released in
 * onDestroy along with any EventBus registration. Results with request code 1025 count as a return
 * from the system permission page; all others go to onOtherActivityResult.
 */
package com.fenbelix.wz.shibie.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import com.fenbelix.wz.shibie.R;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import com.qmuiteam.qmui.arch.QMUIActivity;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * @Describe 基类Activity
 */
public abstract class BaseActivity extends QMUIActivity {
    /**
     * Both point at this activity once onCreate has run and are null before that.
     */
    protected Context context;
    protected BaseActivity activity;
    private QMUITipDialog delayedDialog; // 限时隐藏的tip弹窗
    private QMUITipDialog messageDialog; // 信息弹窗


    // ---------------------- 布局方法 start ----------------------

    /**
     * 获取布局ID
     */
    protected abstract int getLayoutId();

    /**
     * 初始化控件
     */
    protected abstract void initView();

    @Override
    public void finish() {
        super.finish();
        // The back animation is applied right after finish, so every subclass closing this way
        // gets the same exit transition.
        overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
    }

    /**
     * 是否透明化状态栏
     */
    protected boolean isTransparentStatusBar() {
        // Subclasses return false to get the dark status bar mode instead of the light one.
        return true;
    }

    /**
     * 布局前的初始化工作
     */
    protected void initBeforeLayout() {
    }
    // ---------------------- 布局方法 end ----------------------


    // ---------------------- 弹窗方法 start ----------------------

    /**
     * 限时提示弹窗，1秒后隐藏
     */
    protected void showTimedTip(View view, String hint) {
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL);
        builder.setTipWord(hint);
        // An earlier tip still showing is closed first, so the field holds the only open one.
        dismissDelayedDialog();
        delayedDialog = builder.create();
        delayedDialog.show();
        // The view only supplies the handler; after 1000 ms the dialog the field then holds is
        // dismissed if still showing.
        view.postDelayed(this::dismissDelayedDialog, 1000);
    }

    /**
     * 限时警告弹窗，1秒后隐藏
     */
    protected void showTimedWarning(View view, String hint) {
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_INFO);
        builder.setTipWord(hint);
        dismissDelayedDialog();
        delayedDialog = builder.create();
        delayedDialog.show();
        view.postDelayed(this::dismissDelayedDialog, 1000);
    }

    /**
     * 隐藏延时弹窗
     */
    private void dismissDelayedDialog() {
        // The isShowing check turns repeat calls, including the delayed one after a manual close,
        // into no-ops.
        if (delayedDialog != null && delayedDialog.isShowing()) {
            delayedDialog.dismiss();
        }
    }

    /**
     * 普通的提示弹窗
     */
    protected void showMessageDialog(String hint) {
        // Only one message dialog is tracked; an earlier one is dismissed before it is replaced.
        dismissMessageDialog();
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING);
        builder.setTipWord(hint);
        messageDialog = builder.create();
        messageDialog.show();
    }

    /**
     * 不可通过返回键取消的弹窗
     */
    protected void showNonCancelableDialog(String hint) {
        dismissMessageDialog();
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING);
        builder.setTipWord(hint);
        // create(false) builds the dialog as non-cancelable, unlike the plain create used in
        // showMessageDialog.
        messageDialog = builder.create(false);
        messageDialog.show();
    }

    /**
     * 隐藏信息弹窗
     */
    protected void dismissMessageDialog() {
        if (messageDialog != null) messageDialog.dismiss();
    }
    // ---------------------- 弹窗方法 end ----------------------


    /**
     * 注册EventBus
     */
    protected void registerEventBus() {
        // The check makes repeat calls harmless, since EventBus throws when one subscriber
        // registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 其他页面的回返数据
     */
    protected void onOtherActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * 从系统权限页面返回的监听
     */
    protected void onPermissionReturned() {
        System.out.println("BaseActivity-turnSystemPermissionBack");
    }


    // ---------------------- 生命周期 & 回调方法 start ----------------------
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Subclasses that open the system permission page must use 1025 as the request code to
        // reach onPermissionReturned.
        if (requestCode == 1025) { // 从系统权限页面返回的监听
            onPermissionReturned();
        } else { // 其他页面的回返数据
            onOtherActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isTransparentStatusBar()) {
            QMUIStatusBarHelper.setStatusBarLightMode(this);
        } else {
            QMUIStatusBarHelper.setStatusBarDarkMode(this);
        }
        context = this;
        activity = this;
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        // Runs before setContentView, so work here cannot touch any views yet.
        initBeforeLayout();
        setContentView(getLayoutId());
        // Binding must follow setContentView so the views exist, and must precede initView, which
        // uses them.
        ButterKnife.bind(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops events reaching an activity that is being torn down.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        super.onDestroy();
        if (delayedDialog != null) { // 关闭自动隐藏的弹窗
            // Cancelling and nulling the field keeps the dialog from staying tied to the destroyed
            // window.
            delayedDialog.cancel();
            delayedDialog = null;
        }
        if (messageDialog != null) { // 关闭信息弹窗
            messageDialog.cancel();
            messageDialog = null;
        }
    }
    // ---------------------- 生命周期 & 回调方法 end ----------------------

}
