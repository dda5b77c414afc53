/*
 * Lists the user's contacts in a letter-indexed list and runs one of three actions when a row's
 * send button is tapped: forwarding a chat message, inviting the contact to a group, or
 * registering them as a manager of a department through RequestServer.addManager. initView reads
 * the mode, the message, the group code and the department id from the intent and hands itself to
 * BravivioLetterRecyclerView as the listener. The list then calls back getData for pages,
 * getLetter for index letters, and getItemViewLayout and onRenderView for each row. Successful
 * invites and manager additions close the screen, while forwarding first shows a confirm dialog
 * that previews the message.
 */
package com.bravivio.bravivio_bjq.activity.msg;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravivio.android.base.entity.SimpleHttpCallBack;
import com.bravivio.android.base.listener.OnBravivioLetterListener;
import com.bravivio.android.base.listener.PageDataCallBack;
import com.bravivio.android.base.utils.ExitApplication;
import com.bravivio.android.base.utils.ImageUtils;
import com.bravivio.android.base.utils.SelfStrUtils;
import com.bravivio.android.base.views.control.BravivioViewHolder;
import com.bravivio.android.base.views.list.BravivioLetterRecyclerView;
import com.bravivio.android.base.views.list.BravivioViewTypeEnum;
import com.bravivio.bravivio_bjq.EasemobConfig;
import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.activity.BaseActivity;
import com.bravivio.bravivio_bjq.entity.EaseEntity.EContactEntity;
import com.bravivio.bravivio_bjq.render.BravivioBaseMessageRender;
import com.bravivio.bravivio_bjq.server.EaseRequestServer;
import com.bravivio.bravivio_bjq.server.RequestServer;
import com.hyphenate.chat.EMMessage;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the list's data and rendering source: each header and contact row in the recycler view
 * is produced through the OnBravivioLetterListener methods below.
 */
public class FrowardFriendsActivity extends BaseActivity implements OnBravivioLetterListener<EContactEntity> {

    private BravivioLetterRecyclerView<EContactEntity> recyclerView;
    /**
     * Intent key for a Bundle, not for the message itself; the message is read from that bundle
     * under the key "data".
     */
    public static final String EXTRA_FROWARD_MESSAGE = "forward_message";
    public static final String EXTRA_INVITER_ADD_GROUP = "inviter_add_group";//是否是邀請加群聊
    public static final String EXTRA_GROUP_CODE = "group_code";//群號
    public static final String EXTRA_DEPART_ID = "depart_id";//添加副總長时部门id
    /**
     * Message to forward, taken from the intent bundle; it stays null when that bundle is missing,
     * and forwardMessage reads it for both the preview and the send.
     */
    private EMMessage emMessage;
    private int inviterAddGroup;//0：轉發消息；1：邀請加群聊；其他：邀請添加副總長
    private String groupCode;
    /**
     * Department passed to RequestServer.addManager; it defaults to 0 when the extra is absent.
     */
    private int departId;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_froward_friends;
    }

    @Override
    public void initView() {
        if (getIntent() != null) {
            Bundle bundle = getIntent().getBundleExtra(EXTRA_FROWARD_MESSAGE);
            if (bundle != null) {
                emMessage = bundle.getParcelable("data");
            }
        }
        // A missing extra gives 0, so a launch without EXTRA_INVITER_ADD_GROUP behaves as message
        // forwarding.
        inviterAddGroup = getIntent().getIntExtra(EXTRA_INVITER_ADD_GROUP, 0);
        groupCode = getIntent().getStringExtra(EXTRA_GROUP_CODE);
        departId = getIntent().getIntExtra(EXTRA_DEPART_ID, 0);
        recyclerView = (BravivioLetterRecyclerView) getView(R.id.recyclerView);
        // Registering the listener lets the list pull pages through getData and render rows
        // through onRenderView.
        recyclerView.setOnBravivioLetterListener(this);
    }

    @Override
    public void initData() {
        setHeadTitle("好友");
    }

    @Override
    public void initClick() {

    }

    @Override
    public String getLetter(EContactEntity entity) {
        // Uses the same name the row shows (mark name, else nickname), converts it with
        // SelfStrUtils.chineseToFirstSpellToUpper and keeps only the first character, upper-cased
        // again.
        String letter = SelfStrUtils.chineseToFirstSpellToUpper(!StringUtils.isEmpty(entity.getMarkName()) ? entity.getMarkName() : entity.getUserNickName()).substring(0, 1).toUpperCase();
        return letter;
    }

    @Override
    public void getData(int page, PageDataCallBack<EContactEntity> callBack) {
        // The page number is passed through unchanged, and the result list goes to the list's
        // callback after the base callback runs, whatever the status.
        EaseRequestServer.showContact(page, -1, new SimpleHttpCallBack<List<EContactEntity>>() {
            @Override
            public void onCallBackEntity(boolean status, String msg, List<EContactEntity> data) {
                super.onCallBackEntity(status, msg, data);
                callBack.loadData(page, data);
            }
        });
    }

    @Override
    public int getItemViewLayout(EContactEntity entity, int position, int itemViewType) {
        // Header rows for index letters use item_letter; every other row is a contact and uses
        // item_forward.
        if (itemViewType == BravivioViewTypeEnum.LetterView.ordinal()) {
            return R.layout.item_letter;
        }
        return R.layout.item_forward;
    }

    @Override
    public void onRenderView(final EContactEntity entity, int position, int itemViewType, final BravivioViewHolder holder) {
        if (itemViewType == BravivioViewTypeEnum.LetterView.ordinal()) {
            // A header row reuses getLetter on its entity, so the header text matches the letter
            // used for grouping.
            holder.setTextView(R.id.tv_letter, getLetter(entity));
        } else {
            holder.displayImage(R.id.cir_head, entity.getsUser().getUserHeadImgUrl(), R.mipmap.icon_headdefault_me);
            // Rows show the mark name, or the nickname when no mark name is set, matching the
            // index letter.
            holder.setTextView(R.id.tv_name, !StringUtils.isEmpty(entity.getMarkName()) ? entity.getMarkName() : entity.getUserNickName());
            // The tapped row's entity and holder are captured, and the mode read in initView picks
            // the action: 0 forwards, 1 invites into groupCode, and any other value adds the
            // contact as manager.
            holder.onClick(R.id.ll_send_msg, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (inviterAddGroup == 0) {
                        forwardMessage(entity, holder);
                    } else if (inviterAddGroup == 1) {
                        // Group invites identify the contact by its user code, while the manager
                        // path uses the numeric user id.
                        inviterGroup(entity.getsUser().getUserCode());
                    } else {
                        addviceChief(entity.getsUserId());
                    }
                }
            });
        }
    }

    /**
     * Shows progress, asks the server to make the user a manager of departId, then hides progress
     * and toasts the server message; only on success does it close and post "refresh_action" on
     * EventBus for its subscribers.
     */
    private void addviceChief(int userId) {
        showProgress("添加副酋长……");
        RequestServer.addManager(userId, departId, new SimpleHttpCallBack() {
            @Override
            public void onCallBack(boolean status, String msg, Object data) {
                super.onCallBack(status, msg, data);
                hideProgress();
                toast(msg);
                if (status) {
                    finish();
                    EventBus.getDefault().post("refresh_action");
                }
            }
        });
    }


    /**
     * Invites the contact by user code into groupCode; the screen closes only when the server
     * reports success, so after a failure the list stays open for another try.
     */
    private void inviterGroup(String emKey) {
        showProgress("邀请好友入群……");
        RequestServer.invite(groupCode, emKey, new SimpleHttpCallBack() {
            @Override
            public void onCallBack(boolean status, String msg, Object data) {
                super.onCallBack(status, msg, data);
                hideProgress();
                toast(msg);
                if (status) {
                    finish();
                }
            }
        });
    }

    /**
     * Builds a confirm dialog with the contact's head image and name plus a preview of emMessage;
     * tapping Send sends the message to that contact's user code as a one-to-one chat.
     */
    private void forwardMessage(final EContactEntity entity, final BravivioViewHolder holder) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_send_msg, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        final AlertDialog dialog = builder.show();
        ImageView cirHead = view.findViewById(R.id.cir_head);
        TextView tvName = view.findViewById(R.id.tv_name);
        FrameLayout chatContainer = view.findViewById(R.id.chatContainer);
        ImageUtils.displayImage(cirHead, entity.getsUser().getUserHeadImgUrl(), R.mipmap.icon_headdefault_me);
        tvName.setText(!StringUtils.isEmpty(entity.getMarkName()) ? entity.getMarkName() : entity.getUserNickName());
        // The preview uses the last registered message render, at index size() - 1, together with
        // the row holder's adapter; a null view leaves the container empty.
        View viewRender = BravivioBaseMessageRender.doRender(ExitApplication.getContext(), EasemobConfig.getMessageRenders().size() - 1, emMessage, null, holder.getSuperHolder(), holder.getAdapter(), null);
        if (viewRender != null) {
            chatContainer.addView(viewRender);
        }
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The send helper is chosen by message type; for a type not listed here nothing is
                // sent, but the steps below still run.
                if (emMessage.getType() == EMMessage.Type.TXT) {
                    EasemobConfig.sendTextMessage(emMessage, entity.getsUser().getUserCode(), EMMessage.ChatType.Chat);
                } else if (emMessage.getType() == EMMessage.Type.IMAGE) {
                    EasemobConfig.sendImageMessage(emMessage, entity.getsUser().getUserCode(), EMMessage.ChatType.Chat);
                } else if (emMessage.getType() == EMMessage.Type.FILE) {
                    EasemobConfig.sendFileMessage(emMessage, entity.getsUser().getUserCode(), EMMessage.ChatType.Chat);
                } else if (emMessage.getType() == EMMessage.Type.VOICE) {
                    EasemobConfig.sendVoiceMessage(emMessage, entity.getsUser().getUserCode(), EMMessage.ChatType.Chat);
                } else if (emMessage.getType() == EMMessage.Type.VIDEO) {
                    EasemobConfig.sendVideoMessage(emMessage, entity.getsUser().getUserCode(), EMMessage.ChatType.Chat);
                } else if (emMessage.getType() == EMMessage.Type.LOCATION) {
                    EasemobConfig.sendLocationMessage(emMessage, entity.getsUser().getUserCode(), EMMessage.ChatType.Chat);
                }
                // Posting "finish" lets EventBus subscribers react before this screen itself
                // closes.
                EventBus.getDefault().post("finish");
                finish();
            }
        });
    }
}
