/*
 * Shows the user's posts in two tabs of a head-tab fragment, one tab per post-list fragment. Both
 * fragments get the same type and department id, which are read from the launching intent.
 */
package com.bravivio.bravivio_bjq.activity.tribe;

import com.bravivio.android.base.fragment.BravivioHeadTabFragment;
import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.activity.BaseActivity;
import com.bravivio.bravivio_bjq.fragment.InAuditPostFragment;
import com.bravivio.bravivio_bjq.fragment.InReleasePostFragment;

public class MyPostActivity extends BaseActivity {

    public static final String EXTRA_DYNAMIC_TYPE = "type";
    public static final String EXTRA_DEPART_ID = "id";

    private int type;
    private int departId;

    @Override
    public void initView() {
        // Both values default to 0 when the extra is missing.
        type = getIntent().getIntExtra(EXTRA_DYNAMIC_TYPE, 0);
        departId = getIntent().getIntExtra(EXTRA_DEPART_ID, 0);
    }

    @Override
    public void initData() {
        setHeadTitle(getString(R.string.myPostTitle));
        BravivioHeadTabFragment headTabFragment = new BravivioHeadTabFragment();
        headTabFragment.setTabSpaceEqual(true);


        InReleasePostFragment releasedPricePlanFragment = new InReleasePostFragment();
        // The fragments receive the values under this activity's own key constants, so they read
        // them with the same keys.
        releasedPricePlanFragment.getExtras().putInt(EXTRA_DYNAMIC_TYPE, type);
        releasedPricePlanFragment.getExtras().putInt(EXTRA_DEPART_ID, departId);
        // Tabs appear in the order they are added, with this fragment under the first label and
        // InAuditPostFragment under the second.
        headTabFragment.addItem("待审核", releasedPricePlanFragment);

        InAuditPostFragment auditedPricePlanFragment = new InAuditPostFragment();
        auditedPricePlanFragment.getExtras().putInt(EXTRA_DYNAMIC_TYPE, type);
        auditedPricePlanFragment.getExtras().putInt(EXTRA_DEPART_ID, departId);
        headTabFragment.addItem("已审核", auditedPricePlanFragment);

        // The tab fragment is placed in llContainer, which the layout returned by getLayoutResId
        // must provide.
        getSupportFragmentManager().beginTransaction().add(R.id.llContainer, headTabFragment).commit();

    }

    @Override
    public void initClick() {

    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_my_post;
    }
}
