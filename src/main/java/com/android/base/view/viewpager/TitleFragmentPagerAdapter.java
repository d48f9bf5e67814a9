/*
 * FragmentPagerAdapter over a fixed list of fragments and titles. It uses the deprecated
 * one-argument constructor, which keeps the behaviour of sending setUserVisibleHint to pages;
 * BaseTabFragment turns those hints into visibility callbacks. The page count is the size of the
 * fragment list.
 */
package com.android.base.view.viewpager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 标签页的 Fragment 适配器: 第 i 页是 fragments[i], 标题 titles[i]; 不在屏幕上的页 userVisibleHint 为 false
 */
public class TitleFragmentPagerAdapter extends FragmentPagerAdapter {

    private final String[] titles;
    private final ArrayList<Fragment> fragments;

    @SuppressWarnings("deprecation")
    public TitleFragmentPagerAdapter(String[] titles, ArrayList<Fragment> fragments, FragmentManager fm) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles needs at least as many entries as fragments, or this throws
        // ArrayIndexOutOfBoundsException.
        return titles[position];
    }
}
