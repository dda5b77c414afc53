/*
 * Shows the user's tribes as tabs, one TopicFragment feed per tribe, with a bottom bar of post and
 * release actions and an audit-center icon. Once the activity exists, initView, initData and
 * initClick run in that order; initView must come first because it creates the tab fragment the
 * others use. initData fetches the tribe list and builds the tabs. From then on departId follows
 * the selected tab: each page change updates it, sets the bar's visibility and asks the server
 * whether the user manages that tribe, which in turn shows the audit icon and its unread count.
 */
package com.bravivio.bravivio_bjq.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravivio.android.base.entity.SimpleHttpCallBack;
import com.bravivio.android.base.fragment.BravivioBaseFragment;
import com.bravivio.android.base.fragment.BravivioHeadTabFragment;
import com.bravivio.bravivio_bjq.BJQApplication;
import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.activity.tribe.AuditCenterActivity;
import com.bravivio.bravivio_bjq.activity.tribe.MyPostActivity;
import com.bravivio.bravivio_bjq.activity.tribe.ReleaseActivity;
import com.bravivio.bravivio_bjq.entity.TribeTalkEntity;
import com.bravivio.bravivio_bjq.server.RequestServer;

import java.util.List;

public class TribeItemFragment extends BravivioBaseFragment implements ViewPager.OnPageChangeListener {

    /**
     * A missing value reads as 2; it is passed unchanged to every tribe tab and to the action
     * screens.
     */
    public static final String EXTRA_DYNAMIC_TYPE = "dynamic_type";
    private int dynamicType;
    /**
     * Id of the tribe on the selected tab. It starts as the first tribe's id and is what the audit
     * and my-posts screens receive.
     */
    private int departId;
    private BravivioHeadTabFragment tabFragment;
    private List<TribeTalkEntity> tribeTalkList;
    private TextView tv_shenhe_unread_count;
    private ImageView img_shen;
    private LinearLayout ll_right_bottom;
    private EditText et_search;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout parameters are not resolved against a
        // container.
        return inflater.inflate(R.layout.fragment_tribe_item, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
        initClick();
    }

    public void initView() {
        dynamicType = getArguments().getInt(EXTRA_DYNAMIC_TYPE, 2);
        et_search = getView(R.id.et_search);
        ll_right_bottom = getView(R.id.ll_right_bottom);
        img_shen = getView(R.id.img_shen);
        tv_shenhe_unread_count = getView(R.id.tv_shenhe_unread_count);
        tabFragment = new BravivioHeadTabFragment();
    }

    public void initData() {
        showData();
    }

    private void showData() {
        RequestServer.showDepartList(new SimpleHttpCallBack<List<TribeTalkEntity>>() {
            @Override
            public void onCallBackEntity(boolean isSuccess, String message, List<TribeTalkEntity> tribeTalkEntities) {
                super.onCallBackEntity(isSuccess, message, tribeTalkEntities);
                // A failed or empty response adds nothing. The tab fragment is then never attached
                // and tribeTalkList stays null, which makes setScrollData do nothing. Only the first
                // answer adds the tabs: a kept answer is followed by the fresh one.
                if (isSuccess && flag && tribeTalkEntities != null && tribeTalkEntities.size() > 0) {
                    flag = false;
                    TribeItemFragment.this.tribeTalkList = tribeTalkEntities;
                    // The first tribe is the selected tab when the tabs appear, so its id is taken
                    // before the loop.
                    departId = tribeTalkEntities.get(0).getDepartId();
                    int i = 0;
                    for (TribeTalkEntity entity : tribeTalkEntities) {
                        // Each tribe becomes one tab titled with its name; its fragment gets the
                        // feed type plus that tribe's VIP flag, id and chief status.
                        TopicFragment topicFragment = new TopicFragment();
                        topicFragment.getExtras().putInt(TopicFragment.EXTRA_DYNAMIC_TYPE, dynamicType);
                        topicFragment.getExtras().putInt(TopicFragment.EXTRA_IS_VIP_TRIBE, entity.getDepartType());
                        topicFragment.getExtras().putInt(TopicFragment.EXTRA_DEPART_ID, entity.getDepartId());
                        topicFragment.getExtras().putString(TopicFragment.EXTRA_IS_HAVE_TOPIC, entity.getHave());
                        tabFragment.addItem(entity.getDepartName(), topicFragment);
                        // On the first pass tribeTalkList is already set, so setScrollData(0)
                        // applies the first tribe's bar visibility without waiting for a page
                        // change.
                        if (i == 0) {
                            setScrollData(0);
                        }
                        i++;
                    }
                    checkManager();
                    // The tab fragment is attached only after all tabs are added.
                    // commitAllowingStateLoss lets the commit go through even if the response
                    // arrives after state was saved, accepting that the change may be lost on
                    // restore.
                    getChildFragmentManager().beginTransaction().replace(R.id.llContainer, tabFragment).commitAllowingStateLoss();
                }
            }
        });
    }

    private void checkManager() {
        // The data is cast to boolean, true when the user manages the tribe. Managers see the
        // audit icon and then the unread count; others lose both the icon and the count. A failed
        // call changes nothing, so the previous tribe's icon state stays.
        RequestServer.checkDepartManager(departId, new SimpleHttpCallBack() {
            @Override
            public void onCallBack(boolean isPassed, String message, Object data) {
                super.onCallBack(isPassed, message, data);
                if (isPassed) {
                    if ((boolean) data) {
                        img_shen.setVisibility(View.VISIBLE);
                        showNoticeUnreadCount();
                    } else {
                        img_shen.setVisibility(View.GONE);
                        tv_shenhe_unread_count.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    private void showNoticeUnreadCount() {
        // The count is requested by feed type, not by tribe id. The response is parsed as an int:
        // "3" shows 3, while "0" hides the badge but still sets its text.
        RequestServer.countApply(dynamicType, new SimpleHttpCallBack() {
            @Override
            public void onCallBack(boolean isPassed, String message, Object data) {
                super.onCallBack(isPassed, message, data);
                if (isPassed) {
                    int count = Integer.valueOf(data.toString());
                    tv_shenhe_unread_count.setText(String.valueOf(count));
                    if (count > 0) {
                        tv_shenhe_unread_count.setVisibility(View.VISIBLE);
                    } else {
                        tv_shenhe_unread_count.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    public void initClick() {
        tabFragment.setOnPageChangeListener(this);
        img_shen.setOnClickListener(this);
        findViewById(R.id.img_post).setOnClickListener(this);
        findViewById(R.id.img_release).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The audit center and my-posts screens get the current tribe id; the release screen
            // gets only the feed type and a title.
            case R.id.img_shen:
                getActivity(AuditCenterActivity.class)
                        .putExtra("type", dynamicType)
                        .putExtra("id", departId)
                        .startActivity();
                break;
            case R.id.img_post:
                getActivity(MyPostActivity.class)
                        .putExtra("type", dynamicType)
                        .putExtra("id", departId)
                        .startActivity();
                break;
            case R.id.img_release:
                getActivity(ReleaseActivity.class)
                        .putExtra("show_title", getString(R.string.releasePostTitle))
                        .putExtra("dynamic_type", dynamicType)
                        .startActivity();
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Order matters here: setScrollData updates departId first, so checkManager asks about the
        // newly selected tribe.
        setScrollData(position);
        checkManager();
    }

    // non-members get no post/release actions in VIP tribes
    private void setScrollData(int position) {
        if (tribeTalkList != null && tribeTalkList.size() > 0) {
            // position comes from the tab pager, whose pages were added in list order, so index i
            // is the i-th tribe.
            TribeTalkEntity tribeTalkEntity = tribeTalkList.get(position);
            departId = tribeTalkEntity.getDepartId();
            int type = tribeTalkEntity.getDepartType();
            if (BJQApplication.getInstance().getUserInfo().getUserMember() == null) {
                if (type == 1) {
                    ll_right_bottom.setVisibility(View.GONE);
                } else {
                    ll_right_bottom.setVisibility(View.VISIBLE);
                }
            } else {
                ll_right_bottom.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
