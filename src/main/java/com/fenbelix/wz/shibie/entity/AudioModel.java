/*
 * LitePal-backed record of one audio recording: file path, name, date text and duration in
 * milliseconds. Values are set through the four-argument constructor and read back through the
 * getters.
 */
package com.fenbelix.wz.shibie.entity;

import org.litepal.crud.LitePalSupport;

/**
 * @Describe 录音记录，保存在数据库中
 */
public class AudioModel extends LitePalSupport {
    private long id;
    private String path;
    private String name;
    private String date;
    private long time; // 录音时长，毫秒

    /**
     * LitePal builds objects for rows read from the database through this no-argument constructor.
     */
    public AudioModel() {
    }

    public AudioModel(String path, String name, String date, long time) {
        this.path = path;
        this.name = name;
        this.date = date;
        this.time = time;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }

    public long getTime() {
        return time;
    }
}
