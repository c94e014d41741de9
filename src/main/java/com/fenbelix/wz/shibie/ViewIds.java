/*
 * Int constants that copy the values of the same-named R.id entries, so code can refer to view ids
 * through one class. Each field takes its value from R.id when the class initializes, so a new
 * view needs its R.id entry before a field here can name it.
 */
package com.fenbelix.wz.shibie;

/**
 * @Describe 视图 id，与 R.id 同名
 */
public final class ViewIds {
    /**
     * top_bar and topBar are separate ids. The about and feedback screens look up top_bar, so
     * swapping the two would find a different view or none.
     */
    public static final int top_bar = R.id.top_bar;
    public static final int web_view = R.id.web_view;
    public static final int topBar = R.id.topBar;
    public static final int etText = R.id.etText;
    public static final int ivCopy = R.id.ivCopy;
    public static final int container = R.id.container;
    public static final int recycler_view = R.id.recycler_view;
    public static final int tv_record = R.id.tv_record;
    public static final int btn_record = R.id.btn_record;
    public static final int fl_container = R.id.fl_container;
    public static final int tv_sound_record_duration = R.id.tv_sound_record_duration;
    public static final int wave_view = R.id.wave_view;
    public static final int tv_title = R.id.tv_title;
    public static final int btn_feedback = R.id.btn_feedback;
    public static final int btn_about_us = R.id.btn_about_us;
    public static final int btn_privacy_policy = R.id.btn_privacy_policy;
    public static final int btn_user_agreement = R.id.btn_user_agreement;
    public static final int iv_select_audio = R.id.iv_select_audio;
    public static final int iv_record_list = R.id.iv_record_list;
    public static final int iv_select_picture = R.id.iv_select_picture;
    public static final int iv_request_permission = R.id.iv_request_permission;
}
