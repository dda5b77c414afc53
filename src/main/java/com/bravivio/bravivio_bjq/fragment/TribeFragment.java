/*
 * Builds the top-level tribe screen as three swipeable pages under a sliding tab bar: square,
 * friend circle and tribe. The titles and fragments lists are filled in the same order, so index i
 * of one labels index i of the other. Each page gets its dynamic_type argument (0, 1 and 2) before
 * the adapter takes the lists.
 */
package com.bravivio.bravivio_bjq.fragment;

import android.support.v4.app.Fragment;

import com.bravivio.android.base.extend.adapter.BravivioPageFragmentAdapter;
import com.bravivio.android.base.views.control.BravivioViewPager;
import com.bravivio.bravivio_bjq.R;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;

public class TribeFragment extends BaseFragment {

    private SlidingTabLayout android_base_tabLayout;
    private BravivioViewPager android_base_viewPager;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ArrayList<String> titles = new ArrayList<>();

    @Override
    public void initView() {
        android_base_tabLayout = getView(R.id.android_base_tabLayout);
        android_base_viewPager = getView(R.id.android_base_viewPager);
    }

    @Override
    public void initData() {
        titles.add("广场");
        titles.add("朋友圈");
        titles.add("部落");
        SquareFragment squareFragment = new SquareFragment();
        squareFragment.getExtras().putInt("dynamic_type", 0);
        FriendCircleFragment friendCircleFragment = new FriendCircleFragment();
        friendCircleFragment.getExtras().putInt("dynamic_type", 1);
        TribeItemFragment tribeItemFragment = new TribeItemFragment();
        tribeItemFragment.getExtras().putInt(TribeItemFragment.EXTRA_DYNAMIC_TYPE, 2);
        fragments.add(squareFragment);
        fragments.add(friendCircleFragment);
        fragments.add(tribeItemFragment);
        // The child fragment manager is used because these pages live inside this fragment. The
        // tab layout is bound only after the pager has its adapter, because it takes its tabs from
        // that adapter's titles.
        BravivioPageFragmentAdapter pageFragmentAdapter = new BravivioPageFragmentAdapter(getChildFragmentManager());
        pageFragmentAdapter.setFragments(fragments);
        pageFragmentAdapter.setTitles(titles);
        android_base_viewPager.setAdapter(pageFragmentAdapter);
        android_base_tabLayout.setViewPager(android_base_viewPager);
    }

    @Override
    public void initClick() {

    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_tribe;
    }
}
