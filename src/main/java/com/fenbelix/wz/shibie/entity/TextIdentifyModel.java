/*
 * Recognition record that LitePal stores in the database and that also moves between screens as a
 * Parcelable. It keeps the kind flag, source path, name, date text and recognized content. The
 * Parcel constructor reads the six fields in the order writeToParcel writes them, id first, so a
 * record passed in an intent keeps its id.
 */
package com.fenbelix.wz.shibie.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.litepal.crud.LitePalSupport;

/**
 * @Describe 识别记录，保存在数据库中
 */
public class TextIdentifyModel extends LitePalSupport implements Parcelable {
    private long id;
    private int flag; // 0 图片, 1 音频, 2 视频
    private String path;
    private String name;
    private String date;
    private String content;

    public TextIdentifyModel() {
    }

    protected TextIdentifyModel(Parcel in) {
        id = in.readLong();
        flag = in.readInt();
        path = in.readString();
        name = in.readString();
        date = in.readString();
        content = in.readString();
    }

    public static final Creator<TextIdentifyModel> CREATOR = new Creator<TextIdentifyModel>() {
        @Override
        public TextIdentifyModel createFromParcel(Parcel in) {
            return new TextIdentifyModel(in);
        }

        @Override
        public TextIdentifyModel[] newArray(int size) {
            return new TextIdentifyModel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(flag);
        dest.writeString(path);
        dest.writeString(name);
        dest.writeString(date);
        dest.writeString(content);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getFlag() {
        return flag;
    }

    /**
     * VideoFragment lists only rows where this is 2. A video result saved with any other value
     * does not appear in that list.
     */
    public void setFlag(int flag) {
        this.flag = flag;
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

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
