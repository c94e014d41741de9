/*
 * Parcelable description of one picked media file. It carries the path, display name, size both
 * formatted and in bytes, duration in milliseconds and as text, MIME type, pixel width and height,
 * and a kind flag. It moves between screens in intents: writeToParcel writes it, and CREATOR
 * rebuilds it through the Parcel constructor. Equality and hashing use the path alone, so lists
 * and sets treat two models for the same file as one item.
 */
package com.fenbelix.wz.shibie.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @Describe 媒体资源（图片、视频、音频），以路径判断是否为同一资源
 */
public class MediaModel implements Parcelable {
    private String path;
    private String name;
    private String size; // 格式化后的大小
    private long sizeV; // 字节数
    private long duration; // 毫秒
    private String durationStr; // 格式化后的时长
    private String mimeType;
    private int width;
    private int height;
    private int flag; // 0 图片, 1 音频, 2 视频

    public MediaModel() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding or moving a field in
     * one method but not the other shifts every later value.
     */
    protected MediaModel(Parcel in) {
        path = in.readString();
        name = in.readString();
        size = in.readString();
        sizeV = in.readLong();
        duration = in.readLong();
        durationStr = in.readString();
        mimeType = in.readString();
        width = in.readInt();
        height = in.readInt();
        flag = in.readInt();
    }

    public static final Creator<MediaModel> CREATOR = new Creator<MediaModel>() {
        @Override
        public MediaModel createFromParcel(Parcel in) {
            return new MediaModel(in);
        }

        @Override
        public MediaModel[] newArray(int size) {
            return new MediaModel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(name);
        dest.writeString(size);
        dest.writeLong(sizeV);
        dest.writeLong(duration);
        dest.writeString(durationStr);
        dest.writeString(mimeType);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(flag);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        // Other fields are ignored, so a model with a different name or size still equals one with
        // the same path. When path is null, this returns false.
        return o instanceof MediaModel && path != null && path.equals(((MediaModel) o).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public long getSizeV() {
        return sizeV;
    }

    public void setSizeV(long sizeV) {
        this.sizeV = sizeV;
    }

    /**
     * Returns the formatted text, not the millisecond value stored beside it.
     */
    public String getDuration() {
        return durationStr;
    }

    /**
     * Both forms are set in one call so the number and its text stay in step.
     */
    public void setDuration(long duration, String durationStr) {
        this.duration = duration;
        this.durationStr = durationStr;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
