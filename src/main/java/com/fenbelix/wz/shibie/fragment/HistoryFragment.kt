/*
 * Shows every stored TextIdentifyModel record, highest id first, in a list whose rows open
 * ToTextActivity. initView moves the title below the status bar, builds the adapter and then runs
 * the first LitePal query. A RefreshEvent delivered on the main thread repeats the same query. The
 * lateinit listAdapter is shared by setup, loading and the event handler, so setup has to run
 * before any load.
 */
package com.fenbelix.wz.shibie.fragment

import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenbelix.wz.shibie.R
import com.fenbelix.wz.shibie.ViewIds
import com.fenbelix.wz.shibie.activity.ToTextActivity
import com.fenbelix.wz.shibie.adapter.TextRecordAdapter
import com.fenbelix.wz.shibie.common.BaseEventFragment
import com.fenbelix.wz.shibie.entity.RefreshEvent
import com.fenbelix.wz.shibie.entity.TextIdentifyModel
import com.fenbelix.wz.shibie.helper.EmptyViewFactory
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.support.v4.startActivity
import org.litepal.LitePal

class HistoryFragment : BaseEventFragment() {

    private lateinit var listAdapter: TextRecordAdapter

    override fun getLayoutId(): Int {
        return R.layout.fragment_record
    }

    override fun initView() {
        val textTitle = requireView().findViewById<TextView>(ViewIds.tv_title)
        val headerParams = (textTitle.layoutParams as ConstraintLayout.LayoutParams)
        // The margin is the status bar height plus 20dp. For example, a 72px status bar at density
        // 3 gives 72 + 60 = 132px.
        headerParams.topMargin = QMUIDisplayHelper.getStatusBarHeight(mContext) + QMUIDisplayHelper.dp2px(mContext, 20)
        requireView().findViewById<TextView>(ViewIds.tv_title).setLayoutParams(headerParams)

        // This must come before loadRecords, because loadRecords reads the lateinit listAdapter,
        // which throws if it is read before it is assigned.
        setupRecyclerView()
        loadRecords()
    }

    private fun setupRecyclerView() {
        listAdapter = TextRecordAdapter()
        // A tapped row passes its record under the key "MODEL1", the same key the image and voice
        // tabs use for list taps.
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
        // The same precondition applies here: an event reaching this handler before initView has
        // run would find listAdapter unassigned.
        loadRecords()
    }

    private fun loadRecords() {
        // Unlike the image and voice tabs, this query has no flag filter, so records of every flag
        // are listed.
        val loadRecords: List<TextIdentifyModel> = LitePal.order("id desc")
            .find(TextIdentifyModel::class.java)
        listAdapter.setList(loadRecords)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
