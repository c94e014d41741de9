/*
 * Hosts the app's five main pages in a pager driven by a bottom tab bar, and handles the result of
 * picking and cropping a photo. initViews sets up the tabs first, then attaches the pager and its
 * fragments, then the ad banner. Tabs and fragments are added in the same order, so each tab maps
 * to the page at its index. requestStoragePermission starts a photo capture once storage and
 * camera access are granted. onActivityResult receives the crop result, builds a MediaModel from
 * the output file and opens ToTextActivity with it.
 */
package com.fenbelix.wz.shibie.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ToastUtils
import com.fenbelix.wz.shibie.R
import com.fenbelix.wz.shibie.adapter.PageFragmentAdapter
import com.fenbelix.wz.shibie.base.BaseFragment
import com.fenbelix.wz.shibie.common.AdManager
import com.fenbelix.wz.shibie.common.AppConfig
import com.fenbelix.wz.shibie.common.BaseActivity
import com.fenbelix.wz.shibie.entity.MediaModel
import com.fenbelix.wz.shibie.fragment.HistoryFragment
import com.fenbelix.wz.shibie.fragment.ImageFragment
import com.fenbelix.wz.shibie.fragment.MineFragment
import com.fenbelix.wz.shibie.fragment.VideoFragment
import com.fenbelix.wz.shibie.fragment.VoiceFragment
import com.fenbelix.wz.shibie.helper.ChooseImageUtil
import com.fenbelix.wz.shibie.helper.FileUtils
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.tab.QMUITab
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder
import com.yalantis.ucrop.UCrop
import kotlinx.android.synthetic.main.activity_main.*
import org.jetbrains.anko.startActivity
import java.io.File

class MainActivity : BaseActivity() {

    /**
     * Builds one tab from the shared builder. The icons and title set here replace those from the
     * previous call, while the text size and colours set once in initTabSegment carry over to
     * every tab.
     */
    private fun createTab(
            builder: QMUITabBuilder,
            normalRes: Int,
            selectedRes: Int,
            title: String
    ): QMUITab {
        // 加载图片
        val normalImage: Drawable? = ContextCompat.getDrawable(this, normalRes)
        val selectedImage: Drawable? = ContextCompat.getDrawable(this, selectedRes)

        // 设置图片
        builder.setNormalDrawable(normalImage)
        builder.setSelectedDrawable(selectedImage)
        builder.setText(title)
        return builder.build(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun initViews() {
        // Fades this screen in and the previous one out instead of using the default transition.
        overridePendingTransition(R.anim.fade_in,R.anim.fade_out)
        initTabSegment()
        initPager()
        initAdView()
    }

    private fun initPager() {
        val fragments = ArrayList<BaseFragment>()
        fragments.add(VideoFragment())
        fragments.add(VoiceFragment())
        fragments.add(ImageFragment())
        fragments.add(HistoryFragment())
        fragments.add(MineFragment())

        pager.adapter = PageFragmentAdapter(supportFragmentManager, fragments)
        // A limit equal to the page count (5) keeps every fragment alive, so switching tabs does
        // not recreate a page.
        pager.offscreenPageLimit = fragments.size
        // Passing false keeps the five tabs already added in initTabSegment instead of taking
        // titles from the adapter, which is why initTabSegment must run before this.
        mTabSegment.setupWithViewPager(pager, false)
    }

    private fun initTabSegment() {
        // Swiping is turned off, so pages change only through the tab bar.
        pager.setSwipeable(false)

        val builder = mTabSegment.tabBuilder()
        builder.setSelectedIconScale(1f)
        // 使用dp
        builder.setTextSize(QMUIDisplayHelper.sp2px(this, 10), QMUIDisplayHelper.sp2px(this, 10))
        // 普通状态的文字颜色，选中状态的文字颜色
        builder.setColor(Color.parseColor("#CCCCCC"), Color.parseColor("#00A79F"))
        builder.setDynamicChangeIconColor(false)
        builder.skinChangeWithTintColor(false)

        mTabSegment.addTab(
                createTab(
                        builder,
                        R.mipmap.tab_1_d,
                        R.mipmap.tab_1_s,
                        "视频提取"
                )
        )
        mTabSegment.addTab(
                createTab(
                        builder,
                        R.mipmap.tab_2_d,
                        R.mipmap.tab_2_s,
                        "语音提取"
                )
        )
        mTabSegment.addTab(
                createTab(
                        builder,
                        R.mipmap.tab_3_d,
                        R.mipmap.tab_3_s,
                        "图片提取"
                )
        )
        mTabSegment.addTab(
                createTab(
                        builder,
                        R.mipmap.tab_4_d,
                        R.mipmap.tab_4_s,
                        "提取历史"
                )
        )
        mTabSegment.addTab(createTab(builder, R.mipmap.tab_5_d, R.mipmap.tab_5_s, "我的"))
        mTabSegment.notifyDataChanged()
    }

    private fun initAdView() {
        // When ads are hidden in the config, no ad manager is set up and no ad is loaded.
        if (AppConfig.isAdHidden) {
            return
        }
        val nativeAd = AdManager.getInstance()
        nativeAd.init(this)
        nativeAd.enabled = false
        val banner = AdManager.getInstance()
        banner.init(this)
        banner.showBanner(adView)
        loadAd()
    }

    fun requestStoragePermission() {
        PermissionUtils.permission("STORAGE", "CAMERA")
            .callback(object : PermissionUtils.SimpleCallback {
                override fun onGranted() {
                    // The captured or chosen image comes back through onActivityResult below.
                    ChooseImageUtil.takePhoto(activity)
                }

                override fun onDenied() {
                    ToastUtils.showShort("您拒绝了权限，无法打开摄像头/本地相册")
                }
            })
            .request()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every result is first handed to ChooseImageUtil, whatever its request code, before the
        // crop result is checked.
        ChooseImageUtil.onActivityResult(activity, requestCode, resultCode, data, false)
        when (requestCode) {
            UCrop.REQUEST_CROP -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val path = ChooseImageUtil.getImagePath(activity, UCrop.getOutput(data))
                    // The file name is the text after the last slash, so "/sdcard/a/b.jpg" gives
                    // "b.jpg". A path with no slash leaves the name empty.
                    val index = path.lastIndexOf("/")
                    var name = ""
                    if (index != -1) {
                        name = path.substring(index + 1)
                    }

                    // Flag 0 and the file size are stored with the cropped image's path and name,
                    // and the model is then handed to ToTextActivity under the key MODEL.
                    val mediaModel = MediaModel().apply {
                        this.path = path
                        this.name = name
                        this.flag = 0
                        this.sizeV = FileUtils.getFileSize(File(path))
                    }
                    startActivity<ToTextActivity>("MODEL" to mediaModel)
                } else if (resultCode == UCrop.RESULT_ERROR) {
                    ToastUtils.showShort("选择图片失败，请重试")
                }
            }
            UCrop.RESULT_ERROR -> {
                ToastUtils.showShort("选择图片失败，请重试")
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }
}
