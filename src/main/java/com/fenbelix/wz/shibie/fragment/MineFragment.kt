/*
 * Lays out four buttons below the status bar and routes every button click through one onClick.
 * That handler opens the feedback screen, the about screen, or PrivacyActivity with 0 for the
 * privacy policy button and 1 for the user agreement button. All four buttons share this fragment
 * as their listener, so onClick must tell them apart by the clicked view.
 */
package com.fenbelix.wz.shibie.fragment

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.fenbelix.wz.shibie.R
import com.fenbelix.wz.shibie.ViewIds
import com.fenbelix.wz.shibie.activity.AboutUsActivity
import com.fenbelix.wz.shibie.activity.FeedbackActivity
import com.fenbelix.wz.shibie.activity.PrivacyActivity
import com.fenbelix.wz.shibie.base.BaseFragment
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import org.jetbrains.anko.support.v4.startActivity

class MineFragment : BaseFragment(), View.OnClickListener {

    override fun getLayoutId(): Int {
        return R.layout.fragment_mine
    }

    override fun initView() {

        val textTitle = requireView().findViewById<TextView>(ViewIds.tv_title)
        val headerParams = (textTitle.layoutParams as ConstraintLayout.LayoutParams)
        // The margin is the status bar height plus 20dp. For example, 72px plus 60px at density 3
        // gives 132px.
        headerParams.topMargin = QMUIDisplayHelper.getStatusBarHeight(mContext) + QMUIDisplayHelper.dp2px(mContext, 20)
        requireView().findViewById<TextView>(ViewIds.tv_title).setLayoutParams(headerParams)

        //反馈
        requireView().findViewById<QMUIAlphaImageButton>(ViewIds.btn_feedback).setOnClickListener(this)
        //关于我们
        requireView().findViewById<QMUIAlphaImageButton>(ViewIds.btn_about_us).setOnClickListener(this)
        //隐私政策
        requireView().findViewById<QMUIAlphaImageButton>(ViewIds.btn_privacy_policy).setOnClickListener(this)
        //使用协议
        requireView().findViewById<QMUIAlphaImageButton>(ViewIds.btn_user_agreement).setOnClickListener(this)

    }

    /**
     * The clicked view is compared by equality against each button, looked up again in the
     * fragment's view. A view that matches none of the four starts nothing.
     */
    override fun onClick(v: View?) {
        if (v == requireView().findViewById<QMUIAlphaImageButton>(ViewIds.btn_feedback)) {

            startActivity<FeedbackActivity>()

        } else if (v == requireView().findViewById<QMUIAlphaImageButton>(ViewIds.btn_about_us)) {

            startActivity<AboutUsActivity>()

        } else if (v == requireView().findViewById<QMUIAlphaImageButton>(ViewIds.btn_privacy_policy)) {

            // The second argument is the only difference between the two PrivacyActivity launches:
            // 0 here, and 1 for the user agreement button below.
            PrivacyActivity.start(context, 0)

        } else if (v == requireView().findViewById<QMUIAlphaImageButton>(ViewIds.btn_user_agreement)) {

            PrivacyActivity.start(context, 1)

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
