/*
 * Carries an integer flag in an event that asks receivers to refresh.
 */
package com.fenbelix.wz.shibie.entity;

/**
 * @Describe 刷新 事件
 */
public class RefreshEvent {
    private final int flag;

    public RefreshEvent(int flag) {
        this.flag = flag;
    }

    public int getFlag() {
        return flag;
    }
}
