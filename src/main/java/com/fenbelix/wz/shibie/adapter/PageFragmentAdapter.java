/*
 * Feeds a list of fragments to a view pager, one page per entry, in list order.
 */
package com.fenbelix.wz.shibie.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.fenbelix.wz.shibie.base.BaseFragment;

import java.util.ArrayList;

/**
 * @Describe 滑动fragment 适配器
 */
public class PageFragmentAdapter extends FragmentPagerAdapter {
    private ArrayList<BaseFragment> fragments; // 被管理的fragment队列
    private ArrayList<String> titles;

    /**
     * 默认构造实例，管理的碎片
     */
    public PageFragmentAdapter(FragmentManager fm, ArrayList<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
        // A null list becomes empty, so getCount returns 0 and no page is requested.
        if (this.fragments == null)
            this.fragments = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A title is used only when the title list exists and has exactly one entry per fragment;
        // otherwise the superclass default is returned.
        return titles != null && titles.size() == fragments.size() ? titles.get(position) : super.getPageTitle(position);
    }


}
