/*
 * Binds recognition-record rows: a thumbnail, a name, a date and a type label whose text and
 * colours depend on the record's flag. Flag 1 rows show a padded audio icon. Other rows load the
 * image at the record path, cropped and rounded. Flags 0, 1 and 2 map to image, audio and video
 * labels.
 */
package com.fenbelix.wz.shibie.adapter;

import android.widget.ImageView;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fenbelix.wz.shibie.R;
import com.fenbelix.wz.shibie.entity.TextIdentifyModel;

/**
 * @Describe 识别记录 适配器
 */
public final class TextRecordAdapter extends BaseQuickAdapter<TextIdentifyModel, BaseViewHolder> {

    public TextRecordAdapter() {
        // The adapter starts without items.
        super(R.layout.item_text_identify_record, null);
    }

    @Override
    protected void convert(BaseViewHolder holder, TextIdentifyModel item) {
        ImageView imageView = holder.getView(R.id.iv_image);
        if (item.getFlag() == 1) {
            imageView.setImageResource(R.mipmap.ic_audio_icon);
            int padding = SizeUtils.dp2px(10.0F);
            // Padding is set here and cleared in the other branch because row views are reused, so
            // an image row must not keep an audio row's 10dp inset.
            imageView.setPadding(padding, padding, padding, padding);
        } else {
            // CenterCrop runs before RoundedCorners, so the 10dp corners are cut from the already
            // cropped bitmap.
            Glide.with(getContext()).load(item.getPath()).apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(SizeUtils.dp2px(10.0F)))).into(imageView);
            imageView.setPadding(0, 0, 0, 0);
        }
        holder.setText(R.id.tv_name, item.getName());
        holder.setText(R.id.tv_time, item.getDate());
        int indexColor;
        int backGroundColor;
        switch (item.getFlag()) {
            case 0:
                indexColor = R.color.c_bc65ff;
                backGroundColor = R.color.c_ebd5fc;
                holder.setText(R.id.tv_type, "图片提取文字");
                break;
            case 1:
                indexColor = R.color.c_04d1c8;
                backGroundColor = R.color.c_d2fffd;
                holder.setText(R.id.tv_type, "音频提取文字");
                break;
            case 2:
                indexColor = R.color.c_56c67c;
                backGroundColor = R.color.c_dbfbe6;
                holder.setText(R.id.tv_type, "视频提取文字");
                break;
            // Any other flag returns before the label text and colours are set, leaving whatever
            // the reused view last showed.
            default:
                return;
        }
        holder.setTextColor(R.id.tv_type, ColorUtils.getColor(indexColor));
        holder.setBackgroundColor(R.id.tv_type, ColorUtils.getColor(backGroundColor));
    }
}
