// Stand-in for QMUI arch (unserved): QMUIFragment.
package com.qmuiteam.qmui.arch;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * 基类Fragment: 视图由 onCreateView() 创建, 创建后回调 onViewCreated(root)
 */
public abstract class QMUIFragment extends Fragment {

    /**
     * 创建根视图
     */
    protected abstract View onCreateView();

    /**
     * 根视图创建完成, 默认不做事
     */
    protected void onViewCreated(View root) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is returned as it is, while QMUI wraps it in a SwipeBackLayout for
        // swipe-to-go-back.
        return onCreateView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewCreated(view);
    }
}
