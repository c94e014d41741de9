// Stand-in for BaseRecyclerViewAdapterHelper 3.x (unserved): OnItemClickListener, under its obfuscated name.
package com.chad.library.a.a.c;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * 条目点击监听
 */
public interface d_2 {
    void c(BaseQuickAdapter<?, ?> adapter, View view, int position);
}
