/*
 * Pager adapter that serves a caller-supplied list of fragments: the page count is the list size,
 * and each position returns the fragment at that index.
 */
package com.belbera.quicklive.app.ui.Live.watch;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 详情页的标签页（简介、回看）
 */
public class DetailViewPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;

    public DetailViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        // The list is kept as given, not copied.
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
}
