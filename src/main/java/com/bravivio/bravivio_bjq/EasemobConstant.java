/*
 * Collects the string keys shared by the chat code. These are action names for contact, call,
 * money, red-packet and group events; keys for conference data and the message extension
 * attribute; chat-type tags; and three event names for clearing messages, deleting contacts and
 * updating a mark name. Most action values repeat their constant name, so the string sent matches
 * the name in code, and the exceptions are noted below.
 */
package com.bravivio.bravivio_bjq;

public class EasemobConstant {
    /**
     * 添加好友申请
     */
    public static final String CHAT_ACTION_ADD_CONTACT="CHAT_ACTION_ADD_CONTACT";
    /**
     * 同意添加好友的提醒
     */
    public static final String CHAT_ACTION_ALERT="CHAT_ACTION_ALERT";
    /**
     * 语音视屏通话请求
     */
    public static final String CHAT_ACTION_CALL_BACK="CHAT_ACTION_CALL_BACK";
    /**
     * 群聊通话请求
     */
    public static final String CHAT_ACTION_CALL_BACK_GROUP="CHAT_ACTION_CALL_BACK_GROUP";
    public static final String CHAT_ACTION_CALL_CANCEL="CHAT_ACTION_CALL_CANCEL";
    /**
     * 语音视屏结束
     */
    public static final String CHAT_ACTION_CALL_END="CHAT_ACTION_CALL_END";
    /**
     * 语音视屏拒绝
     */
    public static final String CHAT_ACTION_CALL_REJECT="CHAT_ACTION_CALL_REJECT";
    /**
     * 语音通话请求
     */
    public static final String CHAT_ACTION_CALL_VOICE="CHAT_ACTION_CALL_VOICE";

    public static final String CHAT_ACTION_DELETE_CHAT="CHAT_ACTION_DELETE_CHAT";
    public static final String CHAT_ACTION_DELETE_CONTACT="CHAT_ACTION_DELETE_CONTACT";

    public static final String CHAT_ACTION_EDITING="CHAT_ACTION_EDITING";

    public static final String CHAT_ACTION_FORWARD_MONEY="CHAT_ACTION_FORWARD_MONEY";
    public static final String CHAT_ACTION_FORWARD_MONEY_CONFIRM="CHAT_ACTION_FORWARD_MONEY_CONFIRM";
    public static final String CHAT_ACTION_GROUP_CHAT_INVITER="CHAT_ACTION_GROUP_CHAT_INVITER";
    /**
     * 群二维码
     */
    public static final String CHAT_ACTION_GROUP_CODE="CHAT_ACTION_GROUP_CODE";
    public static final String CHAT_ACTION_NEW_JOIN_GROUP="CHAT_ACTION_NEW_JOIN_GROUP";
    public static final String CHAT_ACTION_QUIT="CHAT_ACTION_QUIT";
    public static final String CHAT_ACTION_RED="CHAT_ACTION_RED";
    public static final String CHAT_ACTION_RED_TAKE="CHAT_ACTION_RED_TAKE";
    public static final String CHAT_ACTION_REFRESH_CONTACT="CHAT_ACTION_REFRESH_CONTACT";
    public static final String CHAT_ACTION_SERVER_ADMIN_MESSAGE="CHAT_ACTION_SERVER_ADMIN_MESSAGE";
    public static final String CHAT_ACTION_USER_CARD="CHAT_ACTION_USER_CARD";
    public static final String CHAT_ACTION_WEB_URL="CHAT_ACTION_WEB_URL";
    /**
     * Its value is the lower-case group_chat_send_gift_tip rather than the constant name, so
     * comparisons must use this constant, not a string built from its name.
     */
    public static final String CHAT_ACTION_SEND_GROUP_GIFT = "group_chat_send_gift_tip";

    /**
     * 语音或者视屏会议
     */
    public static final String CHAT_GROUP_CALL_ACTION="CHAT_GROUP_CALL_ACTION";
    /**
     * 会议ID
     */
    public static final String CHAT_GROUP_CONFERENCE_ID="CHAT_GROUP_CONFERENCE_ID";
    /**
     * 会议密码
     */
    public static final String CHAT_GROUP_CONFERENCE_PASSWORD="CHAT_GROUP_CONFERENCE_PASSWORD";

    public static final String CHAT_JOIN_GROUP="CHAT_JOIN_GROUP";


    /**
     * Its value msg_extension follows lower-case naming, unlike the CHAT_ACTION values above.
     */
    public static final String MSG_ATTR_EXTENSION="msg_extension";

    /**
     * The three chat-type values are short camel-case tags, not copies of their constant names, so
     * lookups must go through these constants.
     */
    public static final String CHAT_TYPE_BANNER = "bannerChat";
    public static final String CHAT_TYPE_TIP_MSG = "tipMsg";
    public static final String CHAT_TYPE_TIP = "tipChat";

    /**
     * These event names lack the CHAT_ prefix, and each value repeats its constant name.
     */
    public static final String CLEAR_MESSAGE="CLEAR_MESSAGE";
    public static final String DELETE_CONTACT="DELETE_CONTACT";
    public static final String UPDATE_MARK_NAME="UPDATE_MARK_NAME";

}
