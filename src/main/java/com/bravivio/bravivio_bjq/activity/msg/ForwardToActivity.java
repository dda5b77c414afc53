/*
 * Lets the user choose where to forward one chat message. The message arrives as a Parcelable
 * inside the "data" bundle extra. getData builds one row per local conversation that has a last
 * message, skipping "none" and "admin", then sorts the rows and hands them to the list in one
 * page. A row with no display target requests one when rendered, and the callback finds its entity
 * through mapConversation and refreshes it. Tapping a filled row opens a preview dialog whose send
 * button forwards by message type and closes the screen. A fixed top row opens friend and group
 * pickers with the same message.
 */
package com.bravivio.bravivio_bjq.activity.msg;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bravivio.android.base.entity.SimpleHttpCallBack;
import com.bravivio.android.base.listener.OnBravivioRecyclerDataListener;
import com.bravivio.android.base.listener.PageDataCallBack;
import com.bravivio.android.base.utils.ExitApplication;
import com.bravivio.android.base.utils.ImageUtils;
import com.bravivio.android.base.views.control.BravivioViewHolder;
import com.bravivio.android.base.views.list.BravivioSwipeRefreshRecyclerView;
import com.bravivio.android.base.views.list.BravivioViewTypeEnum;
import com.bravivio.bravivio_bjq.BJQApplication;
import com.bravivio.bravivio_bjq.EasemobConfig;
import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.activity.BaseActivity;
import com.bravivio.bravivio_bjq.activity.my.SeeUserGroupsActivity;
import com.bravivio.bravivio_bjq.entity.EaseEntity.EConversationEntity;
import com.bravivio.bravivio_bjq.entity.EaseEntity.ETargetEntity;
import com.bravivio.bravivio_bjq.render.BravivioBaseMessageRender;
import com.bravivio.bravivio_bjq.server.EaseRequestServer;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.util.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

/**
 * 转发到
 */
public class ForwardToActivity extends BaseActivity implements OnBravivioRecyclerDataListener<EConversationEntity> {

    /**
     * Key roles are mirrored: incoming, this key holds the message inside the "data" bundle;
     * outgoing, the bundle is put under this key with the message under "data".
     */
    public static final String EXTRA_FROWARD_MESSAGE = "forward_message";

    private BravivioSwipeRefreshRecyclerView<EConversationEntity> recyclerView;

    /**
     * Conversation id to row entity, filled by getData so async target lookups can find the row to
     * update; a reload overwrites entries with the same id and never removes old ones.
     */
    private LinkedHashMap<String, EConversationEntity> mapConversation = new LinkedHashMap<>();

    private EMMessage emMessage; // 要转发的消息

    @Override
    public void initView() {
        isEvent = true;
        // The "data" bundle extra is required; getBundleExtra returns null without it and the next
        // line would throw.
        Bundle bundle = getIntent().getBundleExtra("data");
        emMessage = bundle.getParcelable(EXTRA_FROWARD_MESSAGE);
        recyclerView = (BravivioSwipeRefreshRecyclerView<EConversationEntity>) getView(R.id.recyclerView);
        // Reserves one fixed top row, rendered by onRenderView as the header with the friend and
        // group links.
        recyclerView.setTopFinalCount(1); // 一开始就要展现搜索框
    }

    @Override
    public void initData() {
        setHeadTitle(getString(R.string.sendToTitle));
        // The base header's right button is relabelled cancel; initClick wires it and onClick
        // finishes on it.
        tv_right.setText("取消");
    }

    @Override
    public void initClick() {
        recyclerView.setOnBravivioRecyclerDataListener(this);
        ll_textRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_textRight: // 取消
                finish();
                break;
        }
    }

    @Override
    public void getData(int page, PageDataCallBack<EConversationEntity> callBack) {
        // The requested page is ignored: every conversation is read at once and reported as page
        // 1.
        Map<String, EMConversation> conversations = EMClient.getInstance().chatManager().getAllConversations();
        List<EConversationEntity> conversationEntities = new ArrayList<>();

        Iterator iterator = conversations.values().iterator();
        while (iterator.hasNext()) {
            EMConversation conversation = (EMConversation) iterator.next();
            EMMessage lastMessage = conversation.getLastMessage();
            if (lastMessage == null) {
                continue;
            }

            // Both ids are lower-cased, so "None", "NONE" and "none" all match; these
            // conversations are marked read and left out of the list, as are "admin" ones below.
            if (conversation.conversationId().toLowerCase().equals("NONE".toLowerCase())) {
                conversation.markAllMessagesAsRead();
                continue;
            }

            if (conversation.conversationId().toLowerCase().equals("admin")) {
                conversation.markAllMessagesAsRead();
                continue;
            }

            EConversationEntity conversationEntity = new EConversationEntity();

            conversationEntity.setReceive(lastMessage.direct() == EMMessage.Direct.RECEIVE);
            if (lastMessage != null) {
                conversationEntity.setLastDateTime(DateUtils.getTimestampString(new Date(lastMessage.getMsgTime())));
                conversationEntity.setLastTime(lastMessage.getMsgTime());
            }
            conversationEntity.setConversationId(conversation.conversationId());
            conversationEntity.setExtField(conversation.getExtField());
            conversationEntity.setGroup(conversation.isGroup());

            conversationEntities.add(conversationEntity);

            // Registered here so getTargetUserInfo can later map a returned target code back to
            // this row.
            mapConversation.put(conversation.conversationId(), conversationEntity);

            // Requests fire once per listed conversation on each load; nothing they return is read
            // here.
            if (conversation.isGroup()) {
                EaseRequestServer.silenceGroupDetails(conversation.conversationId());
            } else {
                EaseRequestServer.silenceUserInfo(conversation.conversationId());
            }
        }

        // Sorted in place before being handed over, so the list shows pinned rows first, then the
        // most recent.
        sortConversation(conversationEntities);

        callBack.loadData(1, conversationEntities, true);
    }

    /**
     * 排序
     */
    private void sortConversation(List<EConversationEntity> conversationEntities) {
        Collections.sort(conversationEntities, new Comparator<EConversationEntity>() {
            @Override
            public int compare(EConversationEntity o1, EConversationEntity o2) {
                // A conversation counts as pinned when its ext field starts with "TOP".
                if (o1.getExtField().startsWith("TOP") && o2.getExtField().startsWith("TOP")) { // 都有置顶
                    // Reversed string order among pinned rows: "TOP2" versus "TOP1" returns a
                    // negative value for o1, so "TOP2" is listed first.
                    return o2.getExtField().compareTo(o1.getExtField());
                }

                if (o1.getExtField().startsWith("TOP") && !o2.getExtField().startsWith("TOP")) { // o1 置顶
                    return -1;
                }

                if (o2.getExtField().startsWith("TOP") && !o1.getExtField().startsWith("TOP")) { // o2 置顶
                    return 1;
                }

                // Equal times compare as equal.
                if (o1.getLastTime() > o2.getLastTime()) {
                    // Newest first: lastTime 2000 against 1000 returns -1, placing the 2000 row
                    // above.
                    return -1;
                } else if (o1.getLastTime() < o2.getLastTime()) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
    }

    @Override
    public int getItemViewLayout(final EConversationEntity entity, int position, int viewType) {

        // 搜索框
        if (viewType == BravivioViewTypeEnum.FinalTopView.ordinal()) {
            // The top row uses the search layout, which also holds the friend and group links
            // bound in onRenderView.
            return R.layout.item_search;
        }
        return R.layout.item_forward;
    }

    @Override
    public void onRenderView(final EConversationEntity item, int position, int viewType, final BravivioViewHolder holder) {

        if (viewType == BravivioViewTypeEnum.FinalTopView.ordinal()) { // 头部

            holder.onClick(R.id.ll_select_friends, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // The same message is handed to both pickers, under "data" in a bundle put in
                    // the extra named by EXTRA_FROWARD_MESSAGE.
                    bundle.putParcelable("data", emMessage);

                    getActivity(FrowardFriendsActivity.class)
                            .putExtra(ForwardToActivity.EXTRA_FROWARD_MESSAGE, bundle)
                            .startActivity();
                }
            });
            holder.onClick(R.id.ll_select_group, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("data", emMessage);

                    getActivity(SeeUserGroupsActivity.class)
                            .putExtra("user_code", BJQApplication.getInstance().getUserInfo().getUserCode())
                            .putExtra("type", 1)
                            .putExtra(ForwardToActivity.EXTRA_FROWARD_MESSAGE, bundle)
                            .startActivity();
                }
            });

        } else if (viewType == BravivioViewTypeEnum.DataView.ordinal()) { // 列表

            // Such a row is bound to nothing yet; each render fires a fresh lookup until the
            // callback sets its target and refreshes it.
            if (item.getTarget() == null) { // 未显示会话的用户
                getTargetUserInfo(item.getConversationId());
            } else { // 已显示
                holder.displayImage(R.id.cir_head, item.getTarget().getHeadImgUrl(), R.mipmap.icon_headdefault_me);
                holder.setTextView(R.id.tv_name, item.getTarget().getName());

                holder.onClick(R.id.ll_send_msg, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        View sendView = LayoutInflater.from(context).inflate(R.layout.item_send_msg, null);

                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setView(sendView);
                        // show returns the displayed dialog, kept so the cancel button can dismiss
                        // it.
                        final AlertDialog dialog = builder.show();

                        ImageView cir_head = (ImageView) sendView.findViewById(R.id.cir_head);
                        TextView tv_name = (TextView) sendView.findViewById(R.id.tv_name);
                        FrameLayout chatContainer = (FrameLayout) sendView.findViewById(R.id.chatContainer);


                        ImageUtils.displayImage(cir_head, item.getTarget().getHeadImgUrl(), R.mipmap.icon_headdefault_me);
                        tv_name.setText(item.getTarget().getName());

                        // Uses the renderer at the last index of the registered list, so with five
                        // renderers index 4; a null result leaves the preview container empty.
                        View chatView = BravivioBaseMessageRender.doRender(ExitApplication.getContext(),
                                EasemobConfig.getMessageRenders().size() - 1, emMessage,
                                null, holder.getSuperHolder(), holder.getAdapter(), null);
                        if (chatView != null) {
                            chatContainer.addView(chatView);
                        }

                        sendView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        sendView.findViewById(R.id.tv_send).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Sent as a group chat when the chosen conversation is a group;
                                // types other than those listed send nothing but still close the
                                // screen.
                                EMMessage.ChatType chatType = item.isGroup() ? EMMessage.ChatType.GroupChat : EMMessage.ChatType.Chat;
                                if (emMessage.getType() == EMMessage.Type.TXT) {
                                    EasemobConfig.sendTextMessage(emMessage, item.getConversationId(), chatType);
                                } else if (emMessage.getType() == EMMessage.Type.IMAGE) {
                                    EasemobConfig.sendImageMessage(emMessage, item.getConversationId(), chatType);
                                } else if (emMessage.getType() == EMMessage.Type.FILE) {
                                    EasemobConfig.sendFileMessage(emMessage, item.getConversationId(), chatType);
                                } else if (emMessage.getType() == EMMessage.Type.VOICE) {
                                    EasemobConfig.sendVoiceMessage(emMessage, item.getConversationId(), chatType);
                                } else if (emMessage.getType() == EMMessage.Type.VIDEO) {
                                    EasemobConfig.sendVideoMessage(emMessage, item.getConversationId(), chatType);
                                } else if (emMessage.getType() == EMMessage.Type.LOCATION) {
                                    EasemobConfig.sendLocationMessage(emMessage, item.getConversationId(), chatType);
                                }

                                finish();
                            }
                        });
                    }
                });


            }

        }

    }

    /**
     * 获取用户信息
     */
    private void getTargetUserInfo(String cuserCode) {
        // On success obj is parsed as a JSON array of targets; each target whose code matches a
        // listed conversation id is attached and its row redrawn. Codes with no row are ignored,
        // and on failure the row stays blank until its next render asks again.
        EaseRequestServer.showTargets(getContext(), cuserCode, new SimpleHttpCallBack() {
            @Override
            public void onCallBack(boolean isSuccess, String message, Object obj) {
                super.onCallBack(isSuccess, message, obj);
                if (isSuccess) {
                    List<ETargetEntity> targets = JSON.parseArray(obj.toString(), ETargetEntity.class);
                    for (ETargetEntity item : targets) {
                        if (mapConversation.containsKey(item.getCode())) {
                            EConversationEntity conversation = mapConversation.get(item.getCode());
                            conversation.setTarget(item);
                            recyclerView.notifyItemChanged(conversation, BravivioViewTypeEnum.DataView.ordinal());
                        }
                    }
                }
            }
        });
    }

    /***
     * 绑定事件
     */
    @Subscribe
    public void onEvent(String event) {
        // Any String event equal to "finish" closes this screen.
        if ("finish".equals(event)) {
            finish();
        }
    }


    @Override
    public int getLayoutResId() {
        return R.layout.activity_forward_to;
    }
}
