/*
 * Same fragment pager, but it reports POSITION_NONE for every page, so notifyDataSetChanged
 * destroys and re-instantiates all pages instead of keeping them.
 */
package com.nordaria.xiaofang.adapter;

import android.app.Fragment;
import android.app.FragmentManager;

import java.util.List;

/**
 * 题库首页的ViewPager适配器，notifyDataSetChanged 时重建所有页面
 */
public class RefreshFragmentPagerAdapter extends DownloadFragmentPagerAdapter {

    public RefreshFragmentPagerAdapter(FragmentManager fragmentManager, List<Fragment> list) {
        super(fragmentManager, list);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
