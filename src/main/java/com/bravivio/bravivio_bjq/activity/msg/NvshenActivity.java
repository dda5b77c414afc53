/*
 * Builds a ranking screen with four tabs: daily, weekly, monthly and yearly lists. Each tab is a
 * DayListFragment that gets a list_type from 0 to 3 and the target type from the launching Intent.
 * initData reads the title and type that initView stored, so initView has to run first. If it does
 * not, the header gets a null title and every tab gets type 0.
 */
package com.bravivio.bravivio_bjq.activity.msg;

import com.bravivio.android.base.fragment.BravivioHeadTabFragment;
import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.activity.BaseActivity;
import com.bravivio.bravivio_bjq.fragment.DayListFragment;

public class NvshenActivity extends BaseActivity {


    public static final String EXTRA_TYPE = "type";//目标类型
    public static final String EXTRA_TITLE = "title";//标题

    private String title;
    private int type;

    @Override
    public void initView() {
        title = getIntent().getStringExtra(EXTRA_TITLE);
        // A missing extra gives 0, and that 0 is then passed to all four tabs as target_type.
        type = getIntent().getIntExtra(EXTRA_TYPE,0);
    }

    @Override
    public void initData() {
        setHeadTitle(title);
        BravivioHeadTabFragment bravivioHeadTabFragment = new BravivioHeadTabFragment();
        bravivioHeadTabFragment.setTabSpaceEqual(true);
        DayListFragment dayList = new DayListFragment();
        // list_type follows the tab order: 0 day, 1 week, 2 month, 3 year. Each fragment gets its
        // own extras bundle with the same target_type.
        dayList.getExtras().putInt("list_type", 0);
        dayList.getExtras().putInt("target_type", type);
        bravivioHeadTabFragment.addItem("日榜单", dayList);
        DayListFragment weekList = new DayListFragment();
        weekList.getExtras().putInt("list_type", 1);
        weekList.getExtras().putInt("target_type", type);
        bravivioHeadTabFragment.addItem("周榜单", weekList);
        DayListFragment monList = new DayListFragment();
        monList.getExtras().putInt("list_type", 2);
        monList.getExtras().putInt("target_type", type);
        bravivioHeadTabFragment.addItem("月榜单", monList);
        DayListFragment yearList = new DayListFragment();
        yearList.getExtras().putInt("list_type", 3);
        yearList.getExtras().putInt("target_type", type);
        bravivioHeadTabFragment.addItem("年榜单", yearList);
        // The tab host is added only after all four items are registered, so it starts with the
        // full tab set.
        getSupportFragmentManager().beginTransaction().add(R.id.llContainer, bravivioHeadTabFragment).commit();
    }

    @Override
    public void initClick() {

    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_nvshen;
    }
}
