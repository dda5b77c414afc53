/*
 * Shows the upgrade-group screen with a count label and three upgrade buttons. The activity
 * registers itself as their click listener, so taps arrive in onClick, which first passes them to
 * the base handler and then switches on the view id.
 */
package com.bravivio.bravivio_bjq.activity.msg;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.activity.BaseActivity;

/**
 * 升级群
 */
public class UpgradeGroupActivity extends BaseActivity {
    private TextView tv_group_count;
    private Button btn_upgrade1, btn_upgrade2, btn_upgrade3;

    @Override
    public void initView() {
        tv_group_count = getView(R.id.tv_group_count);
        btn_upgrade1 = getView(R.id.btn_upgrade1);
        btn_upgrade2 = getView(R.id.btn_upgrade2);
        btn_upgrade3 = getView(R.id.btn_upgrade3);
    }

    @Override
    public void initData() {
        setHeadTitle(getString(R.string.upgradeGroupTitle));
    }

    @Override
    public void initClick() {
        // setOnClickListener(this) compiles, so the base class is a View.OnClickListener whose
        // onClick is overridden below.
        btn_upgrade1.setOnClickListener(this);
        btn_upgrade2.setOnClickListener(this);
        btn_upgrade3.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class's handler runs first for every click.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_upgrade1:

                break;
            case R.id.btn_upgrade2:

                break;
            case R.id.btn_upgrade3:

                break;
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_upgrade_group;
    }
}
