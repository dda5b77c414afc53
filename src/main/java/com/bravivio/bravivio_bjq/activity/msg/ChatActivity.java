/*
 * Hosts a one-to-one or group conversation. EaseChatListview shows the messages for the
 * conversation id from the intent and reports its chat target back through OnBravivioChatListener.
 * ChatEditLayout holds the input area, and its bottom page holds action buttons built here.
 * onStartChat sets the title and fetches the target's user id and code. For a one-to-one chat it
 * also loads an intimacy level drawn as five stars, and for a group it mutes input for ordinary
 * members of a muted group. The static ISCHATING flag is true from onResume until finish really
 * closes the screen. EventBus Intent events and onDefaultEvent results close the screen, refresh
 * it or send into the current conversation.
 */
package com.bravivio.bravivio_bjq.activity.msg;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bravivio.android.base.AConstant;
import com.bravivio.android.base.AIntent;
import com.bravivio.android.base.entity.SimpleHttpCallBack;
import com.bravivio.android.base.entity.red.RedEntity;
import com.bravivio.android.base.utils.DialogUtils;
import com.bravivio.android.base.utils.FileUtils;
import com.bravivio.bravivio_bjq.BJQApplication;
import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.activity.BaseActivity;
import com.bravivio.bravivio_bjq.activity.my.MyInforActivity;
import com.bravivio.bravivio_bjq.entity.EaseEntity.ETargetEntity;
import com.bravivio.bravivio_bjq.entity.UserEntity;
import com.bravivio.bravivio_bjq.listener.easeListener.OnBravivioChatListener;
import com.bravivio.bravivio_bjq.server.EaseRequestServer;
import com.bravivio.bravivio_bjq.server.RequestServer;
import com.bravivio.bravivio_bjq.view.EaseView.ChatEditLayout;
import com.bravivio.bravivio_bjq.view.EaseView.EaseChatListview;
import com.hyphenate.chat.EMMessage;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 会话界面
 */
public class ChatActivity extends BaseActivity implements OnBravivioChatListener {
    /**
     * Model name that onDefaultEvent matches to close this screen.
     */
    public static final String EXTRA_DELETE_GROUP = "delete_group";
    /**
     * Request code for the system file picker, matched in onActivityResult.
     */
    public static final int EXTRA_SELECT_FILE = 0x01;

    private EaseChatListview chatListview;
    private ChatEditLayout ll_inputMenu;

    private String conversationId;

    /**
     * Filled in asynchronously by getUserInfo. Until that response arrives, targetUserCode is null
     * and targetUserId is 0, and those values are what the profile and gift actions pass on.
     */
    private String targetUserCode;
    private int targetUserId;

    /**
     * When false, onInitAction leaves the bottom action page empty.
     */
    protected boolean isInitDefaultAction = true;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_chat;
    }

    @Override
    public void initView() {
        isEvent = true;
        conversationId = getIntent().getStringExtra("conversation_id");
        chatListview = (EaseChatListview) findViewById(R.id.ease_list_view);
        chatListview.setDefaultChatType(0);
        chatListview.setConversationId(conversationId);
        ll_inputMenu = (ChatEditLayout) getView(R.id.ll_inputMenu);
    }

    @Override
    public void initData() {
        chatListview.setOnBravivioChatListener(this);
        ll_inputMenu.setChatListview(chatListview);
        ll_inputMenu.startRedpackageAction(this);
    }

    @Override
    public void initClick() {
        ll_imgRight.setVisibility(View.VISIBLE);
        ll_imgRight.setOnClickListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        conversationId = intent.getStringExtra("conversation_id");
        chatListview.setConversationId(conversationId);
        onInitAction();
        ll_inputMenu.build();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // With no target, an alert is shown. A type 1 target opens group info keyed by the
        // conversation id. Any other type opens the profile using the id and code fetched by
        // getUserInfo.
        if (v.getId() == R.id.ll_imgRight) {
            if (chatListview.getTargetEntity() == null) {
                AIntent.doAlert("用户已不存在");
            } else if (chatListview.getTargetEntity().getType() == 1) {
                getActivity(GroupInfoActivity.class).putExtra("group_code", chatListview.getConversationId()).startActivity();
            } else {
                getActivity(MyInforActivity.class).putExtra("user_id", targetUserId).putExtra("user_code", targetUserCode).startActivity();
            }
        }
    }

    @Override
    public void finish() {
        // Any call to finish while the bottom page is open only collapses the page. A second call
        // is needed to actually leave, and only that second call clears ISCHATING and posts the
        // refresh event.
        if (ll_inputMenu.isOpenBottom()) {
            ll_inputMenu.closeBottomPage();
        } else {
            ISCHATING = false;
            EventBus.getDefault().post("ACTION_REFRESH_DATA_CHANGE");
            super.finish();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Picks the header icon from the list's own group flag before the target is known.
        // setChatTitle sets it again once the target type arrives.
        if (chatListview.isGroupChat()) {
            img_right.setImageResource(R.mipmap.icon_group_info);
        } else {
            img_right.setImageResource(R.mipmap.icon_head);
        }
        onInitAction();
    }

    /**
     * 初始化Action
     */
    private void onInitAction() {
        // Clearing first keeps repeated calls from onAttachedToWindow and onNewIntent from adding
        // duplicate buttons.
        ll_inputMenu.removeAllViews();
        //添加默认的Action
        if (isInitDefaultAction) {
            ll_inputMenu.addView(buildVoiceAction());
            ll_inputMenu.addView(buildVideoAction());
            ll_inputMenu.addView(buildCollectionAction());
            ll_inputMenu.addView(buildGiftAction());
            ll_inputMenu.addView(buildFileAction());
            ll_inputMenu.addView(buildLocationAction());
        }
    }

    /**
     * 添加语音Action
     */
    private View buildVoiceAction() {
        View view = LayoutInflater.from(context).inflate(R.layout.ease_chat_action_voice, null);
        ((ImageView) view.findViewById(R.id.action_voice)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chatListview != null) {
                    // A missing target or a group target (type 1) starts no call, but the bottom
                    // page is still closed.
                    if (chatListview.getTargetEntity() == null || chatListview.getTargetEntity().getType() == 1) {
                        //群聊不支持
                    } else {
                        // Call type 0 means voice and 1 means video, matching the branches in
                        // showCallDialog.
                        showCallDialog(0);
                    }
                    if (ll_inputMenu != null) {
                        ll_inputMenu.closeBottomPage();
                    }
                }
            }
        });
        return view;
    }

    /**
     * 添加视频Action
     */
    private View buildVideoAction() {
        View view = LayoutInflater.from(context).inflate(R.layout.ease_chat_action_video, null);
        ((ImageView) view.findViewById(R.id.action_video)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chatListview != null) {
                    if (chatListview.getTargetEntity() == null || chatListview.getTargetEntity().getType() == 1) {
                        //群聊不支持
                    } else {
                        showCallDialog(1);
                    }

                    if (ll_inputMenu != null) {
                        ll_inputMenu.closeBottomPage();
                    }
                }
            }
        });
        return view;
    }

    /**
     * 添加收藏Action
     */
    private View buildCollectionAction() {
        View view = LayoutInflater.from(context).inflate(R.layout.ease_chat_action_collection, null);
        ((ImageView) view.findViewById(R.id.action_collection)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity(MyCollectionActivity.class).startActivity();
                if (ll_inputMenu != null) {
                    ll_inputMenu.closeBottomPage();
                }
            }
        });
        return view;
    }

    /**
     * 添加礼物Action
     */
    private View buildGiftAction() {
        View view = LayoutInflater.from(context).inflate(R.layout.ease_chat_action_gift, null);
        ((ImageView) view.findViewById(R.id.action_gift)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chatListview.getTargetEntity() == null) {
                    AIntent.doAlert("用户已不存在");
                } else {
                    // The type extra is 0 for a type 0 target and 1 for any other type. The user
                    // id comes from getUserInfo.
                    getActivity(SelectGiftActivity.class)
                            .putExtra("type", chatListview.getTargetEntity().getType() == 0 ?
                                    0 : 1)
                            .putExtra("buser_id", targetUserId).startActivity();
                }
                if (ll_inputMenu != null) {
                    ll_inputMenu.closeBottomPage();
                }
            }
        });
        return view;
    }

    /**
     * 添加文件Action
     */
    private View buildFileAction() {
        View view = LayoutInflater.from(context).inflate(R.layout.ease_chat_action_file, null);
        ((ImageView) view.findViewById(R.id.action_file)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system picker for any openable file type. The chosen Uri comes back in
                // onActivityResult under EXTRA_SELECT_FILE.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent, EXTRA_SELECT_FILE);
                if (ll_inputMenu != null) {
                    ll_inputMenu.closeBottomPage();
                }
            }
        });
        return view;
    }

    /**
     * 添加位置Action
     */
    private View buildLocationAction() {
        View view = LayoutInflater.from(context).inflate(R.layout.ease_chat_action_location, null);
        ((ImageView) view.findViewById(R.id.action_location)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chatListview != null) {
                    chatListview.startSendLocation();
                }
                if (ll_inputMenu != null) {
                    ll_inputMenu.closeBottomPage();
                }
            }
        });
        return view;
    }

    private void showCallDialog(final int callType) {
        // The server reply carries the per-minute price, shown in the confirm dialog. Confirming
        // starts the call that matches callType, and cancelling only dismisses the dialog. A
        // failed request shows the server's hint instead.
        RequestServer.recordMedia(0, new SimpleHttpCallBack() {
            @Override
            public void onCallBack(boolean success, String hintMsg, Object resultO) {
                super.onCallBack(success, hintMsg, resultO);
                if (success) {
                    DialogUtils.confirm(context, "温馨提示", "本次通话将消耗" + resultO.toString() + "S币/分钟", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (callType == 0) {
                                chatListview.startSendVoiceCall();
                            } else if (callType == 1) {
                                chatListview.startSendVideoCall();
                            }
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    alert(hintMsg);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume, so returning to this screen marks a chat as open again.
        ISCHATING = true;
    }

    /**
     * 打开红包发送界面
     */
    public void startRedpackagePage() {
        // Reads the current target, so it is meant to run after onStartChat has supplied one. The
        // resulting red packet comes back through onDefaultEvent under RedpackageActivity's simple
        // name.
        getActivity(RedpackageActivity.class)
                .putExtra("red_type", chatListview.getTargetEntity().getType())
                .putExtra("user_count", chatListview.getTargetEntity().getCountUser())
                .putExtra("group_code", chatListview.getTargetEntity().getCode()).startActivity();
    }

    /**
     * 打开录制视频界面
     */
    public void startRecordVideo() {
        // Videos go to Bravivio/Video on external storage; the folder is created on first use.
        File dir = new File(Environment.getExternalStorageDirectory(), "Bravivio/Video");
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // Each recording gets a new file named after the current millisecond count, for example
        // "<millis>.mp4" inside the Video folder.
        String path = dir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".mp4";
        Bundle args = new Bundle();
        args.putString("EXTRA_DO_ACTION", EaseChatListview.EXTRA_SELECT_RECORDVIDEO);
        args.putString(AConstant.BravivioRecordVideoActivity.EXTRA_RECORD_VIDEO_PATH.name(), path);
        AIntent.startRecordVideo(context, args);
    }

    public static boolean ISCHATING;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for the file request is handled. The content Uri is turned into
        // a file path by FileUtils.getPath before sending.
        if (resultCode == RESULT_OK) {
            if (requestCode == EXTRA_SELECT_FILE) {
                Uri selectedImage = data.getData();
                if (chatListview != null) {
                    chatListview.startSendFile(FileUtils.getPath(context, selectedImage));
                }
            }
        }
    }

    @Override
    public void onStartChat(ETargetEntity targetEntity) {
        if (targetEntity != null) {
            setChatTitle(targetEntity);
            // Passes the target's code and the logged-in user's code, in that order, to fetch the
            // target's id and code.
            getUserInfo(targetEntity.getCode(), BJQApplication.getInstance().getUserInfo().getUserCode());
            // Type 0 is a one-to-one chat, which shows the subtitle and loads the intimacy stars.
            if (targetEntity.getType() == 0) {
                tv_subTitle.setVisibility(View.VISIBLE);
                getUserIntimacy(BJQApplication.getInstance().getUserInfo().getUserCode(), targetEntity.getCode(), targetEntity.getType());
            } else {
                // On a muted group the owner and managers may still speak.
                if (!targetEntity.isOwner() && !targetEntity.isManager() && targetEntity.isMute()) {
                    ll_inputMenu.showMute();
                }
            }
        } else {
            alert("会话无效，请稍后再试!");
        }
    }

    private void setChatTitle(ETargetEntity targetEntity) {
        if (targetEntity != null) {
            setHeadTitle(targetEntity.getName());
            if (targetEntity.getType() == 1) {
                img_right.setImageResource(R.mipmap.icon_group_info);
                // The member count is added only when it is non-zero. For example, a group with 12
                // members is titled "Name（12）".
                if (targetEntity.getCountUser() != 0) {
                    setHeadTitle(targetEntity.getName() + "（" + targetEntity.getCountUser() + "）");
                }
            } else {
                img_right.setImageResource(R.mipmap.icon_head);
            }
        } else {
            // With no target, an alert is shown and the screen closes once the alert's action
            // runs.
            alert("信息获取失败，请稍后再试！", new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }
    }

    private void getUserIntimacy(String userCode, String targetCode, int type) {
        RequestServer.chatActive(userCode, targetCode, type, new SimpleHttpCallBack() {
            @Override
            public void onCallBack(boolean success, String hintMsg, Object resultO) {
                super.onCallBack(success, hintMsg, resultO);
                if (success) {
                    // The result is read as the number of filled stars. For example, 3 fills the
                    // first three and leaves two empty, 0 or less leaves all five empty, and
                    // anything above 5 fills all five.
                    int intimacyIndex = (int) resultO;

                    // Clearing first keeps repeated loads from stacking more than five stars.
                    ll_intimacy_container.removeAllViews();
                    for (int i = 0; i < 5; i++) {
                        View view = LayoutInflater.from(context).inflate(R.layout.item_intimacy, null);
                        ImageView img_star = (ImageView) view.findViewById(R.id.img_star);
                        if (intimacyIndex > 0 && i < intimacyIndex) {
                            img_star.setImageResource(R.mipmap.icon_qmd);
                        } else {
                            img_star.setImageResource(R.mipmap.icon_un_qmd);
                        }
                        ll_intimacy_container.addView(view);
                    }
                }
            }
        });
    }

    private void getUserInfo(String targetUserCode, String userCode) {
        EaseRequestServer.silenceUserInfo(targetUserCode, userCode, new SimpleHttpCallBack<UserEntity>() {
            @Override
            public void onCallBackEntity(boolean success, String hintMsg, UserEntity entity) {
                super.onCallBackEntity(success, hintMsg, entity);
                // Ids are only replaced on a successful reply with an entity, so a failure keeps
                // the previous values.
                if (success && entity != null) {
                    targetUserId = entity.getUserId();
                    ChatActivity.this.targetUserCode = entity.getUserCode();
                }
            }
        });
    }

    @Override
    public void onReceiveMessage(List<EMMessage> list) {
        // Each incoming batch refreshes the title, so a group's member count in the header follows
        // the latest target data.
        setChatTitle(chatListview.getTargetEntity());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Intent event) {
        // Events without an action are ignored. Each handled action acts only when its extra
        // equals this conversation's id.
        if (event.getAction() == null) {
            return;
        }
        if (event.getAction().equals("DELETE_CONTACT")) {
            if (event.getStringExtra("DELETE_CONTACT").equals(chatListview.getConversationId())) {
                finish();
            }
        } else if (event.getAction().equals("CLEAR_MESSAGE")) {
            if (event.getStringExtra("CLEAR_MESSAGE").equals(chatListview.getConversationId())) {
                chatListview.refresh();
            }
        } else if (event.getAction().equals("UPDATE_MARK_NAME")) {
            if (event.getStringExtra("UPDATE_MARK_NAME").equals(chatListview.getConversationId())) {
                chatListview.refreshTarget();
            }
        }
    }

    @Override
    public void onDefaultEvent(String model, Intent data) {
        super.onDefaultEvent(model, data);
        // A red packet created on RedpackageActivity is sent into this conversation as a
        // "CHAT_ACTION_RED" message.
        if (RedpackageActivity.class.getSimpleName().equals(model)) {
            RedEntity redEntity = (RedEntity) data.getSerializableExtra(AConstant.BravivioRedActivity.RESULT_DATA.name());
            chatListview.sendOtherMessage("CHAT_ACTION_RED", redEntity);
        } else if (EXTRA_DELETE_GROUP.equals(model)) {
            finish();
        }
    }
}
