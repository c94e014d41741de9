/*
 * Holds the options for a media picker: kind of media, minimum and maximum counts, request code
 * and preselected items. Setters return this so options can be chained, e.g. new
 * PickerMediaParameter().video().max(9). Only type, min and max go through the Parcel, written and
 * read in that order. A copy rebuilt from a parcel therefore has request code 1001 and an empty
 * preselection.
 */
package com.fenbelix.wz.shibie.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * @Describe 选择图片、视频、音频 参数封装
 */
public class PickerMediaParameter implements Parcelable {
    private int type = TYPE_PICTURE; // 1 图片, 2 视频, 3 音频
    private int min = 1; // 最小张数
    private int max = 1; // 最大张数
    /**
     * Stays DEFAULT_REQUEST_CODE when requestCode is never called.
     */
    private int requestCode = DEFAULT_REQUEST_CODE; // 请求码
    private final ArrayList<MediaModel> pickerData = new ArrayList<>();

    public static final String PICKER_MEDIA = "PickerMediaOptions";
    public static final String PICKER_MEDIA_DATA = "PickerMedia";
    public static final int DEFAULT_REQUEST_CODE = 1001; // 默认请求码
    /**
     * 1000 is this class's own result code, not Activity.RESULT_OK, which is -1.
     */
    public static final int RESULT_OK = 1000; // 默认结果码
    public static final int TYPE_PICTURE = 1; // 图片
    public static final int TYPE_VIDEO = 2; // 视频
    public static final int TYPE_AUDIO = 3; // 音频


    public PickerMediaParameter() {
    }

    /**
     * The read order must match writeToParcel, type then min then max; changing either side alone
     * mixes up the values.
     */
    protected PickerMediaParameter(Parcel in) {
        type = in.readInt();
        min = in.readInt();
        max = in.readInt();
    }

    public static final Creator<PickerMediaParameter> CREATOR = new Creator<PickerMediaParameter>() {
        @Override
        public PickerMediaParameter createFromParcel(Parcel in) {
            return new PickerMediaParameter(in);
        }

        @Override
        public PickerMediaParameter[] newArray(int size) {
            return new PickerMediaParameter[size];
        }
    };

    public int getType() {
        return type;
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }

    public int getRequestCode() {
        return requestCode;
    }

    /**
     * Returns the live list, so changes made through it alter this parameter.
     */
    public ArrayList<MediaModel> getPickerData() {
        return pickerData;
    }


    /**
     * type 选择类型
     */
    public PickerMediaParameter picture() {
        this.type = TYPE_PICTURE;
        return this;
    }

    public PickerMediaParameter video() {
        this.type = TYPE_VIDEO;
        return this;
    }

    public PickerMediaParameter audio() {
        this.type = TYPE_AUDIO;
        return this;
    }

    /**
     * 最小选择张数
     */
    public PickerMediaParameter min(int min) {
        this.min = min;
        return this;
    }

    /***
     *  最大选择张数
     */
    public PickerMediaParameter max(int max) {
        this.max = max;
        return this;
    }

    /**
     * 请求码
     */
    public PickerMediaParameter requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /**
     * 传递的数据
     */
    public PickerMediaParameter pickerData(List<MediaModel> pickerData) {
        // The given items are copied in and replace any earlier ones; the caller's list itself is
        // not kept.
        this.pickerData.clear();
        this.pickerData.addAll(pickerData);
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(min);
        dest.writeInt(max);
    }
}
