/*
 * Builds and sends chat messages through the EMClient chat manager, and starts voice or video
 * calls. Each send path creates a message, copies extra attributes in through
 * EasemobConfig.pullAttr, and ends in doSendMessage. doSendMessage first asks the server for the
 * conversation's targets, then sets the sender fields, attaches a status callback and sends. The
 * status callback passes success, error and progress to every listener from
 * EasemobConfig.getMsgCallback and keeps the sending attribute up to date. The image, voice and
 * video builders check that a local file exists or that a remote URL answers, then hand a stored,
 * unsent message to an OnBuildMessageListener.
 */
package com.bravivio.bravivio_bjq;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bravivio.android.base.AIntent;
import com.bravivio.android.base.entity.SimpleHttpCallBack;
import com.bravivio.android.base.utils.MD5Encrypt;
import com.bravivio.android.base.utils.OKHttpUtils;
import com.bravivio.bravivio_bjq.activity.msg.BravivioCallVideoActivity;
import com.bravivio.bravivio_bjq.activity.msg.BravivioCallVoiceActivity;
import com.bravivio.bravivio_bjq.entity.EaseEntity.EConversationEntity;
import com.bravivio.bravivio_bjq.entity.EaseEntity.EMessageEntity;
import com.bravivio.bravivio_bjq.entity.EaseEntity.ETargetEntity;
import com.bravivio.bravivio_bjq.entity.EaseEntity.EUserEntity;
import com.bravivio.bravivio_bjq.listener.easeListener.EaseMessageCallback;
import com.bravivio.bravivio_bjq.server.EaseRequestServer;
import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVideoMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.chat.adapter.message.EMAImageMessageBody;
import com.hyphenate.chat.adapter.message.EMAVideoMessageBody;
import com.hyphenate.chat.adapter.message.EMAVoiceMessageBody;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

/**
 * 环信消息工具
 */

public class EasemobMessage {

    // 消息扩展属性：
    // action 动作
    // selfFrom 发送者的userCode
    // sending 状态，为true的时候则是正在发送


    /**
     * 管理员用户，服务群中发送群消息时替换from字段
     */
    public static final String ADMIN_USER = "admin";
    /**
     * The builder methods use this as the recipient for messages they create and store locally
     * before any real target is given.
     */
    public static final String TO_NONE_USER = "NONE";//不是群消息，也不是用户消息


    /**
     * 获取消息的发送者，优先取扩展属性selfFrom
     */
    public static String getMsgFrom(EMMessage message) {
        // The empty default makes a missing selfFrom fall back to getFrom. doSendMessage writes
        // selfFrom with the current user, so for messages sent through it this returns the real
        // sender even when from was replaced with ADMIN_USER.
        String selfFrom = message.getStringAttribute("selfFrom", "");
        if (StringUtils.isEmpty(selfFrom)) {
            return message.getFrom();
        }
        return selfFrom;
    }


    public static String getMsgUserName(EMMessage message){
        return message.getUserName();
    }

    /**
     * 发送普通消息至指定会话，值与条件相同
     *
     * @param chatType         会话类型
     * @param toChatUserCode   会话id
     * @param action           条件
     */
    public static void sendOtherMessage(EMMessage.ChatType chatType, String toChatUserCode, String action) {
        // The action string is also used as the body value. For example, action hello gives a text
        // body of "hello", with the JSON quotes included.
        sendOtherMessage(chatType, toChatUserCode, action, action, null);
    }


    /**
     * @param chatType         会话类型
     * @param toChatUserCode   会话id
     * @param action           条件，同时作为值
     * @param attrMap          需要添加到附加属性的键值对
     */
    public static void sendOtherMessage(EMMessage.ChatType chatType, String toChatUserCode, String action, Map<String, Object> attrMap) {
        sendOtherMessage(chatType, toChatUserCode, action, action, attrMap);
    }

    /**
     * 发送普通消息至指定会话
     *
     * @param toChatUserCode   会话id
     * @param action           条件
     * @param value            值，根据action区别书写
     */
    public static void sendOtherMessage(EMMessage.ChatType chatType, String toChatUserCode, String action, Object value) {
        sendOtherMessage(chatType, toChatUserCode, action, value, null);
    }

    /**
     * 发送普通消息至指定会话
     *
     * @param toChatUsers 会话id
     * @param action      条件
     * @param value       值，根据action区别书写，以JSON串发送
     * @param attrMap     需要添加到附加属性的键值对
     */
    public static void sendOtherMessage(EMMessage.ChatType chatType, String toChatUsers, String action, Object value, Map<String, Object> attrMap) {
        // fastjson serializes value into the text body, so a String value gains surrounding quotes
        // and other objects become JSON text.
        EMMessage message = EMMessage.createTxtSendMessage(JSON.toJSONString(value), toChatUsers);
        message.setChatType(chatType);
        message.setAttribute("action", action);
        //写入附加属性
        EasemobConfig.pullAttr(message, attrMap);
        doSendMessage(message);
    }


    /**
     * This overload passes no extra attributes. Its argument order puts action before the
     * recipient, unlike sendOtherMessage.
     */
    public static void sendActionMessage(EMMessage.ChatType chatType, String action, String toChatUsers) {
        sendActionMessage(chatType, action, toChatUsers, null);
    }

    /**
     * 发送一个CMD动作消息，并可写入附加属性。
     *
     * @param action      动作
     * @param toChatUsers 接收对象user code 群为groupId
     * @param attrMap     需要添加到附加属性的键值对
     */
    public static void sendActionMessage(EMMessage.ChatType chatType, String action, String toChatUsers, Map<String, Object> attrMap) {
        // A CMD message carries only the action in its body. doSendMessage skips the conversation
        // refresh events for this type.
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);
        message.setChatType(chatType);
        //写入附加属性
        EasemobConfig.pullAttr(message, attrMap);
        EMCmdMessageBody cmdBody = new EMCmdMessageBody(action);

        // The recipient must be set here because createSendMessage takes no target, unlike
        // createTxtSendMessage.
        message.setTo(toChatUsers);
        message.addBody(cmdBody);

        doSendMessage(message);
    }

    /**
     * 发送文字消息，并携带附加属性
     *
     * @param toChatUsers 接收对象的id
     * @param text        文本内容
     * @param attrMap     需要添加到附加属性的键值对
     */
    public static void sendTextMessage(EMMessage.ChatType chatType, String toChatUsers, String text, Map<String, Object> attrMap) {
        EMMessage message = EMMessage.createTxtSendMessage(text, toChatUsers);
        message.setChatType(chatType);
        //写入附加属性
        EasemobConfig.pullAttr(message, attrMap);
        doSendMessage(message);
    }


    /**
     * By default, the append-message event is posted after any send that is not a CMD message.
     */
    public static void doSendMessage(EMMessage message) {
        doSendMessage(message, true);
    }

    /**
     * 执行消息发送
     *
     * @param message
     */
    public static void doSendMessage(final EMMessage message, final boolean isRefreshChat) {
        // The time is stamped again at send time, so a message built earlier by a get method
        // carries its send time rather than its build time.
        message.setMsgTime(System.currentTimeMillis());
        // The group check and the conversation id are computed once, before any from or to
        // rewrite, and are captured for the callbacks below.
        final boolean isGrop = EMConversation.msgType2ConversationType(message.getMsgId(), message.getChatType()) == EMConversation.EMConversationType.GroupChat;
        final String toChatUserCode = EConversationEntity.getConversionId(message);
        // 只处理第一次成功回调

        EaseRequestServer.showTargets(EasemobConfig.context, toChatUserCode, new SimpleHttpCallBack<List<ETargetEntity>>() {
            @Override
            public void onCallBackEntity(boolean success, String message1, List<ETargetEntity> objSingle) {
                super.onCallBackEntity(success, message1, objSingle);
                // Each branch requires flag and clears it, so only the first invocation does any
                // work. A failed call or an empty target list clears sending, persists the
                // message, and reports GENERAL_ERROR with the server text to every registered
                // callback, without sending.
                if (flag && (!success || objSingle == null || objSingle.size() == 0)) {
                    flag = false;
                    message.setAttribute("sending", false);
                    EMClient.getInstance().chatManager().updateMessage(message);
                    for (EaseMessageCallback easeMessageCallback : EasemobConfig.getMsgCallback()) {
                        easeMessageCallback.onError(message, EMError.GENERAL_ERROR, message1);
                    }
                    return;
                }
                if (success && flag) {
                    flag = false;
                    if (objSingle.size() == 0) {
                        return;
                    }
                    // Only the first target is consulted. For example, in a group conversation
                    // whose first target reports isServer true, the message is sent with from set
                    // to admin; a single chat keeps its own from.
                    boolean serverGroup = objSingle.get(0).isServer();
                    if (serverGroup && isGrop) {
                        message.setFrom(ADMIN_USER);
                    }

                    // Writing selfFrom keeps the real sender readable through getMsgFrom once from
                    // may have been replaced.
                    message.setAttribute("selfFrom", EMClient.getInstance().getCurrentUser());
                    // The callback is attached before sendMessage below, so the result of this
                    // send reaches it.
                    message.setMessageStatusCallback(new EMCallBack() {
                        //消息发送成功
                        @Override
                        public void onSuccess() {
                            //通知消息回调
                            for (EaseMessageCallback easeMessageCallback : EasemobConfig.getMsgCallback()) {
                                easeMessageCallback.onSuccess(message);
                            }
                            if (isGrop) {
                                // Group messages are also copied to the server. The message is
                                // serialized with fastjson, its ext map is copied onto the entity,
                                // and the result is posted to sendServerMessage; the reply is not
                                // used.
                                EMessageEntity msgEntity = EMessageEntity.objectFromData(JSON.toJSONString(message));
                                msgEntity.setExt(message.ext());
                                EaseRequestServer.sendServerMessage(toChatUserCode, JSON.toJSONString(msgEntity), new SimpleHttpCallBack() {
                                    @Override
                                    public void onCallBack(boolean success, String message, Object objSingle) {
                                        super.onCallBack(success, message, objSingle);
                                    }
                                });
                                //消息已处理 并重写消息返回对象
                                if (serverGroup) {
                                    // In a server group, the local copy is then rewritten so it
                                    // appears to come from the group and to be addressed to the
                                    // logged-in user. This happens before updateMessage persists
                                    // it.
                                    message.setFrom(toChatUserCode);
                                    message.setTo(BJQApplication.getInstance().getUserInfo().getUserCode());
                                }
                            }
                            //发送成功后 播放发送成功声音。
                            if (message.getType() == EMMessage.Type.VOICE) {
                                EasemobConfig.playVoiceSendSuccess();
                            }
                            // sending is cleared and persisted last, so the stored message carries
                            // both the rewritten addresses and the finished state.
                            message.setAttribute("sending", false);
                            EMClient.getInstance().chatManager().updateMessage(message);
                        }

                        //消息发送失败
                        @Override
                        public void onError(int code, String error) {
                            // A failure follows the same pattern as success: clear sending,
                            // persist, then notify each callback with the SDK's code and text.
                            message.setAttribute("sending", false);
                            EMClient.getInstance().chatManager().updateMessage(message);
                            for (EaseMessageCallback easeMessageCallback : EasemobConfig.getMsgCallback()) {
                                easeMessageCallback.onError(message, code, error);
                            }

                            Log.d("STAG", "消息发送失败：" + error);
                        }

                        //正在发送消息
                        @Override
                        public void onProgress(int progress, String status) {
                            for (EaseMessageCallback easeMessageCallback : EasemobConfig.getMsgCallback()) {
                                easeMessageCallback.onProgress(message, progress, status);
                            }
                        }
                    });
                    // The outcome arrives through the status callback set above, not from this
                    // call.
                    EMClient.getInstance().chatManager().sendMessage(message);
                    // Every type except CMD posts the conversation-refresh string. When
                    // isRefreshChat is true, it also posts an Intent that carries the message
                    // under ACTION_APPEND_MESSAGE.
                    if (message.getType() != EMMessage.Type.CMD) {
                        //发送消息刷新会话
                        EventBus.getDefault().post("action_refresh_conversation");
                        if (isRefreshChat) {
                            Intent intent = new Intent();
                            intent.putExtra("EXTRA_DO_ACTION", "ACTION_APPEND_MESSAGE");
                            intent.putExtra("ACTION_APPEND_MESSAGE", message);
                            EventBus.getDefault().post(intent);
                        }
                    }
                }
            }
        });
    }


    /**
     * 构造一个图片消息
     *
     * @param imagePath           图片路径
     * @param messageEntityCalllb 消息构造后监听。
     */
    public static void buildImageMessage(final String imagePath, OnBuildMessageListener messageEntityCalllb) {
        // A null listener throws at once. Otherwise each path below reports exactly one result to
        // it, either success or failure.
        if (messageEntityCalllb == null) {
            throw new RuntimeException("回调接口：onBuildMessageListener不可为空！");
        }
        final OnBuildMessageListener listener = messageEntityCalllb;
        // A remote image is first downloaded to a file by Glide. The built message then points at
        // that downloaded file's path, not at the URL.
        if (imagePath.startsWith("http://") || imagePath.startsWith("https://")) {
            AIntent.doShowProgress("请稍后……");
            Glide.with(EasemobConfig.context.getApplicationContext())
                    .asFile()
                    .load(imagePath)
                    .listener(new RequestListener<File>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                            AIntent.doHideProgress();
                            listener.onBuildFail("图片已被删除或已经失效！");
                            // Returning false leaves Glide to carry on with its normal handling
                            // after this listener.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                            AIntent.doHideProgress();
                            EMMessage imageMessage = getImageMessage(resource.getAbsolutePath());
                            listener.onBuildSuccess(imageMessage);
                            return false;
                        }
                    })
                    .submit();
        } else {
            // A local path only needs the existence check, and the result is reported
            // synchronously on the calling thread.
            File imageFile = new File(imagePath);
            if (!imageFile.exists()) {
                listener.onBuildFail("图片已被删除或已经失效！");
            } else {
                listener.onBuildSuccess(getImageMessage(imagePath));
            }
        }
    }


    /**
     * 获取一个图片Message
     *
     * @param imagePath 本地地址
     */
    @NonNull
    public static EMMessage getImageMessage(String imagePath) {
        // The single path fills every field: local path, thumbnail URL and remote URL. Its MD5
        // hash serves as both the file name and the thumbnail secret.
        EMAImageMessageBody imageBody = new EMAImageMessageBody(imagePath, imagePath);
        EMImageMessageBody imageMessageBody = new EMImageMessageBody(imageBody);
        imageMessageBody.setThumbnailUrl(imagePath);//压缩图本地地址
        imageMessageBody.setFileName(MD5Encrypt.MD5(imagePath));
        imageMessageBody.setRemoteUrl(imagePath);//添加本地地址
        imageMessageBody.setThumbnailSecret(MD5Encrypt.MD5(imagePath));


        EMMessage imgMessage = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
        imgMessage.setAttribute("action", "image");
        imgMessage.addBody(imageMessageBody);
        // Ids come from the millisecond clock. The message is saved to the local store with
        // recipient NONE before it is returned.
        imgMessage.setMsgId(String.valueOf(System.currentTimeMillis()));
        imgMessage.setTo(TO_NONE_USER);

        EMClient.getInstance().chatManager().saveMessage(imgMessage);
        return imgMessage;
    }

    /**
     * Remote voice and video builds call these from a new worker thread, not from the caller's
     * thread.
     */
    public interface OnBuildMessageListener {
        /**
         * 消息构造成功
         */
        void onBuildSuccess(EMMessage message);

        /**
         * 消息构造失败
         */
        void onBuildFail(String errorMessage);
    }

    /**
     * 构造语音消息
     *
     * @param voicePath           语音路径
     * @param duration            语音时长
     * @param messageEntityCalllb 消息构造后监听
     */
    public static void buildVoiceMessage(final String voicePath, final int duration, OnBuildMessageListener messageEntityCalllb) {
        if (messageEntityCalllb == null) {
            throw new RuntimeException("回调接口：onBuildMessageListener不可为空！");
        }
        final OnBuildMessageListener listener = messageEntityCalllb;
        // A remote voice file is checked by ping on a new thread. If it answers, a voice message
        // is built, serialized with fastjson, and wrapped as the JSON body of a text message with
        // action voice. Remote and local paths therefore return different message types.
        if (voicePath.startsWith("http://") || voicePath.startsWith("https://")) {
            AIntent.doShowProgress("请稍后……");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    AIntent.doHideProgress();
                    if (OKHttpUtils.getInstance().ping(voicePath)) {
                        EMMessage msg = getOtherJsonDataMessage("voice", JSON.toJSONString(getVoiceMessage(voicePath, duration)), null);
                        listener.onBuildSuccess(msg);
                    } else {
                        listener.onBuildFail("语音已被删除或已失效！");
                    }
                }
            }).start();
        } else {
            // A local voice file is checked only for existence, and the result is reported
            // synchronously.
            File voiceFile = new File(voicePath);
            if (!voiceFile.exists()) {
                listener.onBuildFail("语音已被删除或已失效！");
            } else {
                listener.onBuildSuccess(getVoiceMessage(voicePath, duration));
            }
        }
    }


    @NonNull
    private static EMMessage getVoiceMessage(String voicePath, int duration) {
        // As with images, the path serves as both the local and remote URL, and its MD5 hash as
        // both file name and secret. The duration is passed straight to the body.
        EMAVoiceMessageBody audioBody = new EMAVoiceMessageBody(voicePath, duration);
        EMVoiceMessageBody audioMessageBody = new EMVoiceMessageBody(audioBody);
        audioMessageBody.setRemoteUrl(voicePath);//添加远程地址路径
        audioMessageBody.setFileName(MD5Encrypt.MD5(voicePath));
        audioMessageBody.setLocalUrl(voicePath);
        audioMessageBody.setSecret(MD5Encrypt.MD5(voicePath));

        EMMessage voiceMessage = EMMessage.createSendMessage(EMMessage.Type.VOICE);
        voiceMessage.setAttribute("action", "voice");
        voiceMessage.addBody(audioMessageBody);
        voiceMessage.setMsgId(String.valueOf(System.currentTimeMillis()));
        voiceMessage.setTo(TO_NONE_USER);

        EMClient.getInstance().chatManager().saveMessage(voiceMessage);
        return voiceMessage;
    }


    /**
     * 构造视频消息
     *
     * @param videoPath           视频路径
     * @param thumbPath           封面路径
     * @param messageEntityCalllb 消息构造后监听
     */
    public static void buildVideoMessage(final String videoPath, final String thumbPath, OnBuildMessageListener messageEntityCalllb) {
        if (messageEntityCalllb == null) {
            throw new RuntimeException("回调接口：onBuildMessageListener不可为空！");
        }
        final OnBuildMessageListener listener = messageEntityCalllb;
        // This follows the voice flow: a remote video is pinged on a new thread and wrapped as
        // JSON text with action video, while a local file only needs to exist.
        if (videoPath.startsWith("http://") || videoPath.startsWith("https://")) {
            AIntent.doShowProgress("请稍后……");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    AIntent.doHideProgress();
                    if (OKHttpUtils.getInstance().ping(videoPath)) {
                        EMMessage msg = getOtherJsonDataMessage("video", JSON.toJSONString(getVideoMessage(videoPath, thumbPath)), null);
                        listener.onBuildSuccess(msg);
                    } else {
                        listener.onBuildFail("视频已被删除或已失效！");
                    }
                }
            }).start();
        } else {
            File voiceFile = new File(videoPath);
            if (!voiceFile.exists()) {
                listener.onBuildFail("视频已被删除或已失效！");
            } else {
                listener.onBuildSuccess(getVideoMessage(videoPath, thumbPath));
            }
        }
    }

    /**
     * @param videoPath 视频地址
     * @param thumbPath 视频封面
     */
    @NonNull
    private static EMMessage getVideoMessage(String videoPath, String thumbPath) {

        // The video path fills the local and remote URL, and its MD5 hash the secret and file
        // name. The thumbnail path fills the local thumb and thumbnail URL, and its MD5 hash the
        // thumbnail secret.
        EMAVideoMessageBody videoBody = new EMAVideoMessageBody(videoPath, thumbPath);
        EMVideoMessageBody videoMessageBody = new EMVideoMessageBody(videoBody);

        videoMessageBody.setLocalUrl(videoPath);
        videoMessageBody.setSecret(MD5Encrypt.MD5(videoPath));
        videoMessageBody.setFileName(MD5Encrypt.MD5(videoPath));
        videoMessageBody.setRemoteUrl(videoPath);//添加远程地址路径
        videoMessageBody.setLocalThumb(thumbPath);
        videoMessageBody.setThumbnailSecret(MD5Encrypt.MD5(thumbPath));
        videoMessageBody.setThumbnailUrl(thumbPath);

        EMMessage videoMessage = EMMessage.createSendMessage(EMMessage.Type.VIDEO);
        videoMessage.setAttribute("action", "video");
        videoMessage.addBody(videoMessageBody);
        videoMessage.setMsgId(String.valueOf(System.currentTimeMillis()));
        videoMessage.setTo(TO_NONE_USER);

        EMClient.getInstance().chatManager().saveMessage(videoMessage);
        return videoMessage;
    }


    /**
     * value is serialized with Gson here, whereas sendOtherMessage uses fastjson. The message is
     * stored locally with recipient NONE and a clock-based id.
     */
    @NonNull
    public static EMMessage getOtherMessage(String action, Object value, Map<String, Object> attrMap) {
        //通过gson获得Json串
        Gson gson = new Gson();
        String jsonData = gson.toJson(value);

        EMMessage cm = EMMessage.createTxtSendMessage(jsonData, TO_NONE_USER);
        cm.setTo(TO_NONE_USER);
        cm.setAttribute("action", action);
        cm.setMsgId(String.valueOf(System.currentTimeMillis()));
        //写入附加属性
        EasemobConfig.pullAttr(cm, attrMap);

        EMClient.getInstance().chatManager().saveMessage(cm);
        return cm;
    }


    @NonNull
    public static EMMessage getOtherJsonDataMessage(String action, String jsonData, Map<String, Object> attrMap) {
        EMMessage cm = EMMessage.createTxtSendMessage(jsonData, TO_NONE_USER);
        cm.setTo(TO_NONE_USER);
        cm.setAttribute("action", action);
        cm.setMsgId(String.valueOf(System.currentTimeMillis()));
        //写入附加属性
        EasemobConfig.pullAttr(cm, attrMap);

        EMClient.getInstance().chatManager().saveMessage(cm);
        return cm;
    }



    @NonNull
    public static EMMessage getLocationMessage(String address, double longitude, double latitude) {
        //创建一条地址位置消息，EMLocationMessageBody地址位置消息类型
        //body含有longitude、 latitude和address三个参数。
        EMMessage message = EMMessage.createLocationSendMessage(longitude, latitude, address, TO_NONE_USER);
        message.setTo(TO_NONE_USER);
        // Location messages get the location action and, like the other builders, are stored with
        // recipient NONE and a millisecond id.
        message.setAttribute("action", "location");
        message.setMsgId(String.valueOf(System.currentTimeMillis()));
        EMClient.getInstance().chatManager().saveMessage(message);
        return message;
    }


    /**
     * 发起语音电话  实时语音通话
     *
     * @param context  当前上下文
     * @param userCode 呼叫Code
     */
    public static void startCallVoice(final Context context, String userCode) {
        // Shows a progress dialog and fetches the callee's profile. Only when that succeeds does
        // it open the voice call screen, passing the code, id, nickname and avatar URL; on
        // failure, the server message is shown as an alert.
        AIntent.doShowProgress("请稍后……");
        EaseRequestServer.showUserInfo(userCode, false, new SimpleHttpCallBack<EUserEntity>() {
            @Override
            public void onCallBackEntity(boolean success, String message, EUserEntity objSingle) {
                super.onCallBackEntity(success, message, objSingle);
                AIntent.doHideProgress();
                if (success) {
                    Intent intent = new Intent(context, BravivioCallVoiceActivity.class);
                    intent.putExtra("EXTRA_DO_ACTION", BravivioCallVoiceActivity.class.getSimpleName());
                    intent.putExtra(BravivioCallVoiceActivity.EXTRA_USER_CODE, userCode);
                    intent.putExtra(BravivioCallVoiceActivity.EXTRA_USER_ID, objSingle.getUserId());
                    intent.putExtra(BravivioCallVoiceActivity.EXTRA_USER_NAME, objSingle.getUserNickName());
                    intent.putExtra(BravivioCallVoiceActivity.EXTRA_USER_HEAD_IMG, objSingle.getUserHeadImgUrl());
                    context.startActivity(intent);
                } else {
                    AIntent.doAlert(message);
                }
            }
        });
    }
    /**
     * Same flow as startCallVoice, but opens the video call screen with the same profile extras.
     */
    public static void startCallVideo(final Context context, String userCode) {
        AIntent.doShowProgress("请稍后……");
        EaseRequestServer.showUserInfo(userCode, false, new SimpleHttpCallBack<EUserEntity>() {
            @Override
            public void onCallBackEntity(boolean success, String message, EUserEntity objSingle) {
                super.onCallBackEntity(success, message, objSingle);
                AIntent.doHideProgress();
                if (success) {
                    Intent intent = new Intent(context, BravivioCallVideoActivity.class);
                    intent.putExtra("EXTRA_DO_ACTION", BravivioCallVideoActivity.class.getSimpleName());
                    intent.putExtra(BravivioCallVideoActivity.EXTRA_USER_CODE, userCode);
                    intent.putExtra(BravivioCallVideoActivity.EXTRA_USER_ID, objSingle.getUserId());
                    intent.putExtra(BravivioCallVideoActivity.EXTRA_USER_NAME, objSingle.getUserNickName());
                    intent.putExtra(BravivioCallVideoActivity.EXTRA_USER_HEAD_IMG, objSingle.getUserHeadImgUrl());
                    context.startActivity(intent);
                } else {
                    AIntent.doAlert(message);
                }
            }
        });
    }

}
