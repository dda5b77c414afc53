/*
 * Shows the fragment_fashion layout; the view, data and click hooks are all left empty.
 */
package com.bravivio.bravivio_bjq.fragment;

import com.bravivio.bravivio_bjq.R;

public class FashionFragment extends BaseFragment {
    @Override
    public int getLayoutResId() {
        return R.layout.fragment_fashion;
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
