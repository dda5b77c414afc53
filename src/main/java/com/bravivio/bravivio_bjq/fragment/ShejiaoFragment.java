/*
 * Supplies only the framgent_shejiao layout; its view, data and click hooks do nothing.
 */
package com.bravivio.bravivio_bjq.fragment;

import com.bravivio.bravivio_bjq.R;

/**
 * 社交
 */
public class ShejiaoFragment extends BaseFragment {
    @Override
    public int getLayoutResId() {
        return R.layout.framgent_shejiao;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initClick() {

    }
}
