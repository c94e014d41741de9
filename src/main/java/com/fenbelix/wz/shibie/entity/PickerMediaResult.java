/*
 * Carries a picker's outcome back to the screen that asked for it, tagged with that screen's
 * request code.
 */
package com.fenbelix.wz.shibie.entity;

import java.util.ArrayList;

/**
 * @Describe 活动交互返回结果数据封装类
 */
public class PickerMediaResult {
    private boolean isPicker = false;
    private final ArrayList<MediaModel> resultData = new ArrayList<>();
    private final int requestCode;

    public PickerMediaResult(int requestCode) {
        this.requestCode = requestCode;
    }

    public void addData(ArrayList<MediaModel> resultData) {
        // Set even for an empty list, so isPicker tells that a result was delivered, not that
        // items were chosen.
        this.isPicker = true;
        this.resultData.clear();
        this.resultData.addAll(resultData);
    }

    public int getRequestCode() {
        return requestCode;
    }

    public ArrayList<MediaModel> getResultData() {
        return resultData;
    }

    public boolean isPicker() {
        return isPicker;
    }
}
