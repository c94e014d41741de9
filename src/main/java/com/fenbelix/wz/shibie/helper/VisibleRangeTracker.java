/*
 * Turns RecyclerView scroll events into per-item visible and hidden notifications. The scroll
 * listener reads the first and last visible positions from the LinearLayoutManager.
 * updateVisibleRange compares them with the stored range, reports each position that entered or
 * left it, and then stores the new bounds. The range is tracked even while no listener is set, so
 * a listener added later is told only about later changes.
 */
package com.fenbelix.wz.shibie.helper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** 统计RecyclerView的可见范围变化 */
public class VisibleRangeTracker {
  /** 可见开始索引 */
  private int firstVisible = -1;
  /** 可见结束索引 */
  private int lastVisible;
  /** 监听器 */
  private RangeListener listener;
  /** 滚动事件处理 */
  private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
      super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
      super.onScrolled(recyclerView, dx, dy);
      // The cast requires a LinearLayoutManager or a subclass; any other manager throws
      // ClassCastException.
      final LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
      if (manager == null) {
        return;
      }
      final int first = manager.findFirstVisibleItemPosition();
      final int last = manager.findLastVisibleItemPosition();
      // A last position below zero means nothing is laid out, so no update is made.
      final int visibleCount = last < 0 ? 0 : last - first + 1;
      if (visibleCount == 0) {
        return;
      }
      updateVisibleRange(first, last);
    }
  };

  /**
   * 更新过程
   *
   * @param first 当前第一个可见索引
   * @param last  当前最后一个可见索引
   */
  private void updateVisibleRange(int first, int last) {
    final int count = last - first + 1;
    if (count <= 0) {
      return;
    }
    // A value of -1 means no range has been seen yet; the first update reports every position from
    // first to last as visible.
    if (firstVisible == -1) {
      firstVisible = first;
      lastVisible = last;
      int start = first;
      while (start < lastVisible + 1) {
        if (listener != null) {
          listener.onItemVisible(start);
        }
        start++;
      }
      return;
    }
    if (first != firstVisible) {
      // Example: with a stored range of 3..7 and a new range of 5..9, this step reports 3 and 4
      // hidden, and the last-edge step below reports 8 and 9 visible.
      if (first > firstVisible) {
        int start = firstVisible;
        while (start < first) {
          if (listener != null) {
            listener.onItemHidden(start);
          }
          start++;
        }
      } else {
        int start = first;
        while (start < firstVisible) {
          if (listener != null) {
            listener.onItemVisible(start);
          }
          start++;
        }
      }
      // 赋值
      firstVisible = first;
    }

    // The bottom edge is handled independently of the top. A larger last reports lastVisible+1
    // through last as visible; a smaller one reports last+1 through lastVisible as hidden.
    if (last != lastVisible) {
      if (last > lastVisible) {
        int end = lastVisible;
        while (end < last) {
          if (listener != null) {
            listener.onItemVisible(end + 1);
          }
          end++;
        }
      } else {
        int end = last;
        while (end < lastVisible) {
          if (listener != null) {
            listener.onItemHidden(end + 1);
          }
          end++;
        }
      }
      // 赋值
      lastVisible = last;
    }
  }

  /**
   * 设置监听器
   *
   * @param listener 监听器
   */
  public void setListener(RangeListener listener) {
    this.listener = listener;
  }

  /**
   * 关联RecycleView
   *
   * @param recyclerView 待监听布局
   */
  public void attachTo(RecyclerView recyclerView) {
    recyclerView.addOnScrollListener(scrollListener);
  }

  /** 范围变换监听 */
  public interface RangeListener {
    /**
     * 新项目开始可见
     *
     * @param position 索引
     */
    void onItemVisible(int position);

    /**
     * 有项目开始不可见
     *
     * @param position 索引
     */
    void onItemHidden(int position);
  }
}
