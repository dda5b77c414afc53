/*
 * Lists a group's members under initial-letter headings and lets the user either pick one member
 * to hand back or tick several to start a group voice call. initView reads the group code, mode,
 * header image URL and action string from the intent. chatType -1 is single-pick mode: a row tap
 * posts that member on EventBus and closes, and the call button and checkboxes are hidden.
 * Otherwise ticks are kept in selectMap by adapter position, SelectCount drives the button label,
 * and the button opens GroupCallVoiceActivity with the chosen user codes. Member pages come from
 * EaseRequestServer.showGroupUsers, with managers placed before ordinary members.
 */
package com.bravivio.bravivio_bjq.activity.msg;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.bravivio.android.base.entity.SimpleHttpCallBack;
import com.bravivio.android.base.listener.OnBravivioLetterListener;
import com.bravivio.android.base.listener.PageDataCallBack;
import com.bravivio.android.base.utils.SelfStrUtils;
import com.bravivio.android.base.views.control.BravivioViewHolder;
import com.bravivio.android.base.views.list.BravivioLetterRecyclerView;
import com.bravivio.android.base.views.list.BravivioViewTypeEnum;
import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.activity.BaseActivity;
import com.bravivio.bravivio_bjq.entity.GroupEntity;
import com.bravivio.bravivio_bjq.entity.GroupMembersEntity;
import com.bravivio.bravivio_bjq.server.EaseRequestServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

/**
 * 邀请成员
 */
public class SelectGroupMembersActivity extends BaseActivity implements OnBravivioLetterListener<GroupEntity> {
    /**
     * Intent extra keys read in initView, so callers must put their values under these names.
     */
    public static final String EXTRA_GROUP_CODE = "group_code";
    public static final String EXTRA_CHAT_TYPE = "chat_type";
    public static final String EXTRA_USER_HEADER = "user_header";
    public static final String EXTRA_RETURN_MEMBERS_INFO_ACTION = "action";
    private BravivioLetterRecyclerView<GroupEntity> recyclerView;
    private String groupCode;
    private int chatType;//-1 时点击成员直接返回该成员
    private String userHeaderUrl;
    private Button btn_group_voice;
    /**
     * Number of ticked rows shown in the button label. The checkbox listener changes it together
     * with selectMap and never lets it drop below zero.
     */
    private int SelectCount;
    /**
     * Maps adapter position to the ticked member's user code. It is keyed by position so a
     * recycled row's checkbox can be set again in onRenderView.
     */
    private Map<Integer, String> selectMap = new HashMap<>();
    private String returnAction;
    /**
     * Rebuilt from selectMap on each button press. Its order follows HashMap iteration, not list
     * order.
     */
    private String[] members;


    @Override
    public void initView() {
        groupCode = getIntent().getStringExtra(EXTRA_GROUP_CODE);
        // Defaults to 0 when the extra is missing, which gives multi-select mode.
        chatType = getIntent().getIntExtra(EXTRA_CHAT_TYPE, 0);
        userHeaderUrl = getIntent().getStringExtra(EXTRA_USER_HEADER);
        returnAction = getIntent().getStringExtra(EXTRA_RETURN_MEMBERS_INFO_ACTION);
        btn_group_voice = getView(R.id.btn_group_voice);
        recyclerView = getView(R.id.recyclerView);
        recyclerView.setOnBravivioLetterListener(this);
    }

    @Override
    public void initData() {
        setHeadTitle(getString(R.string.inviterGroupMembersTitle));
        // Single-pick mode never starts a call, so the button is hidden.
        if (chatType == -1) {
            btn_group_voice.setVisibility(View.GONE);
        }
    }

    @Override
    public void initClick() {
        btn_group_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty selection null is sent.
                if (selectMap.size() > 0) {
                    // Copies the selected user codes into an array; for example, ticks at
                    // positions 0 and 3 give a two-element array holding those two members' codes.
                    members = new String[selectMap.size()];
                    Set<Map.Entry<Integer, String>> entrySet = selectMap.entrySet();
                    int in = 0;
                    for (Map.Entry<Integer, String> entry : entrySet) {
                        String string = entry.getValue();
                        members[in] = string;
                        in++;
                    }
                } else {
                    members = null;
                }
                // is_creator is always true from this screen; the header URL and group code are
                // passed on as received.
                getActivity(GroupCallVoiceActivity.class).putExtra("user_header", userHeaderUrl)
                        .putExtra("group_id", groupCode)
                        .putExtra("is_creator", true).putExtra("invite_member", members)
                        .startActivity();
            }
        });
    }

    @Override
    public String getLetter(GroupEntity bean) {
        String letter;
        String name;
        // The group nickname wins over the user nickname. With neither set, "#_" is used, so
        // nameless members fall under "#".
        if (StringUtils.isNotEmpty(bean.getUserGNickName())) {
            name = SelfStrUtils.chineseToFirstSpellToUpper(bean.getUserGNickName());//获取汉字首字母拼音
        } else if (StringUtils.isNotEmpty(bean.getUserNickName())) {
            name = SelfStrUtils.chineseToFirstSpellToUpper(bean.getUserNickName());//获取汉字首字母拼音
        } else {
            name = "#_";
        }
        // Only the first character is kept and upper-cased, so a converted name of "zs" gives the
        // letter "Z".
        letter = name.substring(0, 1).toUpperCase();
        return letter;
    }

    @Override
    public void getData(int page, PageDataCallBack<GroupEntity> callBack) {
        // Passes an empty search term, whereas the transfer screen passes the typed text.
        EaseRequestServer.showGroupUsers(groupCode, page, "", new SimpleHttpCallBack<GroupMembersEntity>() {
            @Override
            public void onCallBackEntity(boolean isSuccess, String message, GroupMembersEntity obj) {
                super.onCallBackEntity(isSuccess, message, obj);
                if (isSuccess) {
                    // Managers go first, then common members, and null or empty lists are skipped.
                    // On failure, loadDone ends paging without adding rows.
                    List<GroupEntity> data = new ArrayList<>();
                    List<GroupEntity> userManage = obj.getUserManage();
                    List<GroupEntity> userCommon = obj.getUserCommon();
                    if (userManage != null && userManage.size() > 0) {
                        for (GroupEntity group : userManage) {
                            data.add(group);
                        }
                    }
                    if (userCommon != null && userCommon.size() > 0) {
                        for (GroupEntity group : userCommon) {
                            data.add(group);
                        }
                    }
                    callBack.loadData(page, data);
                } else {
                    callBack.loadDone();
                }
            }
        });
    }

    @Override
    public int getItemViewLayout(GroupEntity obj, int position, int viewTypeEnumOridinal) {
        // Letter header rows get the letter layout; every other row is a member row.
        if (viewTypeEnumOridinal == BravivioViewTypeEnum.LetterView.ordinal()) {
            return R.layout.item_letter;
        }
        return R.layout.item_group_member;
    }

    @Override
    public void onRenderView(final GroupEntity obj, final int position, int viewTypeEnumOridinal, BravivioViewHolder holder) {
        if (viewTypeEnumOridinal == BravivioViewTypeEnum.LetterView.ordinal()) {
            // Headers use getLetter on the row's bean, so the heading matches the grouping rule.
            holder.setTextView(R.id.tv_letter, getLetter(obj));
        } else {
            holder.displayImage(R.id.cir_head, obj.getUserHeadImgUrl(), R.mipmap.icon_headdefault_me);
            holder.setTextView(R.id.tv_name, StringUtils.isEmpty(obj.getUserGNickName()) ? obj.getUserNickName() : obj.getUserGNickName());
            // Only the checkbox is hidden in single-pick mode; the row tap below still works.
            if (chatType == -1) {
                holder.setVisibility(R.id.cb_group, View.GONE);
            }
            final CheckBox cb_group = holder.getView(R.id.cb_group);
            // In single-pick mode the tap posts an Intent carrying returnAction and the member,
            // then closes. Otherwise it toggles the checkbox, which fires the change listener
            // below.
            holder.onClick(R.id.ll_item, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (chatType == -1) {
                        Intent intent = new Intent();
                        intent.putExtra("EXTRA_DO_ACTION", returnAction);
                        intent.putExtra("userMembers", obj);
                        EventBus.getDefault().post(intent);
                        finish();
                    } else {

                        if (cb_group.isChecked()) {
                            cb_group.setChecked(false);
                        } else {
                            cb_group.setChecked(true);
                        }
                    }
                }
            });
            // The listener is replaced on each bind, so it always refers to this row's position
            // and bean.
            cb_group.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Returns early when the checkbox state already matches selectMap. This keeps
                    // the re-check below, and repeated binds, from counting a member twice.
                    if (isChecked == selectMap.containsKey(position)) {
                        return;
                    }
                    if (isChecked) {
                        SelectCount++;
                        btn_group_voice.setText("立即发起(" + SelectCount + ")");
                        selectMap.put(position, obj.getUserCode());
                    } else {
                        // Keeps the count from going below zero.
                        if (SelectCount != 0) {
                            SelectCount--;
                            btn_group_voice.setText("立即发起(" + SelectCount + ")");
                        }
                        deleteGroupMember(position);
                    }
                }
            });
            // Sets the tick for this position from selectMap. The guard above makes these calls
            // leave the count and map unchanged.
            if (selectMap.size() > 0) {
                if (selectMap.containsKey(position)) {
                    cb_group.setChecked(true);
                } else {
                    cb_group.setChecked(false);
                }
            }
        }
    }

    /**
     * Removes the entry whose key equals po by walking the entries with an iterator. An absent key
     * or an empty map leaves selectMap unchanged.
     */
    private void deleteGroupMember(int po) {
        if (selectMap.size() > 0) {
            Iterator<Map.Entry<Integer, String>> iterator = selectMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, String> item = iterator.next();
                Integer key = item.getKey();
                if (po == key) {
                    iterator.remove();
                }
            }
        }
    }


    @Override
    public int getLayoutResId() {
        // Layout that holds the call button and the letter recycler view.
        return R.layout.activity_select_group_members;
    }
}
