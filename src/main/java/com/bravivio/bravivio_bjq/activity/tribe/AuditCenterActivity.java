/*
 * Builds a two-tab audit screen, with pending and already-audited tabs, for the tribe whose id and
 * dynamic type arrive as extras. At the same time it asks the server whether the current user
 * manages that tribe. When the answer is yes and the type is 2, the header's right image becomes a
 * settings icon that leads to SetDeputyChiefActivity. initClick attaches the click listener on
 * that image whatever the check returns.
 */
package com.bravivio.bravivio_bjq.activity.tribe;

import android.view.View;

import com.bravivio.android.base.entity.SimpleHttpCallBack;
import com.bravivio.android.base.fragment.BravivioHeadTabFragment;
import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.activity.BaseActivity;
import com.bravivio.bravivio_bjq.fragment.AlreadyAuditFragment;
import com.bravivio.bravivio_bjq.fragment.StayAuditFragment;
import com.bravivio.bravivio_bjq.server.RequestServer;

/**
 * 审核中心
 */
public class AuditCenterActivity extends BaseActivity {
    private int type, departId;
    public static final String EXTRA_DYNAMIC_TYPE = "type";
    public static final String EXTRA_DEPART_ID = "id";

    @Override
    public int getLayoutResId() {
        return R.layout.activity_audit_center;
    }

    @Override
    public void initView() {
        type = getIntent().getIntExtra(EXTRA_DYNAMIC_TYPE, 0);
        // A missing id becomes -1 and is still passed to the manager check and to both tabs.
        departId = getIntent().getIntExtra(EXTRA_DEPART_ID, -1);
    }

    @Override
    public void initData() {
        setHeadTitle(getString(R.string.auditTitle));
        checkManager();
        BravivioHeadTabFragment tabFragment = new BravivioHeadTabFragment();
        tabFragment.setTabSpaceEqual(true);
        StayAuditFragment auditFragment = new StayAuditFragment();
        // The pending tab gets the type under the key type_square, while the audited tab gets it
        // under EXTRA_DYNAMIC_TYPE ("type"), so each fragment reads a different key.
        auditFragment.getExtras().putInt("type_square", type);
        auditFragment.getExtras().putInt(EXTRA_DEPART_ID, departId);
        tabFragment.addItem("待审核", auditFragment);
        AlreadyAuditFragment alreadyFragment = new AlreadyAuditFragment();
        alreadyFragment.getExtras().putInt(EXTRA_DYNAMIC_TYPE, type);
        alreadyFragment.getExtras().putInt(EXTRA_DEPART_ID, departId);
        tabFragment.addItem("已审核", alreadyFragment);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.llContainer, tabFragment)
                .commit();
    }

    /**
     * 判断当前用户是否为该部落的管理者
     */
    private void checkManager() {
        RequestServer.checkManager(departId, new SimpleHttpCallBack() {
            @Override
            public void onCallBack(boolean success, String t, Object extra) {
                super.onCallBack(success, t, extra);
                // extra is unboxed as the manager flag and read only when success is true; the
                // icon changes only for type 2.
                if (success && (boolean) extra) {
                    if (type == 2) {
                        img_right.setColorFilter(getResources().getColor(R.color.white));
                        img_right.setImageResource(R.mipmap.icon_set);
                    }
                }
            }
        });
    }

    @Override
    public void initClick() {
        img_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tribe id is passed under depart_id here, not under EXTRA_DEPART_ID.
                getActivity(SetDeputyChiefActivity.class)
                        .putExtra("depart_id", departId)
                        .startActivity();
            }
        });
    }
}
