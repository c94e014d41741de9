/*
 * Base for the app's fragments. onCreateView sets up the subclass layout and binds views with
 * ButterKnife. onViewCreated then calls initView each time a view is built, and lazyLoad only the
 * first time for this instance. It also offers EventBus registration, undone in onDestroy, and
 * routes results with request code 1025 to onPermissionReturned.
 */
package com.fenbelix.wz.shibie.base;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * @Describe 基类 Fragment
 */
public abstract class BaseFragment extends QMUIFragment {
    protected FragmentActivity mActivity;
    protected Context mContext;
    private QMUITipDialog delayedDialog; // 限时隐藏的tip弹窗
    private QMUITipDialog messageDialog; // 信息弹窗
    /**
     * Kept per instance, so lazyLoad runs once even if the view is destroyed and rebuilt.
     */
    private boolean firstLoad = true;


    // ---------------------- 布局方法 start ----------------------

    /**
     * 加载布局
     */
    @Override
    protected View onCreateView() {
        // mActivity and mContext are refreshed every time the view is created.
        mActivity = getActivity();
        mContext = getContext();
        // With a null parent, the layout_ attributes on the XML root element are not applied.
        View view = LayoutInflater.from(mActivity).inflate(getLayoutId(), null);
        // Views are bound here; initView runs in onViewCreated, once requireView() has the view.
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * 获取布局ID
     */
    protected abstract int getLayoutId();

    /**
     * 初始化控件
     */
    protected void initView() {
    }

    @Override
    protected void onViewCreated(View root) {
        super.onViewCreated(root);
        initView();
        // initView runs on every view creation but lazyLoad only before firstLoad is cleared, so
        // one-off loading belongs in lazyLoad and view setup in initView.
        if (firstLoad) {
            lazyLoad();
            firstLoad = false;
        }
    }

    /**
     * 懒加载, 仅在首次时执行
     */
    protected void lazyLoad() {
    }
    // ---------------------- 布局方法 end ----------------------


    /**
     * 注册 EventBus
     */
    protected void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 从系统权限页面返回的监听
     */
    protected void onPermissionReturned() {
        System.out.println("BaseFragment-turnSystemPermissionBack");
    }


    // ---------------------- 生命周期 & 回调方法 start ----------------------

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes get no handling here beyond the superclass call.
        if (requestCode == 1025) { // 从系统权限页面返回的监听
            onPermissionReturned();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops event delivery to a fragment being destroyed.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        super.onDestroy();
        if (delayedDialog != null) { // 关闭自动隐藏的弹窗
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
