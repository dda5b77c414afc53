package com.bravivio.bravivio_bjq.activity;

import com.bravivio.bravivio_bjq.R;

/**
 * The main screen, opened after logging in.
 */
public class MainActivity extends BaseActivity {

    @Override
    public int getLayoutResId() {
        return R.layout.activity_main;
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
        setHeadTitle(getString(R.string.app_name));
        hideBackkey();
    }

    @Override
    public void initClick() {
    }
}
