/*
 * Settings for one conversation, chosen by the "user_code" extra. initData fetches the peer's
 * profile. Until it arrives, or if the peer has no contact record, the remark and move-group rows
 * refuse with a toast. Remark changes, clearing and deleting report back through notifyChat, and
 * the new group name comes back through onDefaultEvent.
 */
package com.bravivio.bravivio_bjq.activity.msg;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bravivio.android.base.entity.SimpleHttpCallBack;
import com.bravivio.android.base.utils.DialogUtils;
import com.bravivio.android.base.utils.ImageUtils;
import com.bravivio.bravivio_bjq.BJQApplication;
import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.activity.BaseActivity;
import com.bravivio.bravivio_bjq.entity.UserEntity;
import com.bravivio.bravivio_bjq.server.EaseRequestServer;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import org.greenrobot.eventbus.EventBus;

/**
 * 聊天设置：好友的备注、移动分组、清空聊天记录、删除好友。结果以 UPDATE_MARK_NAME、CLEAR_MESSAGE、
 * DELETE_CONTACT 通知聊天界面
 */
public class ChatSetActivity extends BaseActivity {

    /**
     * The peer's chat user code, used for the local conversation, the server calls and every
     * notification.
     */
    private String userCode;
    /**
     * Null until silenceUserInfo answers. A non-null contact is what the remark and move-group
     * rows require.
     */
    private UserEntity user;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_chat_set;
    }

    @Override
    public void initView() {
        // Turns on event delivery for this screen, which BaseActivity leaves off.
        isEvent = true;
        userCode = getIntent().getStringExtra("user_code");
    }

    @Override
    public void initData() {
        setHeadTitle("聊天设置");
        EaseRequestServer.silenceUserInfo(userCode, BJQApplication.getInstance().getUserInfo().getUserCode(), new SimpleHttpCallBack<UserEntity>() {
            @Override
            public void onCallBackEntity(boolean success, String message, UserEntity entity) {
                super.onCallBackEntity(success, message, entity);
                if (success && entity != null) {
                    user = entity;
                    // The name row shows the remark when a contact exists, otherwise the nickname.
                    setTextView(R.id.tv_name, entity.getContact() != null ? entity.getContact().getMarkName() : entity.getUserNickName());
                    ImageUtils.displayImage(getView(R.id.img_head), entity.getUserHeadImgUrl(), R.mipmap.icon_headdefault_me);
                }
            }
        });
    }

    @Override
    public void initClick() {
        findViewById(R.id.ll_mark_name).setOnClickListener(this);
        findViewById(R.id.ll_move_group).setOnClickListener(this);
        findViewById(R.id.ll_clear_message).setOnClickListener(this);
        findViewById(R.id.btn_delete_contact).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_mark_name:
                // Both friend-only rows share this guard.
                if (user == null || user.getContact() == null) {
                    toast("对方还不是你的好友");
                    return;
                }
                DialogUtils.prompt(context, "修改备注", user.getContact().getMarkName(), "请输入备注", new DialogUtils.OnPromptCallBack() {
                    @Override
                    public void promptResult(boolean isOk, final String value) {
                        if (isOk) {
                            setMarkName(value);
                        }
                    }
                });
                break;
            case R.id.ll_move_group:
                if (user == null || user.getContact() == null) {
                    toast("对方还不是你的好友");
                    return;
                }
                getActivity(MoveGroupActivity.class).putExtra(MoveGroupActivity.EXTRA_USER_ID, user.getUserId()).startActivity();
                break;
            case R.id.ll_clear_message:
                DialogUtils.confirm(context, "清空聊天记录", "确定清空与对方的聊天记录？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the local conversation is touched. When there is no conversation,
                        // nothing is removed, but the chat screen is still told to clear and the
                        // toast still shows.
                        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(userCode);
                        if (conversation != null) {
                            for (EMMessage message : conversation.getAllMessages()) {
                                conversation.removeMessage(message.getMsgId());
                            }
                        }
                        notifyChat("CLEAR_MESSAGE");
                        toast("聊天记录已清空");
                    }
                });
                break;
            case R.id.btn_delete_contact:
                DialogUtils.confirm(context, "删除好友", "确定删除该好友？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteContact();
                    }
                });
                break;
        }
    }

    private void setMarkName(final String markName) {
        showProgress("修改中...");
        // The new remark is sent with -1 and the user code. The server's message is toasted either
        // way. Only on success are the local contact copy, the name row and the chat screen
        // updated.
        EaseRequestServer.setContactState(user.getContact().getContactId(), -1, markName, userCode, new SimpleHttpCallBack() {
            @Override
            public void onCallBack(boolean success, String message, Object data) {
                super.onCallBack(success, message, data);
                hideProgress();
                toast(message);
                if (success) {
                    user.getContact().setMarkName(markName);
                    setTextView(R.id.tv_name, markName);
                    notifyChat("UPDATE_MARK_NAME");
                }
            }
        });
    }

    private void deleteContact() {
        showProgress("删除中...");
        // The current chat user is sent as the owner of the friendship. After success the chat
        // screen is told and this screen closes.
        EaseRequestServer.deleteContact(EMClient.getInstance().getCurrentUser(), userCode, new SimpleHttpCallBack() {
            @Override
            public void onCallBack(boolean success, String message, Object data) {
                super.onCallBack(success, message, data);
                hideProgress();
                toast(message);
                if (success) {
                    notifyChat("DELETE_CONTACT");
                    finish();
                }
            }
        });
    }

    /**
     * MoveGroupActivity tells the friend's new group.
     */
    @Override
    public void onDefaultEvent(String action, Intent intent) {
        super.onDefaultEvent(action, intent);
        // The moveGroup extra is shown as the friend's group name.
        if ("moveGroupAction".equals(action)) {
            setTextView(R.id.tv_group, intent.getStringExtra("moveGroup"));
        }
    }

    private void notifyChat(String action) {
        // For example, notifyChat("CLEAR_MESSAGE") posts an Intent with action CLEAR_MESSAGE and
        // an extra CLEAR_MESSAGE set to the user code, so a receiver can check which conversation
        // is meant.
        EventBus.getDefault().post(new Intent(action).putExtra(action, userCode));
    }

    private void setTextView(int id, String text) {
        ((TextView) getView(id)).setText(text);
    }
}
