/*
 * Builds in code a vertical stack of a SlidingTabLayout, a one-pixel divider and a
 * BravivioViewPager, and feeds the pager through a BravivioPageFragmentAdapter on the child
 * fragment manager. Titles, pages, the equal-width flag and the page listener are kept in fields
 * so they can be set before the view exists. onCreateView applies them, and each setter also
 * applies its own value directly while the view is alive. onDestroyView drops the view references,
 * so calls made after it only update the fields until the view is built again.
 */
package com.bravivio.android.base.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bravivio.android.base.R;
import com.bravivio.android.base.extend.adapter.BravivioPageFragmentAdapter;
import com.bravivio.android.base.views.control.BravivioViewPager;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A strip of tabs over a pager of the fragments added to it, one tab per fragment. Add the pages
 * before or after the fragment is shown.
 */
public class BravivioHeadTabFragment extends Fragment {

    /**
     * Parallel lists: the title at index i labels the page at index i, and addItem always grows
     * both together.
     */
    private final List<String> titles = new ArrayList<>();
    private final List<Fragment> pages = new ArrayList<>();
    private boolean tabSpaceEqual;
    private ViewPager.OnPageChangeListener onPageChangeListener;
    private SlidingTabLayout tabLayout;
    private BravivioViewPager viewPager;
    private BravivioPageFragmentAdapter adapter;

    /**
     * Adds a page under a tab with this title.
     */
    public void addItem(String title, Fragment page) {
        titles.add(title);
        pages.add(page);
        // adapter is null before onCreateView and after onDestroyView; then only the lists change,
        // and the next onCreateView picks them up.
        if (adapter != null) {
            // The adapter holds copies, so both lists are handed over again before it is notified.
            adapter.setTitles(titles);
            adapter.setFragments(pages);
            adapter.notifyDataSetChanged();
            // The tab strip is refreshed separately from the pager so that a tab appears for the
            // new page.
            tabLayout.notifyDataSetChanged();
        }
    }

    /**
     * Whether the tabs share the width equally.
     */
    public void setTabSpaceEqual(boolean tabSpaceEqual) {
        this.tabSpaceEqual = tabSpaceEqual;
        if (tabLayout != null) {
            tabLayout.setTabSpaceEqual(tabSpaceEqual);
        }
    }

    /**
     * Told when the user turns to another page.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // The old listener is removed first so that replacing one never leaves two on the pager;
        // passing null only removes it.
        if (viewPager != null && onPageChangeListener != null) {
            viewPager.removeOnPageChangeListener(onPageChangeListener);
        }
        onPageChangeListener = listener;
        if (viewPager != null && listener != null) {
            viewPager.addOnPageChangeListener(listener);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        tabLayout = new SlidingTabLayout(inflater.getContext());
        tabLayout.setBackgroundResource(R.color.colorPrimary);
        // 44dp converted to pixels, e.g. 132 px at a density of 3.
        int tabHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics());
        root.addView(tabLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, tabHeight));
        View line = new View(inflater.getContext());
        line.setBackgroundColor(Color.parseColor("#eeeeee"));
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        viewPager = new BravivioViewPager(inflater.getContext());
        // FragmentPagerAdapter names its fragments after the container's id, and a view built in
        // code has none, so the pager is given one.
        viewPager.setId(R.id.android_base_headTabPager);
        // A height of 0 with weight 1 lets the pager fill whatever space the tabs and divider
        // leave.
        root.addView(viewPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        // The pages are children of this fragment, so their lifecycle follows it.
        adapter = new BravivioPageFragmentAdapter(getChildFragmentManager());
        adapter.setTitles(titles);
        adapter.setFragments(pages);
        viewPager.setAdapter(adapter);
        tabLayout.setTabSpaceEqual(tabSpaceEqual);
        // setViewPager reads the pager's adapter for its tabs, so it must come after setAdapter.
        tabLayout.setViewPager(viewPager);
        if (onPageChangeListener != null) {
            viewPager.addOnPageChangeListener(onPageChangeListener);
        }
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that no field keeps a destroyed layout, and so the setters fall back to
        // storing values only.
        tabLayout = null;
        viewPager = null;
        adapter = null;
    }
}
