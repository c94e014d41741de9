/*
 * Starts text extraction from a video and lists past video results. A tap on the select icon opens
 * the media picker through PickerMediaContract for one video, and a returned pick opens
 * ToTextActivity. The list shows TextIdentifyModel rows with flag 2, highest id first. It is
 * loaded at setup and again whenever a RefreshEvent arrives on the main thread, and tapping a row
 * reopens that record in ToTextActivity.
 */
package com.fenbelix.wz.shibie.fragment

import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenbelix.wz.shibie.R
import com.fenbelix.wz.shibie.ViewIds
import com.fenbelix.wz.shibie.activity.ToTextActivity
import com.fenbelix.wz.shibie.adapter.TextRecordAdapter
import com.fenbelix.wz.shibie.common.BaseEventFragment
import com.fenbelix.wz.shibie.entity.PickerMediaParameter
import com.fenbelix.wz.shibie.entity.RefreshEvent
import com.fenbelix.wz.shibie.entity.TextIdentifyModel
import com.fenbelix.wz.shibie.helper.EmptyViewFactory
import com.fenbelix.wz.shibie.view.PickerMediaContract
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.support.v4.startActivity
import org.litepal.LitePal

/**
 * The first tab: picks a video for text extraction and lists the saved video results (flag 2).
 */
class VideoFragment : BaseEventFragment() {

    private lateinit var listAdapter: TextRecordAdapter

    private var pickerLauncher: ActivityResultLauncher<PickerMediaParameter>? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_video
    }

    override fun initView() {
        val textTitle = requireView().findViewById<TextView>(ViewIds.tv_title)
        val headerParams = (textTitle.layoutParams as ConstraintLayout.LayoutParams)
        // Moves the title below the status bar: the top margin is the status bar height plus 20dp.
        // For example, a 72px bar at density 3 gives 72 + 60 = 132px.
        headerParams.topMargin = QMUIDisplayHelper.getStatusBarHeight(mContext) + QMUIDisplayHelper.dp2px(mContext, 20)
        textTitle.layoutParams = headerParams

        // registerForActivityResult must be called before the fragment is started, so it is done
        // during view setup and not inside the click handler.
        pickerLauncher = registerForActivityResult(PickerMediaContract()) { result ->
            if (result.isPicker) {
                // The picker is limited to one item, so only index 0 is read. A new pick is passed
                // under MODEL, while saved records from the list use MODEL1.
                startActivity<ToTextActivity>("MODEL" to result.resultData[0])
            }
        }
        requireView().findViewById<ImageView>(R.id.iv_select_video).setOnClickListener {
            pickerLauncher?.launch(
                PickerMediaParameter()
                    .video()
                    .max(1)
                    .requestCode(1)
            )
        }
        // listAdapter is lateinit, so setupRecyclerView has to run before loadRecords uses it.
        setupRecyclerView()
        loadRecords()
    }

    private fun setupRecyclerView() {
        listAdapter = TextRecordAdapter()
        listAdapter.setOnItemClickListener { _, _, position ->
            startActivity<ToTextActivity>("MODEL1" to listAdapter.getItem(position))
        }
        val recyclerView = requireView().findViewById<RecyclerView>(ViewIds.recycler_view)
        recyclerView.adapter = listAdapter
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.setHasFixedSize(true)
        listAdapter.setEmptyView(EmptyViewFactory.createEmptyView(recyclerView))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doEventMessage(event: RefreshEvent) {
        loadRecords()
    }

    private fun loadRecords() {
        // The query runs synchronously and "id desc" puts the highest id first. setList then
        // replaces everything the adapter held.
        val loadRecords: List<TextIdentifyModel> = LitePal.where("flag = ?", "2").order("id desc")
            .find(TextIdentifyModel::class.java)
        listAdapter.setList(loadRecords)
    }
}
