/*
 * Inflates the empty-list placeholder with the RecyclerView as parent, so layout params resolve,
 * but without attaching it; the adapter adds it to the list.
 */
package com.fenbelix.wz.shibie.helper;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fenbelix.wz.shibie.R;

/** 列表空数据时的占位视图 */
public class EmptyViewFactory {
  public static View createEmptyView(RecyclerView recyclerView) {
    return LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.view_empty, recyclerView, false);
  }
}
