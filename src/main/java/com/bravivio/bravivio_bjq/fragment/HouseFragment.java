/*
 * Fragment that only supplies the fragment_house layout; its view, data and click hooks do
 * nothing.
 */
package com.bravivio.bravivio_bjq.fragment;

import com.bravivio.bravivio_bjq.R;

public class HouseFragment extends BaseFragment {
    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initClick() {

    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_house;
    }
}
