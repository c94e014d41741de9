/*
 * Shows a grid of media items and tracks which ones the user has ticked, up to a maximum count.
 * Clicks come back to this adapter itself. It adds or removes the item in one shared selection
 * list and refreshes the affected rows, and convert draws each checkbox from that same list. When
 * the cap is reached, an optional listener is told instead of adding the item. A cap of one is the
 * exception: the old pick is swapped for the new one.
 */
package com.fenbelix.wz.shibie.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fenbelix.wz.shibie.R;
import com.fenbelix.wz.shibie.entity.MediaModel;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;

import java.util.ArrayList;
import java.util.List;

public class MediaPickerAdapter extends BaseQuickAdapter<MediaModel, BaseViewHolder> implements OnItemClickListener { // 选择媒体适配器

    /**
     * Membership is tested with contains and remove, so it depends on MediaModel equality.
     */
    private final ArrayList<MediaModel> selectedData; // 已选择的媒体集合
    private final int maxCount; // 最大可选择数量

    public MediaPickerAdapter(List<MediaModel> pictureList, int maxCount) {
        super(R.layout.item_picker_media, pictureList);
        selectedData = new ArrayList<>();
        setOnItemClickListener(this);
        this.maxCount = maxCount;
    }

    /**
     * The given items are copied into a list the adapter owns, so later changes to the caller's
     * list do not alter the selection.
     */
    public MediaPickerAdapter(List<MediaModel> pictureList, int maxCount, ArrayList<MediaModel> selectedData) {
        super(R.layout.item_picker_media, pictureList);
        this.selectedData = new ArrayList<>();
        setOnItemClickListener(this);
        this.maxCount = maxCount;
        this.selectedData.clear();
        this.selectedData.addAll(selectedData);
    }

    @Override
    protected void convert(BaseViewHolder holder, MediaModel item) {
        QMUIRadiusImageView2 ivItem = holder.getView(R.id.qiv2_item);
        // Flag 1 items get a fixed audio icon instead of a loaded image.
        if (item.getFlag() == 1) {
            ivItem.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            ivItem.setImageResource(R.drawable.icon_audio);
        } else {
            ivItem.setScaleType(ImageView.ScaleType.CENTER_CROP);
            com.bumptech.glide.Glide.with(getContext()).load(item.getPath()).into(ivItem);
        }
        CheckBox cbItem = holder.getView(R.id.cb_item);
        cbItem.clearFocus();
        cbItem.setChecked(selectedData.contains(item));

        TextView tvItem = holder.getView(R.id.tv_item);
        // Flag 0 hides the duration text; any other flag shows item.getDuration().
        if (item.getFlag() == 0) {
            tvItem.setVisibility(View.GONE);
        } else {
            tvItem.setVisibility(View.VISIBLE);
            tvItem.setText(item.getDuration());
        }
    }

    /**
     * 获取被选择的数据
     */
    public ArrayList<MediaModel> getSelectedData() {
        // Returns the live list, not a copy, so changes made through it show up in the checkboxes
        // on the next bind.
        return selectedData;
    }

    //------------------------ 选择数量限制 start ------------------------
    private OnSelectLimitListener limitListener; // 选择数量达到上限的监听器

    /**
     *  选择数量达到上限的监听器
     */
    public void setOnSelectLimitListener(OnSelectLimitListener limitListener) {
        this.limitListener = limitListener;
    }

    public interface OnSelectLimitListener {
        void onSelectLimit();
    }

    @Override // 监听选择

    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        MediaModel info = getItem(position);
        if (selectedData.contains(info)) {
            selectedData.remove(info);
        } else {
            // Example: with a cap of 1 and A already chosen, tapping B clears A, refreshes A's
            // row, then falls through to add B.
            if (maxCount == 1 && selectedData.size() == maxCount) { // 最大长度为 1 时，先移除之前选择的那个
                int index = getItemPosition(selectedData.get(0));
                selectedData.clear();
                notifyItemChanged(index); // 刷新被移除的条目
            } else if (selectedData.size() == maxCount) {
                if (limitListener != null) {
                    limitListener.onSelectLimit();
                }
                return;
            }
            selectedData.add(info);
        }
        notifyItemChanged(position);
    }
    //------------------------ 选择数量限制 end ------------------------
}
