/*
 * Offers an audio pick button and a button that opens RecordListActivity, and lists stored records
 * whose flag is "1", highest id first. initView adjusts the title margin, registers the media
 * picker, wires both buttons, then builds the adapter and runs the first query. One picked audio
 * item goes to ToTextActivity under "MODEL", while a tapped list row goes under "MODEL1". A
 * RefreshEvent reruns the flag-"1" query on the main thread, so records with other flags never
 * appear here.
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
import com.fenbelix.wz.shibie.activity.RecordListActivity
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

class VoiceFragment : BaseEventFragment() {

    private lateinit var listAdapter: TextRecordAdapter

    /**
     * This is assigned only in initView, before the audio button's listener that launches it is
     * attached.
     */
    private var pickerLauncher: ActivityResultLauncher<PickerMediaParameter>? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_audio
    }

    override fun initView() {
        val textTitle = requireView().findViewById<TextView>(ViewIds.tv_title)
        val headerParams = (textTitle.layoutParams as ConstraintLayout.LayoutParams)
        headerParams.topMargin = QMUIDisplayHelper.getStatusBarHeight(mContext) + QMUIDisplayHelper.dp2px(mContext, 20)
        requireView().findViewById<TextView>(ViewIds.tv_title).setLayoutParams(headerParams)

        // Registration has to happen before the fragment is started, which is why it sits in
        // initView rather than inside the click handler.
        pickerLauncher = registerForActivityResult(PickerMediaContract()) { result ->
            if (result.isPicker) {
                // With max(1) in the request, index 0 is the single picked audio item. When
                // isPicker is false, no screen opens.
                startActivity<ToTextActivity>("MODEL" to result.resultData[0])
            }
        }
        requireView().findViewById<ImageView>(ViewIds.iv_select_audio).setOnClickListener {
            pickerLauncher?.launch(
                PickerMediaParameter()
                    .audio()
                    .max(1)
                    .requestCode(1)
            )
        }
        requireView().findViewById<ImageView>(ViewIds.iv_record_list).setOnClickListener {
            startActivity<RecordListActivity>()
        }
        // The adapter must exist before loadRecords assigns its list, because listAdapter is
        // lateinit.
        setupRecyclerView()
        loadRecords("1")
    }

    private fun setupRecyclerView() {
        listAdapter = TextRecordAdapter()
        listAdapter.setOnItemClickListener { _, _, position ->
            startActivity<ToTextActivity>("MODEL1" to listAdapter.getItem(position))
        }
        requireView().findViewById<RecyclerView>(ViewIds.recycler_view).adapter = listAdapter
        requireView().findViewById<RecyclerView>(ViewIds.recycler_view).layoutManager = LinearLayoutManager(mContext)
        requireView().findViewById<RecyclerView>(ViewIds.recycler_view).setHasFixedSize(true)
        listAdapter.setEmptyView(EmptyViewFactory.createEmptyView(requireView().findViewById<RecyclerView>(ViewIds.recycler_view)))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doEventMessage(event: RefreshEvent) {
        // Reloads this tab's own flag "1", whichever record was saved.
        loadRecords("1")
    }

    private fun loadRecords(flag: String) {
        // Only rows whose flag column equals the bound argument are returned, with the highest id
        // first. An empty result leaves the list with no rows.
        val loadRecords: List<TextIdentifyModel> = LitePal.where("flag = ?", flag).order("id desc")
            .find(TextIdentifyModel::class.java)
        listAdapter.setList(loadRecords)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
