/*
 * Searches users and groups by text, combined with the filters the screen was opened with, and
 * opens the matching add page for a tapped result. The filters are read once from the intent in
 * initView. The editor listener stores the typed text in searchResult and reloads page 1. getData
 * then sends the text and filters to RequestServer.selectUserList. Each result is a user or a
 * group, told apart by which of getFriend and getFlock is non-empty, and onRenderView and its
 * click handler branch the same way.
 */
package com.bravivio.bravivio_bjq.activity.contact;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bravivio.android.base.entity.SimpleHttpCallBack;
import com.bravivio.android.base.listener.OnBravivioRecyclerDataListener;
import com.bravivio.android.base.listener.PageDataCallBack;
import com.bravivio.android.base.utils.ViewUtils;
import com.bravivio.android.base.views.control.BravivioViewHolder;
import com.bravivio.android.base.views.list.BravivioRecyclerView;
import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.activity.BaseActivity;
import com.bravivio.bravivio_bjq.entity.AddEntity;
import com.bravivio.bravivio_bjq.server.RequestServer;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SearchFriendsActivity extends BaseActivity implements OnBravivioRecyclerDataListener<AddEntity> {

    private BravivioRecyclerView<AddEntity> recyclerView;
    /**
     * Null until the first editor action, so a load before any search sends null as the text.
     */
    private String searchResult;
    private EditText et_search;
    /**
     * The filters of the lookup screen (LookupActivity): -1 and empty strings without one.
     */
    private int sex;
    private String age, area;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_search_friends;
    }

    @Override
    public void initView() {
        isEvent = true;
        sex = getIntent().getIntExtra("sex", -1);
        age = StringUtils.defaultString(getIntent().getStringExtra("age"));
        area = StringUtils.defaultString(getIntent().getStringExtra("area"));
        et_search = getView(R.id.et_search);
        recyclerView = getView(R.id.recyclerView);
    }

    @Override
    public void initData() {
        setHeadTitle(getString(R.string.searchFriendTitle));
    }

    @Override
    public void initClick() {
        recyclerView.setOnBravivioRecyclerDataListener(this);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action, not only the search key, stores the text, hides the keyboard
                // and reloads from page 1. Returning false leaves the action unconsumed.
                searchResult = v.getText().toString();
                ViewUtils.closeKeyboard(et_search);
                recyclerView.loadData(1);
                return false;
            }
        });
    }


    @Override
    public void getData(int page, PageDataCallBack<AddEntity> callBack) {
        // Only the search text changes per call; the filters stay those the screen was opened
        // with. The page is ignored and results are always page 1.
        RequestServer.selectUserList(searchResult, sex, age, area, new SimpleHttpCallBack<List<AddEntity>>() {
            @Override
            public void onCallBackEntity(boolean success, String msg, List<AddEntity> entities) {
                super.onCallBackEntity(success, msg, entities);
                callBack.loadData(1, entities, true);
            }
        });
    }

    @Override
    public int getItemViewLayout(AddEntity obj, int position, int viewType) {
        return R.layout.item_user_view;
    }

    @Override
    public void onRenderView(final AddEntity obj, int position, int viewType, BravivioViewHolder holder) {
        // A non-empty friend field marks a user row and takes priority over the group field. Group
        // rows show the group image and name and hide the sign line.
        if (StringUtils.isNotEmpty(obj.getFriend())) {
            holder.displayImage(R.id.cir_head, obj.getUserHeadImgUrl(), R.mipmap.icon_headdefault_me);
            holder.setTextView(R.id.tv_nickName, obj.getUserNickName());
            holder.setTextView(R.id.tv_sign, obj.getUserSign());
        } else if (StringUtils.isNotEmpty(obj.getFlock())) {
            holder.displayImage(R.id.cir_head, obj.getCgroupImageUrl(), R.mipmap.icon_headdefault_me);
            holder.setTextView(R.id.tv_nickName, obj.getCgroupName());
            holder.setVisibility(R.id.tv_sign, View.GONE);
        }
        holder.onClick(R.id.llItem, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same test routes the tap. Users go to AddFriendPageActivity with the whole
                // AddEntity under "add", and groups go to AddGroupPageActivity with only their
                // group code.
                if (StringUtils.isNotEmpty(obj.getFriend())) {
                    getActivity(AddFriendPageActivity.class).putExtra("add", obj).startActivity();
                } else if (StringUtils.isNotEmpty(obj.getFlock())) {
                    getActivity(AddGroupPageActivity.class).putExtra("group_code", obj.getCgroupCode()).startActivity();
                }
            }
        });
    }

    @Override
    public void onDefaultEvent(String action, Intent intent) {
        super.onDefaultEvent(action, intent);
        // Closes on the "finish" default event, the same action FateMatchActivity reacts to.
        if ("finish".equals(action)) {
            finish();
        }
    }
}
