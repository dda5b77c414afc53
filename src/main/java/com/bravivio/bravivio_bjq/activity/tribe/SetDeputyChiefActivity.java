/*
 * Shows a tribe's chief and its deputy chiefs and lets the user add or remove deputies. initData
 * loads both through showDepartManager for the id in EXTRA_DEPART_ID, draws the chief at the top
 * and one row per deputy, and caches the deputy count that onClick uses to refuse a sixth.
 * Removing a deputy goes through a confirmation dialog and cancelManager, then reloads. Adding
 * opens FrowardFriendsActivity, and a string event equal to EXTRA_REFRESH_ACTION triggers the same
 * reload.
 */
package com.bravivio.bravivio_bjq.activity.tribe;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravivio.android.base.entity.SimpleHttpCallBack;
import com.bravivio.android.base.utils.DialogUtils;
import com.bravivio.android.base.utils.ImageUtils;
import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.activity.BaseActivity;
import com.bravivio.bravivio_bjq.activity.msg.FrowardFriendsActivity;
import com.bravivio.bravivio_bjq.entity.DepartManagerEntity;
import com.bravivio.bravivio_bjq.entity.ManagerEntity;
import com.bravivio.bravivio_bjq.server.RequestServer;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class SetDeputyChiefActivity extends BaseActivity {
    public static final String EXTRA_DEPART_ID = "depart_id";
    public static final String EXTRA_REFRESH_ACTION = "refresh_action";
    private TextView tv_name;
    private TextView tv_chief_count;
    private LinearLayout ll_chief_container;
    private CircleImageView cir_head;
    private int departId;
    /**
     * Deputy count from the last load that returned a list, read by onClick to enforce the
     * five-deputy limit.
     */
    private int viceChiefSize;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_set_deputy_chief;
    }

    @Override
    public void initView() {
        isEvent = true;
        // A missing extra falls back to 0, which is sent to the server as is.
        departId = getIntent().getIntExtra(EXTRA_DEPART_ID, 0);
        tv_name = (TextView) getView(R.id.tv_name);
        tv_chief_count = (TextView) getView(R.id.tv_chief_count);
        ll_chief_container = (LinearLayout) getView(R.id.ll_chief_container);
        cir_head = (CircleImageView) getView(R.id.cir_head);
        setHeadTitle("酋长");
    }

    @Override
    public void initData() {
        RequestServer.showDepartManager(departId, new SimpleHttpCallBack<DepartManagerEntity>() {
            @Override
            public void onCallBackEntity(boolean isSuccess, String message, DepartManagerEntity departManagerEntity) {
                super.onCallBackEntity(isSuccess, message, departManagerEntity);
                // On failure or an empty body nothing is redrawn, so the screen keeps what it
                // showed before.
                if (isSuccess && departManagerEntity != null) {
                    setOneManager(departManagerEntity.getOneManager());
                    if (departManagerEntity.getTwoManager() != null) {
                        viceChiefSize = departManagerEntity.getTwoManager().size();
                    }
                    setTwoManager(departManagerEntity.getTwoManager());
                }
            }
        });
    }

    /**
     * Fills the chief's avatar, with the default head image as fallback, and nickname; a null
     * chief leaves the header unchanged.
     */
    private void setOneManager(ManagerEntity oneManager) {
        if (oneManager == null) return;
        ImageUtils.displayImage(cir_head, oneManager.getUserHeadImgUrl(), R.mipmap.icon_headdefault_me);
        tv_name.setText(oneManager.getUserNickName());
    }

    @SuppressLint("SetTextI18n")
    private void setTwoManager(List<ManagerEntity> twoManager) {
        // The 5 matches the deputy limit checked in onClick, e.g. three deputies shows "(3/5)"; the
        // rows are cleared first, so removing the last deputy leaves none.
        tv_chief_count.setText(String.valueOf("副酋长(" + (twoManager == null ? 0 : twoManager.size()) + "/5)"));
        ll_chief_container.removeAllViews();
        if (twoManager == null || twoManager.size() <= 0) return;
        for (final ManagerEntity managerEntity : twoManager) {
            View inflate = LayoutInflater.from(context).inflate(R.layout.item_two_chief, null);
            CircleImageView cir_head = inflate.findViewById(R.id.cir_head);
            TextView tv_name = inflate.findViewById(R.id.tv_name);
            LinearLayout ll_item = inflate.findViewById(R.id.ll_item);
            ImageUtils.displayImage(cir_head, managerEntity.getUserHeadImgUrl(), R.mipmap.icon_headdefault_me);
            tv_name.setText(managerEntity.getUserNickName());
            ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each row's listener captures its own entity, so confirming cancels exactly
                    // that deputy by its getdManagerId.
                    DialogUtils.confirm(context, "取消副酋长", "你确定要取消(" + managerEntity.getUserNickName() + ")的副酋长职位！", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancel(managerEntity.getdManagerId());
                        }
                    });
                }
            });
            ll_chief_container.addView(inflate);
        }
    }

    /**
     * On success it reloads through initData so the rows, the count text and the cached limit all
     * follow the server; on failure only the message is shown.
     */
    private void cancel(int dManagerId) {
        showProgress("取消酋长……");
        RequestServer.cancelManager(dManagerId, new SimpleHttpCallBack() {
            @Override
            public void onCallBack(boolean isSuccess, String message, Object data) {
                super.onCallBack(isSuccess, message, data);
                hideProgress();
                toast(message);
                if (isSuccess) {
                    initData();
                }
            }
        });
    }

    @Override
    public void initClick() {
        findViewById(R.id.ll_add_chief).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_add_chief:
                if (viceChiefSize >= 5) {
                    toast("副酋长最多5人");
                    return;
                }
                // Opens the friend picker with inviter_add_group set to 2 and this tribe's id;
                // this list is refreshed when EXTRA_REFRESH_ACTION arrives.
                getActivity(FrowardFriendsActivity.class).putExtra("inviter_add_group", 2)
                        .putExtra(EXTRA_DEPART_ID, departId).startActivity();
                break;
        }
    }

    /**
     * Reloads only for the EXTRA_REFRESH_ACTION string; any other string event is ignored.
     */
    @Subscribe
    public void onEvent(String action) {
        if (EXTRA_REFRESH_ACTION.equals(action))
            initData();
    }
}
