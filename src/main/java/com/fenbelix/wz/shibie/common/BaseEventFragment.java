/*
 * Fragment base that registers with EventBus in onCreate. Subclasses need a @Subscribe method, or
 * EventBus rejects the registration.
 */
package com.fenbelix.wz.shibie.common;

import android.os.Bundle;

import com.fenbelix.wz.shibie.base.BaseFragment;

/**
 * @Describe 接收 EventBus 事件的 Fragment，销毁时由 BaseFragment 注销
 */
public abstract class BaseEventFragment extends BaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEventBus();
    }
}
