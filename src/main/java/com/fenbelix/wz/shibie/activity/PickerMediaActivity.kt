/*
 * Lets the user choose pictures, videos or audio files from device storage in a four-column grid,
 * then returns the choice to the caller. initViews reads the PickerMediaParameter from the intent,
 * builds the adapter with any already-selected items, and then asks for MANAGE_EXTERNAL_STORAGE.
 * Only after that grant does loadMedia fill the adapter, and each loader callback then updates the
 * empty view. All the lateinit fields are set in initViews, so the other methods rely on it having
 * run. onPageResume reloads whenever the permission is held, which also covers the return from the
 * system settings page.
 */
package com.fenbelix.wz.shibie.activity

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.fenbelix.wz.shibie.R
import com.fenbelix.wz.shibie.adapter.MediaPickerAdapter
import com.fenbelix.wz.shibie.common.BaseActivity
import com.fenbelix.wz.shibie.entity.MediaModel
import com.fenbelix.wz.shibie.entity.PickerMediaParameter
import com.fenbelix.wz.shibie.helper.MediaLoader
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import kotlinx.android.synthetic.main.activity_picker_media.*

class PickerMediaActivity : BaseActivity() {
    // Holds the media type plus the min and max counts, and falls back to a default instance when
    // the caller passes none.
    private lateinit var pickerMediaParameter: PickerMediaParameter
    // Chinese label for the media type, reused in the title, the empty view and every warning.
    private lateinit var title: String
    private lateinit var adapter: MediaPickerAdapter

    override fun getLayoutId(): Int {
        return R.layout.activity_picker_media
    }

    // Runs after each load. With no items, the empty view shows "暂无" plus the label, so videos
    // give "暂无视频".
    private fun updateEmptyView() {
        if (adapter.itemCount > 0) {
            mEmptyView.hide()
            recycler_picker_media.visibility = View.VISIBLE
        } else {
            mEmptyView.show(false, "暂无$title", null, null, null)
        }
    }

    private fun loadAudio() {
        MediaLoader.loadAudios(this, object : MediaLoader.MediaLoadCallback {
            override fun onLoaded(data: ArrayList<MediaModel>?) {
                adapter.setList(data)
                updateEmptyView()
            }
        })
    }

    private fun loadMedia() {
        // Any type other than picture or video, including an unknown one, loads audio.
        when (pickerMediaParameter.type) {
            PickerMediaParameter.TYPE_PICTURE -> {
                loadImages()
            }
            PickerMediaParameter.TYPE_VIDEO -> {
                loadVideos()
            }
            else -> {
                loadAudio()
            }
        }
    }

    private fun loadImages() {
        MediaLoader.loadImages(this, object : MediaLoader.MediaLoadCallback {
            override fun onLoaded(data: ArrayList<MediaModel>?) {
                adapter.setList(data)
                updateEmptyView()
            }
        })
    }

    private fun loadVideos() {
        MediaLoader.loadVideos(this, object : MediaLoader.MediaLoadCallback {
            override fun onLoaded(data: ArrayList<MediaModel>?) {
                adapter.setList(data)
                updateEmptyView()
            }
        })
    }

    private fun confirmSelection() {
        if (adapter.selectedData.isEmpty()) {
            mTopBarLayout.showTimedWarning("请选择$title")
            return
        }
        // An empty selection is rejected before the minimum check. With min 3 and two pictures
        // selected, the warning reads "最少3张图片". The maximum is not checked here; it is passed to
        // the adapter in initViews.
        val size = adapter.selectedData.size
        if (size < pickerMediaParameter.min) {
            val unit = if (pickerMediaParameter.type == PickerMediaParameter.TYPE_PICTURE) "张" else "个"
            mTopBarLayout.showTimedWarning("最少${pickerMediaParameter.min}$unit$title")
            return
        }
        // Result code 1000 (PickerMediaParameter.RESULT_OK, not Activity.RESULT_OK) is what callers
        // must match; the selected models are returned under the same key that carried the options.
        setResult(PickerMediaParameter.RESULT_OK, Intent().apply {
            putExtra(PickerMediaParameter.PICKER_MEDIA, adapter.selectedData)
        })
        finish()
    }

    override fun initViews() {
        mTopBarLayout.addLeftBackImageButton().setOnClickListener {
            finish()
        }
        mTopBarLayout.addRightTextButton("确定", R.id.top_bar_right_text).setOnClickListener {
            confirmSelection()
        }
        pickerMediaParameter = intent.getParcelableExtra(PickerMediaParameter.PICKER_MEDIA) ?: PickerMediaParameter()
        title = when(pickerMediaParameter.type) {
            PickerMediaParameter.TYPE_PICTURE -> "图片"
            PickerMediaParameter.TYPE_VIDEO -> "视频"
            else -> "音频"
        }
        mTopBarLayout.setTitle("选择$title")
        val selectedList: ArrayList<MediaModel>? = intent.getParcelableArrayListExtra(PickerMediaParameter.PICKER_MEDIA_DATA)
        // A null or empty preselection uses the constructor without it, so an empty list is never
        // passed as the third argument.
        adapter = if (selectedList.isNullOrEmpty()) {
            MediaPickerAdapter(ArrayList<MediaModel>(), pickerMediaParameter.max)
        } else {
            MediaPickerAdapter(ArrayList<MediaModel>(), pickerMediaParameter.max, selectedList)
        }
        adapter.setOnSelectLimitListener(object : MediaPickerAdapter.OnSelectLimitListener {
            override fun onSelectLimit() {
                val unit = if (pickerMediaParameter.type == PickerMediaParameter.TYPE_PICTURE) "张" else "个"
                mTopBarLayout.showTimedWarning("最多${pickerMediaParameter.max}$unit$title")
            }
        })
        recycler_picker_media.layoutManager = GridLayoutManager(this, 4)
        recycler_picker_media.adapter = adapter
        (recycler_picker_media.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // Only MANAGE_EXTERNAL_STORAGE is requested. A partial grant is treated like a denial, so
        // it shows the authorize prompt instead of loading.
        val permissionRequest = XXPermissions.with(this)
        permissionRequest.permission("android.permission.MANAGE_EXTERNAL_STORAGE")
        permissionRequest.request(object : OnPermissionCallback {
            override fun onGranted(permissions: List<String>, all: Boolean) {
                if (all) {
                    loadMedia()
                } else {
                    showStoragePermissionDenied()
                }
            }

            override fun onDenied(permissions: List<String>, never: Boolean) {
                showStoragePermissionDenied()
            }
        })
        adView.banner()
    }

    private fun showStoragePermissionDenied() {
        // The button opens the system permission page. Once the user comes back, onPageResume sees
        // the grant and loads the media.
        mEmptyView.show(false, "未授予访问存储权限，无法访问本地$title！", "", "去授权", View.OnClickListener {
            XXPermissions.startPermissionActivity(this, "android.permission.MANAGE_EXTERNAL_STORAGE")
        })
    }

    override fun onPageResume() {
        super.onPageResume()
        // Reloads on each resume while the permission is held. It first shows a loading state,
        // which updateEmptyView hides or replaces when the data arrives.
        if (XXPermissions.isGranted(this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            mEmptyView.show(true, "正在加载...", null, null, null)
            loadMedia()
        }
    }
}
