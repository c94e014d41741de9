/*
 * Base activity that routes the parent's initView into initViews and calls onPageResume after
 * every onResume. It also gives subclasses ad helpers that pass a container to AdManager, which
 * clears and hides it.
 */
package com.fenbelix.wz.shibie.common

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * Base for screens written with initViews(); adds the page-resume hook and the ad containers.
 */
abstract class BaseActivity : com.fenbelix.wz.shibie.base.BaseActivity() {

    abstract fun initViews()

    /**
     * This is final, so subclasses put their setup in initViews.
     */
    final override fun initView() = initViews()

    override fun onResume() {
        super.onResume()
        onPageResume()
    }

    /**
     * 页面每次可见时调用
     */
    open fun onPageResume() {
    }

    /**
     * 加载广告：广告为占位实现，不展示内容
     */
    protected fun loadAd() {
    }

    protected fun adjustLayout(container: FrameLayout) = AdManager.getInstance().showBanner(container)

    protected fun ViewGroup.banner() = AdManager.getInstance().showBanner(this)

    /**
     * The inner call has two arguments, so it reaches the two-parameter showTimedWarning and not
     * this one-argument extension.
     */
    @JvmName("showTimedWarningOn")
    protected fun View.showTimedWarning(hint: String) = showTimedWarning(this, hint)
}
