/*
 * Second step of creating a group: it lists the user's contacts page by page, lets the user tick
 * members, and sends the name, head image and chosen contacts to the server. Ticks are kept in
 * chooseMap, keyed by adapter position. The map drives both the checkbox state during rendering
 * and the strip of chosen avatars that addGroup rebuilds at the top. On success the screen posts
 * "refresh_group" and "refresh" and finishes, and the "refresh" post also closes
 * CreateGroupActivity.
 */
package com.bravivio.bravivio_bjq.activity.contact;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravivio.android.base.entity.SimpleHttpCallBack;
import com.bravivio.android.base.listener.OnBravivioRecyclerDataListener;
import com.bravivio.android.base.listener.PageDataCallBack;
import com.bravivio.android.base.utils.ImageUtils;
import com.bravivio.android.base.views.control.BravivioViewHolder;
import com.bravivio.android.base.views.list.BravivioRecyclerView;
import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.activity.BaseActivity;
import com.bravivio.bravivio_bjq.entity.EaseEntity.EContactEntity;
import com.bravivio.bravivio_bjq.server.EaseRequestServer;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 创建群聊
 */
public class CreateGroupSuccessActivity extends BaseActivity implements OnBravivioRecyclerDataListener<EContactEntity> {


    /**
     * 群照片
     */
    public static final String EXTRA_GROUP_HEAD = "group_head";
    /**
     * 群名称
     */
    public static final String EXTRA_GROUP_NAME = "group_name";

    private LinearLayout ll_checked_container;
    private BravivioRecyclerView<EContactEntity> recyclerView;
    private Button btn_create_group;

    /**
     * Head image path and group name from the previous screen. Both are forwarded unchanged to
     * EaseRequestServer.addGroup.
     */
    private String groupHead;
    private String groupName;
    /**
     * 已选择的朋友
     */
    private Map<Integer, EContactEntity> chooseMap = new HashMap<>();

    @Override
    public void initView() {
        groupHead = getIntent().getStringExtra(EXTRA_GROUP_HEAD);
        groupName = getIntent().getStringExtra(EXTRA_GROUP_NAME);
        ll_checked_container = (LinearLayout) getView(R.id.ll_checked_container);
        recyclerView = (BravivioRecyclerView) getView(R.id.recyclerView);
        btn_create_group = (Button) getView(R.id.btn_create_group);
    }

    @Override
    public void initData() {
        setHeadTitle(getString(R.string.createGroupTitle));
    }

    @Override
    public void initClick() {
        recyclerView.setOnBravivioRecyclerDataListener(this);
        btn_create_group.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_create_group:
                createGroup();
                break;
        }
    }

    /**
     * 创建群聊
     */
    private void createGroup() {
        showProgress("创建群组……");
        // The whole chooseMap is passed. An empty map still issues the request, since no minimum
        // count is checked here.
        EaseRequestServer.addGroup(groupName, "第一次建群...", groupHead, chooseMap, new SimpleHttpCallBack<EContactEntity>() {

            @Override
            public void onCallBackEntity(boolean isSuccess, String message, EContactEntity eContactEntity) {
                super.onCallBackEntity(isSuccess, message, eContactEntity);
                hideProgress();
                // The server message is shown on both outcomes. On failure the screen stays open,
                // so the selection can be sent again.
                toast(message);
                if (isSuccess) {
                    EventBus.getDefault().post("refresh_group");
                    // "refresh_group" is posted first, then "refresh", which CreateGroupActivity
                    // handles by finishing itself.
                    EventBus.getDefault().post("refresh");
                    finish();
                }
            }
        });
    }

    @Override
    public void getData(int page, PageDataCallBack<EContactEntity> callBack) {
        // The page number is passed through and the result is handed back under that same page; -1
        // is forwarded as given.
        EaseRequestServer.showContact(page, -1, new SimpleHttpCallBack<List<EContactEntity>>() {

            @Override
            public void onCallBackEntity(boolean isSuccess, String message, List<EContactEntity> eContactEntities) {
                super.onCallBackEntity(isSuccess, message, eContactEntities);
                callBack.loadData(page, eContactEntities);
            }
        });
    }

    @Override
    public int getItemViewLayout(EContactEntity eContactEntity, int i, int i1) {
        return R.layout.item_add_group_list;
    }

    @Override
    public void onRenderView(final EContactEntity obj, final int position, int i1, BravivioViewHolder holder) {
        holder.displayImage(R.id.cir_head, obj.getsUser().getUserHeadImgUrl(), R.mipmap.icon_headdefault_me);
        holder.setTextView(R.id.tv_nickName, obj.getMarkName());
        // The listener is replaced before setChecked is called below. Restoring the state of a
        // recycled row therefore fires this row's listener, not the previous row's listener with
        // its old position.
        CheckBox cb_checked = (CheckBox) holder.getView(R.id.cb_checked);
        cb_checked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Checking puts this row's position into the map; unchecking removes the entry
                // with a matching key. For example, ticking rows 0 and 4 and then unticking 4
                // leaves only key 0.
                if (b) {
                    chooseMap.put(position, obj);
                } else {
                    if (chooseMap.size() > 0) {
                        Iterator<Map.Entry<Integer, EContactEntity>> chooseEntry = chooseMap.entrySet().iterator();
                        while (chooseEntry.hasNext()) {
                            Map.Entry<Integer, EContactEntity> entry = chooseEntry.next();
                            if (position == entry.getKey()) {
                                chooseEntry.remove();
                            }
                        }
                    }
                }
                // Runs on every change, including those triggered by setChecked while binding, so
                // the top strip and the button count follow the map.
                addGroup();
            }
        });
        // Restores the tick from chooseMap, because the checkbox view is reused across positions.
        if (chooseMap.containsKey(position)) {
            cb_checked.setChecked(true);
        } else {
            cb_checked.setChecked(false);
        }
    }

    /**
     * 选择好友显示交互
     */
    private void addGroup() {
        // The strip is rebuilt from scratch on each call rather than adding or removing single
        // avatars.
        ll_checked_container.removeAllViews();
        if (chooseMap.size() > 0) {
            // The label shows the count, e.g. three chosen contacts give 立即创建(3); with none it
            // returns to 立即创建.
            btn_create_group.setText("立即创建(" + chooseMap.size() + ")");
            for (final Map.Entry<Integer, EContactEntity> chooseEntry : chooseMap.entrySet()) {
                View view = LayoutInflater.from(context).inflate(R.layout.item_add_top, null);
                CircleImageView cir_head = view.findViewById(R.id.cir_head);
                ImageView img_delete = view.findViewById(R.id.img_delete);
                ImageUtils.displayImage(cir_head, chooseEntry.getValue().getsUser().getUserHeadImgUrl(), R.mipmap.icon_headdefault_me);
                img_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Iterator<Map.Entry<Integer, EContactEntity>> chooseEntrie = chooseMap.entrySet().iterator();
                        while (chooseEntrie.hasNext()) {
                            Map.Entry<Integer, EContactEntity> entry = chooseEntrie.next();
                            // Removes this avatar's entry. notifyDataChanged then rebinds the list
                            // so the matching row's checkbox clears, and addGroup redraws the
                            // strip without it.
                            if (chooseEntry.getKey() == entry.getKey()) {
                                chooseEntrie.remove();
                            }

                        }
                        recyclerView.notifyDataChanged();
                        addGroup();
                    }
                });

                ll_checked_container.addView(view);
            }
        } else {
            btn_create_group.setText("立即创建");

        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_create_group_success;
    }

}
