/*
 * Lists users returned by RequestServer.lotPair and opens the add-friend page for the user whose
 * row is tapped. The activity registers itself as the recycler view's data listener in initClick.
 * From then on the view calls getData to load rows, getItemViewLayout to pick the row layout and
 * onRenderView to bind each row. A "finish" default event closes the screen.
 */
package com.bravivio.bravivio_bjq.activity.contact;

import android.content.Intent;
import android.view.View;

import com.bravivio.android.base.entity.SimpleHttpCallBack;
import com.bravivio.android.base.listener.OnBravivioRecyclerDataListener;
import com.bravivio.android.base.listener.PageDataCallBack;
import com.bravivio.android.base.views.control.BravivioViewHolder;
import com.bravivio.android.base.views.list.BravivioSwipeRefreshRecyclerView;
import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.activity.BaseActivity;
import com.bravivio.bravivio_bjq.entity.AddEntity;
import com.bravivio.bravivio_bjq.entity.UserEntity;
import com.bravivio.bravivio_bjq.server.RequestServer;

import java.util.List;

public class FateMatchActivity extends BaseActivity implements OnBravivioRecyclerDataListener<UserEntity> {

    /**
     * Assigned in initView and used in initClick, so initView must have run before initClick
     * registers the listener.
     */
    private BravivioSwipeRefreshRecyclerView<UserEntity> recyclerView;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_fate_match;
    }

    @Override
    public void initView() {
        isEvent = true;
        recyclerView = getView(R.id.recyclerView);
    }

    @Override
    public void initData() {
        setHeadTitle(getString(R.string.fateMathcTitle));
    }

    @Override
    public void initClick() {
        recyclerView.setOnBravivioRecyclerDataListener(this);
    }

    @Override
    public void getData(int page, PageDataCallBack<UserEntity> callBack) {
        // The result always arrives in a single call. The requested page and the success flag are
        // not consulted: every response is passed to loadData as page 1, with true as the third
        // argument.
        RequestServer.lotPair(new SimpleHttpCallBack<List<UserEntity>>() {
            @Override
            public void onCallBackEntity(boolean success, String msg, List<UserEntity> entities) {
                super.onCallBackEntity(success, msg, entities);
                callBack.loadData(1, entities, true);
            }
        });
    }

    @Override
    public int getItemViewLayout(UserEntity obj, int position, int viewType) {
        return R.layout.item_user_view;
    }

    @Override
    public void onRenderView(final UserEntity obj, int position, int viewType, BravivioViewHolder holder) {
        holder.displayImage(R.id.cir_head, obj.getUserHeadImgUrl(), R.mipmap.icon_headdefault_me);
        holder.setTextView(R.id.tv_nickName, obj.getUserNickName());
        holder.setTextView(R.id.tv_sign, obj.getUserSign());
        holder.onClick(R.id.llItem, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds an AddEntity from the row's user, the same type SearchFriendsActivity
                // sends under the "add" extra. It copies the nickname, code, sign and
                // getUserHeadImg, not the getUserHeadImgUrl value the row displays.
                AddEntity addEntity = new AddEntity();
                addEntity.setUserNickName(obj.getUserNickName());
                addEntity.setUserCode(obj.getUserCode());
                addEntity.setUserSign(obj.getUserSign());
                addEntity.setUserHeadImg(obj.getUserHeadImg());
                getActivity(AddFriendPageActivity.class).putExtra("add", addEntity).startActivity();
            }
        });
    }

    @Override
    public void onDefaultEvent(String action, Intent intent) {
        // Base handling runs first; only the "finish" action then closes this screen.
        super.onDefaultEvent(action, intent);
        if ("finish".equals(action)) {
            finish();
        }
    }
}
