/*
 * Shows the about screen, whose two rows open ServerUrl.protocol in a browser and dial a fixed
 * number through ToolUtils.callPhone.
 */
package com.bravivio.bravivio_bjq.activity.my;

import android.view.View;

import com.bravivio.android.base.AIntent;
import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.activity.BaseActivity;
import com.bravivio.bravivio_bjq.server.ServerUrl;
import com.bravivio.bravivio_bjq.util.ToolUtils;

/**
 * 功能描述：关于
 */
public class AboutActivity extends BaseActivity {

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
        setHeadTitle(getString(R.string.aboutTitle));
    }

    @Override
    public void initClick() {
        findViewById(R.id.tv_xieyi).setOnClickListener(this);
        findViewById(R.id.ll_phone).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // super.onClick runs first so the base class still sees every click; ids other than these
        // two reach default and do nothing here.
        super.onClick(view);
        switch (view.getId()){
            case R.id.tv_xieyi:
                AIntent.startBrowser(context, ServerUrl.protocol);
                break;
            case R.id.ll_phone:
                ToolUtils.callPhone(context, "13000000000");
                break;
            default:
                break;
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_about;
    }

}
