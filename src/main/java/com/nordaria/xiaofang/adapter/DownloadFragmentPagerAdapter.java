/*
 * Pager adapter over a fixed list of framework fragments. instantiateItem and destroyItem share
 * one FragmentTransaction to add, reattach or detach pages, and finishUpdate commits it. Each
 * fragment is tagged with the container id and its position, so a detached page is found again
 * instead of being added twice. setPrimaryItem keeps menu visibility and the user-visible hint on
 * for the current page only.
 */
package com.nordaria.xiaofang.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager的适配器，页面是 android.app.Fragment，由 FragmentManager 添加、附着和分离
 */
public class DownloadFragmentPagerAdapter extends PagerAdapter {
    private FragmentManager fragmentManager;
    private List<Fragment> list;
    private FragmentTransaction curTransaction;
    private Fragment currentPrimaryItem;

    public DownloadFragmentPagerAdapter(FragmentManager fragmentManager, List<Fragment> list) {
        this.fragmentManager = fragmentManager;
        this.list = list;
    }

    public Fragment getItem(int i) {
        return list.get(i);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }
        // For container id 5 and position 2 the tag is "android:switcher:5:2". The lookup finds a
        // fragment detached earlier at that position and reattaches it; the list entry is added
        // only when nothing is found.
        String tag = "android:switcher:" + container.getId() + ":" + position;
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            curTransaction.attach(fragment);
        } else {
            fragment = getItem(position);
            curTransaction.add(container.getId(), fragment, tag);
        }
        // New or reattached pages start hidden from menus and marked not visible, unless they are
        // already the primary page.
        if (fragment != currentPrimaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }
        // Detaching keeps the fragment in the manager under its tag, so a later instantiateItem
        // for the same position reattaches it.
        curTransaction.detach((Fragment) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != currentPrimaryItem) {
            if (currentPrimaryItem != null) {
                currentPrimaryItem.setMenuVisibility(false);
                currentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            currentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (curTransaction != null) {
            // Committing with state loss allowed avoids an exception if the pager updates after
            // the activity has saved its state. Running pending transactions right away creates
            // the views that isViewFromObject compares against.
            curTransaction.commitAllowingStateLoss();
            curTransaction = null;
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
