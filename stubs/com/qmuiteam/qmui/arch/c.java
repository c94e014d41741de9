// Stand-in for QMUI arch (unserved): QMUIFragment, under its obfuscated name com.qmuiteam.qmui.arch.c.
package com.qmuiteam.qmui.arch;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * 基类Fragment: 视图由 N() 创建, 创建后回调 Y(root)
 */
public abstract class c extends Fragment {

    /**
     * 创建根视图 (QMUIFragment.onCreateView)
     */
    protected abstract View N();

    /**
     * 根视图创建完成 (QMUIFragment.onViewCreated), 默认不做事
     */
    protected void Y(View root) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return N();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Y(view);
    }
}
