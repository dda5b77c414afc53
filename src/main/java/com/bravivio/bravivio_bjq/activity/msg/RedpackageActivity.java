/*
 * Shows the red packet composer as swipeable tabs, with a ViewPager linked to a SlidingTabLayout.
 * The red_type extra picks the set of pages. A value of 0 gives the ordinary and password tabs.
 * Any other value puts a lucky-draw tab first and copies the group size and group code into the
 * fragments' extras. fragmentList and titleList are filled in the same order, so entry i of each
 * describes the same page. The activity closes itself when the EventBus string "finish" arrives.
 */
package com.bravivio.bravivio_bjq.activity.msg;

import android.support.v4.app.Fragment;

import com.bravivio.android.base.extend.adapter.BravivioPageFragmentAdapter;
import com.bravivio.android.base.views.control.BravivioViewPager;
import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.activity.BaseActivity;
import com.bravivio.bravivio_bjq.fragment.HandRedPackageFragment;
import com.bravivio.bravivio_bjq.fragment.OrdinaryRedpackFragment;
import com.bravivio.bravivio_bjq.fragment.PasswordRedpackFragment;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

public class RedpackageActivity extends BaseActivity {

    public static final String EXTRA_TYPE = "red_type";//红包类型
    public static final String EXTRA_USER_COUNT = "user_count";//群成员数量
    public static final String EXTRA_GROUP_CODE = "group_code";//群代码

    private SlidingTabLayout slidingTablayout;
    private BravivioViewPager viewPager;
    /**
     * Filled once in initData. Its order must match titleList entry for entry.
     */
    ArrayList<Fragment> fragmentList = new ArrayList<>();
    ArrayList<String> titleList = new ArrayList<>();
    private int redType = 0;
    private int userCount;
    private String groupCode;

    @Override
    public void initView() {
        isEvent = true;
        // redType defaults to 0, which gives the two-tab layout. userCount defaults to 0, and
        // groupCode is null when the extra is absent.
        redType = getIntent().getIntExtra(EXTRA_TYPE, 0);
        userCount = getIntent().getIntExtra(EXTRA_USER_COUNT, 0);
        groupCode = getIntent().getStringExtra(EXTRA_GROUP_CODE);
        viewPager = getView(R.id.viewPager);
        slidingTablayout = getView(R.id.slidingTablayout);
    }

    @Override
    public void initData() {
        setHeadTitle(this.getString(R.string.redPackageTitle));
        setBackKeyColor();
        setHeadTitleColor();
        BravivioPageFragmentAdapter adapter = new BravivioPageFragmentAdapter(this.getSupportFragmentManager());
        OrdinaryRedpackFragment o = new OrdinaryRedpackFragment();
        PasswordRedpackFragment p = new PasswordRedpackFragment();
        // Only exactly 0 gives the two-tab layout. Every non-zero value, not just 1, leads to the
        // three-tab group layout.
        if (redType == 0) {
            fragmentList.add(o);
            fragmentList.add(p);
            titleList.add("普通红包");
            titleList.add("口令红包");
        }else {
            HandRedPackageFragment handRedPackageFragment = new HandRedPackageFragment();
            handRedPackageFragment.getExtras().putInt("group_user_count"  ,userCount);
            handRedPackageFragment.getExtras().putString("group_code", groupCode);
            // chatType 1 and the group fields are put into the ordinary fragment's extras only in
            // this branch. In the 0 branch, both fragments' extras are left empty.
            o.getExtras().putInt("chatType", 1);
            o.getExtras().putString("group_code", groupCode);
            o.getExtras().putInt("group_user_count", userCount);
            p.getExtras().putInt("chatType", 1);
            p.getExtras().putInt("group_user_count", userCount);
            // The lucky-draw page is added first, so it is the page the pager opens on in group
            // mode.
            fragmentList.add(handRedPackageFragment);
            fragmentList.add(o);
            fragmentList.add(p);
            titleList.add("拼手气红包");
            titleList.add("普通红包");
            titleList.add("口令红包");
        }
        // Both lists must be set before the adapter is attached to the pager.
        adapter.setFragments(fragmentList);
        adapter.setTitles(titleList);
        viewPager.setAdapter(adapter);
        // The tab strip builds its tabs from the pager's adapter, so it is linked only after the
        // adapter is set.
        slidingTablayout.setViewPager(viewPager);
    }

    @Subscribe
    public void onEvent(String action) {
        // Calling equals on the literal copes with a null action. Any other string event is
        // ignored.
        if ("finish".equals(action)) {
            finish();
        }
    }

    @Override
    public void initClick() {

    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_redpackage;
    }
}
