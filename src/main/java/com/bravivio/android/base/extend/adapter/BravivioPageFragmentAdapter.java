/*
 * Serves a FragmentPagerAdapter from two lists it owns, one of fragments and one of titles, paired
 * by index. The setters copy the given lists, so later changes to the caller's lists reach the
 * pager only after a setter runs again and notifyDataSetChanged is called.
 */
package com.bravivio.android.base.extend.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A pager over fragments, each page titled from the list of titles at the same index.
 */
public class BravivioPageFragmentAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public BravivioPageFragmentAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    public void setFragments(List<Fragment> fragments) {
        this.fragments.clear();
        this.fragments.addAll(fragments);
    }

    public void setTitles(List<String> titles) {
        this.titles.clear();
        this.titles.addAll(titles);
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
        // Titles may be fewer than fragments; a page past the end of titles gets null instead of
        // an exception, e.g. with 3 fragments and 2 titles, page 2 has no title.
        return position < titles.size() ? titles.get(position) : null;
    }
}
