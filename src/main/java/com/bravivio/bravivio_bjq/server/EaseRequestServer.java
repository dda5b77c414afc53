/*
 * Wraps chat-server operations (contacts, friend groups, chat groups, collections, red packets,
 * attachments and user lookup) as static methods that post form data through the shared
 * OKHttpUtils instance. Most methods fill a HashMap of parameter names to values and pass it, with
 * a fixed endpoint URL and the caller's callback, to OKHttpUtils.post. Every method returns void,
 * so results reach the caller only through the callback. The current user's code comes from the
 * Easemob EMClient login, the BJQApplication user info, or a caller argument, depending on the
 * method. List values are flattened into indexed keys such as "cgroupMembers[0]".
 */
package com.bravivio.bravivio_bjq.server;

import android.content.Context;

import com.bravivio.android.base.entity.SimpleHttpCallBack;
import com.bravivio.android.base.entity.red.RedEntity;
import com.bravivio.android.base.utils.OKHttpUtils;
import com.bravivio.bravivio_bjq.BJQApplication;
import com.bravivio.bravivio_bjq.EasemobConfig;
import com.bravivio.bravivio_bjq.entity.EaseEntity.EChatGroupEntity;
import com.bravivio.bravivio_bjq.entity.EaseEntity.EContactEntity;
import com.bravivio.bravivio_bjq.entity.EaseEntity.EMCollectionEntity;
import com.bravivio.bravivio_bjq.entity.EaseEntity.EUserEntity;
import com.bravivio.bravivio_bjq.entity.EaseEntity.GroupEntity;
import com.bravivio.bravivio_bjq.entity.GroupMembersEntity;
import com.bravivio.bravivio_bjq.entity.UserEntity;
import com.hyphenate.chat.EMClient;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Holds no fields, so the methods can be called in any order. They are linked to each other only
 * through the endpoint URL strings they share.
 */
public class EaseRequestServer {


    /**
     * Shorthand for a single target with no conversation id and the loading flag off, so
     * conversationId is posted as null.
     */
    public static void showTargets(Context context, String targetUserCode, OKHttpUtils.HttpCallBack httpCallBack) {
        showTargets(context, null, targetUserCode, false, httpCallBack);
    }

    /**
     * Same as the three-argument form but lets the caller choose the isLoading flag;
     * conversationId is still posted as null.
     */
    public static void showTargets(Context context, String targetUserCode, boolean isLoading, OKHttpUtils.HttpCallBack httpCallBack) {
        showTargets(context, null, targetUserCode, isLoading, httpCallBack);
    }

    /**
     * 显示所有目标对象（人或群）
     *
     * @param targetUserCode
     * @param httpCallBack
     */
    public static void showTargets(Context context, String groupName, String targetUserCode, boolean isLoading, OKHttpUtils.HttpCallBack httpCallBack) {
        Map<String, Object> datas = new HashMap<>();
        // groupName is sent under the key conversationId, not under a group-name key.
        datas.put("conversationId", groupName);
        // Only one target is sent, in the first slot of an indexed list key; further targets would
        // need code[1], code[2] and so on.
        datas.put("code[0]", targetUserCode);

        // isLoading is forwarded as the last flag. clearTargetsCache passes this same URL string
        // to deleteCache, so the two must change together.
        OKHttpUtils.getInstance(context).post("http://203.0.113.10/chat_server/mobile/easemob/user/showTargets", datas, httpCallBack, true, isLoading);
    }

    /**
     * 显示群聊详情（静默更新）
     *
     * @param cgroupCode
     */
    public static void silenceGroupDetails(String cgroupCode) {
        Map<String, Object> datas = new HashMap<>();
        // Takes the user from the Easemob client's login rather than the application user info.
        datas.put("userCode", EMClient.getInstance().getCurrentUser());
        datas.put("cgroupCode", cgroupCode);

        // The empty anonymous SimpleHttpCallBack adds no handling of its own, so the response gets
        // only SimpleHttpCallBack's own behaviour. The flags here are true, true, false, while
        // silenceUserInfo below passes true, false, false.
        OKHttpUtils.getInstance(EasemobConfig.context).post("http://203.0.113.10/chat_server/mobile/easemob/chat/group/showGroupDetails", datas, new SimpleHttpCallBack() {
        }, true, true, false);
    }

    /**
     * 静默显示好友信息
     *
     * @param targetUserCode
     */
    public static void silenceUserInfo(String targetUserCode) {
        Map<String, Object> datas = new HashMap<>();
        datas.put("userCode", EMClient.getInstance().getCurrentUser());
        datas.put("targetUserCode", targetUserCode);

        // Like silenceGroupDetails, this posts with an empty callback subclass, so the caller is
        // never told the result. It uses EasemobConfig.context rather than the no-argument
        // instance.
        OKHttpUtils.getInstance(EasemobConfig.context).post("http://203.0.113.10/chat_server/mobile/easemob/user/showUserInfo", datas, new SimpleHttpCallBack() {
        }, true, false, false);
    }

    /**
     * 静默显示好友信息
     *
     * @param targetUserCode
     * @param currentUserCode
     * @param simpleHttpCallBack
     */
    public static void silenceUserInfo(String targetUserCode, String currentUserCode, SimpleHttpCallBack<UserEntity> simpleHttpCallBack) {
        // Unlike the one-argument form, the current user comes from the caller and the result is
        // delivered as a UserEntity.
        Map<String, Object> datas = new HashMap<>();
        datas.put("userCode", currentUserCode);
        datas.put("targetUserCode", targetUserCode);

        // Uses the three-argument post with no extra flags, unlike the other calls to the same
        // showUserInfo endpoint.
        OKHttpUtils.getInstance(EasemobConfig.context).post("http://203.0.113.10/chat_server/mobile/easemob/user/showUserInfo", datas, simpleHttpCallBack);
    }

    /**
     * 上传附件
     *
     * @param filePath
     * @param simpleCallback
     */
    public static void uploadFile(String filePath, OKHttpUtils.HttpCallBack simpleCallback) {
        Map<String, Object> datas = new HashMap<>();
        // The File object itself goes into the map, so the upload depends on how OKHttpUtils sends
        // File values. filePath must be non-null, because the File constructor throws
        // NullPointerException on null.
        datas.put("file", new File(filePath));

        OKHttpUtils.getInstance().post("http://203.0.113.10/chat_server/mobile/easemob/file/uploadFile", datas, simpleCallback);
    }

    /**
     * 显示收藏列表
     *
     * @param page
     * @param simpleHttpCallBack
     */
    public static void showCollection(int page, SimpleHttpCallBack<List<EMCollectionEntity>> simpleHttpCallBack) {
        Map<String, Object> datas = new HashMap<>();
        // page is boxed into an Integer, and no user code is added to this request.
        datas.put("page", page);

        OKHttpUtils.getInstance().post("http://203.0.113.10/chat_server/mobile/easemob/collection/showCollection", datas, simpleHttpCallBack, true, true);
    }

    /**
     * 删除收藏
     *
     * @param id
     * @param simpleHttpCallBack
     */
    public static void deleteCollection(int id, SimpleHttpCallBack simpleHttpCallBack) {
        Map<String, Object> datas = new HashMap<>();
        // The int id is sent under the name collectionId.
        datas.put("collectionId", id);

        OKHttpUtils.getInstance().post("http://203.0.113.10/chat_server/mobile/easemob/collection/deleteCollection", datas, simpleHttpCallBack);
    }

    /**
     * 校验红包状态
     *
     * @param redId
     * @param simpleHttpCallBack
     */
    public static void checkRedState(int redId, SimpleHttpCallBack<Integer> simpleHttpCallBack) {
        Map<String, Object> datas = new HashMap<>();
        // The server's answer comes back through the callback typed as an Integer.
        datas.put("redId", redId);

        OKHttpUtils.getInstance().post("http://203.0.113.10/chat_server/mobile/app/red/checkRedState", datas, simpleHttpCallBack, true, true);
    }

    /**
     * 添加消息到服务器
     *
     * @param messageData
     * @param conversationId
     * @param simpleHttpCallBack
     */
    public static void sendServerMessage(String conversationId, String messageData, SimpleHttpCallBack simpleHttpCallBack) {
        Map<String, Object> datas = new HashMap<>();
        datas.put("conversationId", conversationId);
        // messageData is posted as given, so any serialisation into a string has to happen in the
        // caller.
        datas.put("messageData", messageData);

        // This endpoint lies outside the mobile/easemob path that most other methods here use.
        OKHttpUtils.getInstance().post("http://203.0.113.10/chat_server/message/sendMessage", datas, simpleHttpCallBack);
    }

    /**
     * 获取用户信息
     *
     * @param targetUserCode
     * @param simpleHttpCallBack
     */
    public static void showUserInfo(String targetUserCode, boolean isLoading, SimpleHttpCallBack<EUserEntity> simpleHttpCallBack) {
        Map<String, Object> datas = new HashMap<>();
        datas.put("userCode", EMClient.getInstance().getCurrentUser());
        datas.put("targetUserCode", targetUserCode);

        // Same endpoint as both silenceUserInfo overloads, but here the result is typed as
        // EUserEntity and the caller picks the loading flag.
        OKHttpUtils.getInstance(EasemobConfig.context).post("http://203.0.113.10/chat_server/mobile/easemob/user/showUserInfo", datas, simpleHttpCallBack, true, isLoading);
    }

    /**
     * 显示联系人列表
     *
     * @param page
     * @param groupId
     * @param simpleHttpCallBack
     */
    public static void showContact(int page, int groupId, SimpleHttpCallBack<List<EContactEntity>> simpleHttpCallBack) {
        Map<String, Object> datas = new HashMap<>();
        datas.put("page", page);
        datas.put("groupId", groupId);
        // getUserCode is called directly on the result of getUserInfo(), so the application must
        // already hold the logged-in user's info when this runs.
        datas.put("userCode", BJQApplication.getInstance().getUserInfo().getUserCode());

        OKHttpUtils.getInstance().post("http://203.0.113.10/chat_server/mobile/easemob/contact/showContact", datas, simpleHttpCallBack, true, true);
    }

    /**
     * 查询申请列表的人数
     *
     * @param simpleHttpCallBack
     */
    public static void checkContact(SimpleHttpCallBack<List<EContactEntity>> simpleHttpCallBack) {
        Map<String, Object> datas = new HashMap<>();
        // Sends only the current user's code; the result is typed as a list of EContactEntity.
        datas.put("userCode", BJQApplication.getInstance().getUserInfo().getUserCode());
        OKHttpUtils.getInstance().post("http://203.0.113.10/chat_server/mobile/easemob/contact/checkContact", datas, simpleHttpCallBack);
    }

    /**
     * 添加群
     *
     * @param cgroupName
     * @param cgroupDetails
     * @param cgroupImage
     * @param groupMembers
     * @param simpleHttpCallBack
     */
    public static void addGroup(String cgroupName, String cgroupDetails, String cgroupImage, Map<Integer, EContactEntity> groupMembers,
                                SimpleHttpCallBack<EContactEntity> simpleHttpCallBack) {
        Map<String, Object> datas = new HashMap<>();
        datas.put("userCode", BJQApplication.getInstance().getUserInfo().getUserCode());
        datas.put("cgroupName", cgroupName);
        datas.put("cgroupDetails", cgroupDetails);
        // cgroupImage must be a non-null path, since the File is built unconditionally.
        // groupMembers must also be non-null, because size() is called on it.
        datas.put("cgroupImage", new File(cgroupImage));

        // With an empty map no member keys are posted, and userCode is the only user the request
        // names.
        if (groupMembers.size() > 0) {
            // index numbers the members from zero in iteration order and ignores the map's Integer
            // keys. For example, keys 7 and 3 yield cgroupMembers[0] and cgroupMembers[1], in
            // whatever order the entry set returns them.
            int index = 0;
            Set<Map.Entry<Integer, EContactEntity>> entries = groupMembers.entrySet();
            for (Map.Entry<Integer, EContactEntity> entry : entries) {
                // Each entry's sUser must be non-null, because getUserCode is called on it
                // directly.
                datas.put("cgroupMembers[" + index + "]", entry.getValue().getsUser().getUserCode());
                index++;
            }
        }

        OKHttpUtils.getInstance().post("http://203.0.113.10/chat_server/mobile/easemob/chat/group/addGroup", datas, simpleHttpCallBack);
    }

    /**
     * 显示全部群
     *
     * @param groupTag
     * @param userCode
     * @param simpleHttpCallBack
     */
    public static void showChatGroup(String groupTag, String userCode, SimpleHttpCallBack<List<EChatGroupEntity>> simpleHttpCallBack) {
        Map<String, Object> datas = new HashMap<>();
        datas.put("userCode", userCode);
        datas.put("groupTag", groupTag);

        // The result is typed as a list of EChatGroupEntity and posted with two true flags, like
        // the other list-loading calls.
        OKHttpUtils.getInstance().post("http://203.0.113.10/chat_server/mobile/easemob/chat/group/showAllGroup", datas, simpleHttpCallBack, true, true);
    }

    /**
     * 同意添加请求
     *
     * @param contactId
     * @param markName
     * @param groupId
     * @param simpleHttpCallBack
     */
    public static void agreeContact(int contactId, String markName, int groupId, SimpleHttpCallBack simpleHttpCallBack) {
        Map<String, Object> datas = new HashMap<>();
        datas.put("contactId", contactId);
        // markName and groupId are posted with the contactId in the same request.
        datas.put("markName", markName);
        datas.put("groupId", groupId);

        OKHttpUtils.getInstance().post("http://203.0.113.10/chat_server/mobile/easemob/contact/agreeContact", datas, simpleHttpCallBack);
    }

    /**
     * 拒绝申请
     *
     * @param contactId
     * @param simpleHttpCallBack
     */
    public static void missContact(int contactId, SimpleHttpCallBack simpleHttpCallBack) {
        Map<String, Object> datas = new HashMap<>();
        // Only contactId is sent.
        datas.put("contactId", contactId);

        OKHttpUtils.getInstance().post("http://203.0.113.10/chat_server/mobile/easemob/contact/missContact", datas, simpleHttpCallBack);
    }

    /**
     * 添加为好友
     *
     * @param pUserCode
     * @param sUserCode
     * @param remarkName
     * @param groupId
     */
    public static void addFriend(String pUserCode, String sUserCode, String remarkName, int groupId, SimpleHttpCallBack simpleHttpCallBack) {
        Map<String, Object> datas = new HashMap<>();
        datas.put("pUserCode", pUserCode);
        datas.put("sUserCode", sUserCode);
        // remarkName is posted under the key markName, the same key agreeContact and
        // setContactState use.
        datas.put("markName", remarkName);
        datas.put("groupId", groupId);

        OKHttpUtils.getInstance().post("http://203.0.113.10/chat_server/mobile/easemob/contact/addContact", datas, simpleHttpCallBack);
    }

    /**
     * 添加收藏消息到服务器
     *
     * @param targetUserCode
     * @param content
     * @param simpleHttpCallBack
     */
    public static void addCollection(String targetUserCode, Object content, SimpleHttpCallBack simpleHttpCallBack) {
        Map<String, Object> datas = new HashMap<>();
        datas.put("targetUserCode", targetUserCode);
        datas.put("collectionData", content);
        // The user code comes from the Easemob login, while targetUserCode comes from the caller.
        // content is an Object put into the map unchanged, so how it is encoded depends on
        // OKHttpUtils.
        datas.put("userCode", EMClient.getInstance().getCurrentUser());

        OKHttpUtils.getInstance().post("http://203.0.113.10/chat_server/mobile/easemob/collection/addCollection", datas, simpleHttpCallBack);
    }

    /**
     * 查询未读数量
     *
     * @param simpleHttpCallBack
     */
    public static void countUnread(SimpleHttpCallBack simpleHttpCallBack) {
        Map<String, Object> datas = new HashMap<>();
        // Sends the user's id rather than the user code the other methods use.
        datas.put("userId", BJQApplication.getInstance().getUserInfo().getUserId());
        OKHttpUtils.getInstance().post("http://203.0.113.10/chat_server/mobile/easemob/contact/countUnread", datas, simpleHttpCallBack);
    }

    /**
     * 判断目标是不是自己的好友或者群
     *
     * @param targetCode
     * @param userCode
     * @param type
     * @param simpleHttpCallBack
     */
    public static void checkTarget(String targetCode, String userCode, int type, SimpleHttpCallBack simpleHttpCallBack) {
        Map<String, Object> datas = new HashMap<>();
        datas.put("targetCode", targetCode);
        datas.put("userCode", userCode);
        // type is posted as a raw int and is not interpreted here.
        datas.put("type", type);
        OKHttpUtils.getInstance().post("http://203.0.113.10/chat_server/mobile/easemob/user/checkTarget", datas, simpleHttpCallBack);
    }

    /**
     * 显示好友分组
     *
     * @param simpleHttpCallBack
     */
    public static void showGroup(SimpleHttpCallBack<List<GroupEntity>> simpleHttpCallBack) {
        // Posts a null parameter map, so the request carries no form fields.
        OKHttpUtils.getInstance().post("http://203.0.113.10/chat_server/mobile/easemob/contact/group/showGroup", null, simpleHttpCallBack, true, true);
    }

    /**
     * 添加分组
     *
     * @param userCode
     * @param groupName
     */
    public static void addDivideGroup(String userCode, String groupName, SimpleHttpCallBack simpleHttpCallBack) {
        Map<String, Object> datas = new HashMap<>();
        datas.put("userCode", userCode);
        // Both userCode and groupName come from the caller.
        datas.put("groupName", groupName);

        OKHttpUtils.getInstance().post("http://203.0.113.10/chat_server/mobile/easemob/contact/group/addGroup", datas, simpleHttpCallBack);
    }

    /**
     * 修改分组
     *
     * @param groupId
     * @param groupName
     */
    public static void updateDivideGroup(int groupId, String groupName, SimpleHttpCallBack simpleHttpCallBack) {
        Map<String, Object> datas = new HashMap<>();
        // The group is identified by its int id, not by name.
        datas.put("groupId", groupId);
        datas.put("groupName", groupName);

        OKHttpUtils.getInstance().post("http://203.0.113.10/chat_server/mobile/easemob/contact/group/updateGroup", datas, simpleHttpCallBack);
    }

    /**
     * 删除分组
     *
     * @param groupId
     */
    public static void deleteDivideGroup(int groupId, SimpleHttpCallBack simpleHttpCallBack) {
        Map<String, Object> datas = new HashMap<>();
        // Only the int groupId is sent.
        datas.put("groupId", groupId);

        OKHttpUtils.getInstance().post("http://203.0.113.10/chat_server/mobile/easemob/contact/group/deleteGroup", datas, simpleHttpCallBack);
    }

    /**
     * 删除好友
     *
     * @param userCode
     * @param targetUserCode
     * @param simpleHttpCallBack
     */
    public static void deleteContact(String userCode, String targetUserCode, SimpleHttpCallBack simpleHttpCallBack) {
        Map<String, Object> datas = new HashMap<>();
        // Both user codes come from the caller rather than from the logged-in session.
        datas.put("userCode", userCode);
        datas.put("targetUserCode", targetUserCode);

        OKHttpUtils.getInstance().post("http://203.0.113.10/chat_server/mobile/easemob/contact/deleteContact", datas, simpleHttpCallBack);
    }

    /**
     * 设置好友的一些状态
     *
     * @param contactId
     * @param contactState
     * @param markName
     * @param targetUserCode
     * @param simpleHttpCallBack
     */
    public static void setContactState(int contactId, int contactState, String markName, String targetUserCode, SimpleHttpCallBack simpleHttpCallBack) {
        Map<String, Object> datas = new HashMap<>();
        datas.put("contactId", contactId);
        // -1 is a sentinel: when contactState is -1 the key is left out entirely. markName and
        // targetUserCode are always posted, even when null.
        if (contactState != -1) {
            datas.put("contactState", contactState);
        }
        // The current user comes from the Easemob login.
        datas.put("userCode", EMClient.getInstance().getCurrentUser());
        datas.put("targetUserCode", targetUserCode);
        datas.put("markName", markName);

        OKHttpUtils.getInstance().post("http://203.0.113.10/chat_server/mobile/easemob/contact/setContactState", datas, simpleHttpCallBack);
    }

    /**
     * 清除缓存避免显示到一些旧的信息
     */
    public static void clearTargetsCache() {
        // Calls deleteCache with the showTargets URL, so it affects only entries stored under
        // exactly that string and must be kept in step with showTargets.
        OKHttpUtils.getInstance(EasemobConfig.context).deleteCache("http://203.0.113.10/chat_server/mobile/easemob/user/showTargets");
    }


    /**
     * 显示群聊详情
     *
     * @param cgroupCode
     * @param simpleHttpCallBack
     */
    public static void showGroupDetails(String cgroupCode, String userCode, SimpleHttpCallBack<EChatGroupEntity> simpleHttpCallBack) {
        Map<String, Object> datas = new HashMap<>();
        datas.put("cgroupCode", cgroupCode);
        datas.put("userCode", userCode);

        // Same endpoint as silenceGroupDetails, but with a caller-supplied userCode and callback.
        OKHttpUtils.getInstance().post("http://203.0.113.10/chat_server/mobile/easemob/chat/group/showGroupDetails", datas, simpleHttpCallBack, true, true);
    }

    /**
     * 删除群
     *
     * @param cgroupCode
     * @param simpleHttpCallBack
     */
    public static void deleteGroup(String cgroupCode, SimpleHttpCallBack simpleHttpCallBack) {
        Map<String, Object> datas = new HashMap<>();
        // Only the group code is sent.
        datas.put("cgroupCode", cgroupCode);

        OKHttpUtils.getInstance().post("http://203.0.113.10/chat_server/mobile/easemob/chat/group/deleteGroup", datas, simpleHttpCallBack);
    }

    /**
     * 删除指定用户
     *
     * @param cgroupCode
     * @param userCodes
     * @param simpleHttpCallBack
     */
    public static void removeGroupUsers(String cgroupCode, String[] userCodes, SimpleHttpCallBack simpleHttpCallBack) {
        Map<String, Object> datas = new HashMap<>();
        datas.put("cgroupCode", cgroupCode);
        // A null array posts only cgroupCode, and an empty array does the same. Otherwise keys
        // follow the array order; for example {"a","b"} gives cgroupMembers[0]=a and
        // cgroupMembers[1]=b.
        if (userCodes != null) {
            for (int i = 0; i < userCodes.length; i++) {
                datas.put("cgroupMembers[" + i + "]", userCodes[i]);
            }
        }

        OKHttpUtils.getInstance().post("http://203.0.113.10/chat_server/mobile/easemob/chat/group/removeGroupUser", datas, simpleHttpCallBack);
    }

    /**
     * 更新群信息
     *
     * @param cgroupCode
     * @param cgroupName
     * @param cgroupDetails
     * @param cgroupImage
     * @param cgroupState
     * @param simpleHttpCallBack
     */
    public static void updateGroup(String cgroupCode, String cgroupName, String cgroupDetails, String cgroupImage, int cgroupState, SimpleHttpCallBack simpleHttpCallBack) {
        // Turns the path into a File only when it is non-null and non-empty, and passes null
        // otherwise. cgroupTruth is fixed at -1, so this overload never sends that key.
        updateGroup(cgroupCode, StringUtils.isNotEmpty(cgroupImage) ? new File(cgroupImage) : null, cgroupName, cgroupDetails, -1, cgroupState, simpleHttpCallBack);
    }

    /**
     * 更新群信息，-1 表示不修改认证或状态
     *
     * @param cgroupCode
     * @param cgroupImage
     * @param cgroupName
     * @param cgroupDetails
     * @param cgroupTruth
     * @param cgroupState
     * @param simpleHttpCallBack
     */
    public static void updateGroup(String cgroupCode, File cgroupImage, String cgroupName, String cgroupDetails, int cgroupTruth, int cgroupState, SimpleHttpCallBack simpleHttpCallBack) {
        Map<String, Object> datas = new HashMap<>();
        datas.put("cgroupCode", cgroupCode);


        datas.put("cgroupName", cgroupName);
        datas.put("cgroupDetails", cgroupDetails);
        // cgroupImage is put even when null, so the key is present with a null value; name and
        // details are also put unconditionally.
        datas.put("cgroupImage", cgroupImage);
        // Passing -1 for cgroupTruth or cgroupState leaves that field out of the request. Any
        // other value, including 0, is sent.
        if (cgroupTruth != -1) {
            datas.put("cgroupTruth", cgroupTruth);
        }
        if (cgroupState != -1) {
            datas.put("cgroupState", cgroupState);
        }
        OKHttpUtils.getInstance().post("http://203.0.113.10/chat_server/mobile/easemob/chat/group/updateGroup", datas, simpleHttpCallBack);
    }

    /**
     * Posts the caller's map as it is, so the caller must fill in every field. The result is
     * delivered as a RedEntity.
     */
    public static void addRed(Map<String, Object> mapData, SimpleHttpCallBack<RedEntity> redEntitySimpleHttpCallBack) {
        OKHttpUtils.getInstance().post("http://203.0.113.10/chat_server/mobile/app/red/addRed", mapData, redEntitySimpleHttpCallBack);
    }

    /**
     * Posts to a blacklist endpoint outside the easemob path.
     */
    public static void addBlack(String userCode, String targetUserCode, SimpleHttpCallBack simpleHttpCallBack) {
        Map<String, Object> datas = new HashMap<>();
        datas.put("userCode", userCode);
        datas.put("targetUserCode", targetUserCode);

        OKHttpUtils.getInstance().post("http://203.0.113.10/chat_server/mobile/blacklist/addFinalBlackList", datas, simpleHttpCallBack);
    }

    public static void showGroupUsers(String cgroupCode, int page, String searchKey, SimpleHttpCallBack<GroupMembersEntity> groupMembersEntitySimpleHttpCallBack) {
        Map<String, Object> datas = new HashMap<>();
        datas.put("cgroupCode", cgroupCode);
        datas.put("page", page);
        // searchKey is put even when null or empty. The result comes back as a single
        // GroupMembersEntity.
        datas.put("searchKey", searchKey);
        OKHttpUtils.getInstance().post("http://203.0.113.10/chat_server/mobile/easemob/chat/group/showGroupUsers", datas, groupMembersEntitySimpleHttpCallBack, true, true);
    }

    public static void removeAnim(String cgroupCode, String targrt, SimpleHttpCallBack simpleHttpCallBack) {
        Map<String, Object> datas = new HashMap<>();
        datas.put("cgroupCode", cgroupCode);
        // Only one member, targrt, is sent, in the first slot of the indexed cgroupMembers key
        // that removeGroupUsers also uses.
        datas.put("cgroupMembers[0]", targrt);

        OKHttpUtils.getInstance().post("http://203.0.113.10/chat_server/mobile/easemob/chat/group/removeAnim", datas, simpleHttpCallBack);
    }

    public static void addAnim(String cgroupCode, String targrt, SimpleHttpCallBack simpleHttpCallBack) {
        Map<String, Object> datas = new HashMap<>();
        datas.put("cgroupCode", cgroupCode);
        // Mirrors removeAnim with the same single-member key, but posts to addAnim.
        datas.put("cgroupMembers[0]", targrt);

        OKHttpUtils.getInstance().post("http://203.0.113.10/chat_server/mobile/easemob/chat/group/addAnim", datas, simpleHttpCallBack);
    }

    public static void forwardGroup(String cgroupCode, String cgroupMember, SimpleHttpCallBack simpleHttpCallBack) {
        Map<String, Object> datas = new HashMap<>();
        datas.put("cgroupCode", cgroupCode);
        // Unlike the other group calls, the member goes under the plain key cgroupMember, with no
        // index.
        datas.put("cgroupMember", cgroupMember);
        OKHttpUtils.getInstance().post("http://203.0.113.10/chat_server/mobile/easemob/chat/group/forwardGroup", datas, simpleHttpCallBack);
    }

    public static void addGroupUser(String cgroupCode, SimpleHttpCallBack simpleHttpCallBack) {
        Map<String, Object> datas = new HashMap<>();
        datas.put("cgroupCode", cgroupCode);
        // The only member added is the application's current user; this method takes no argument
        // for another user.
        datas.put("cgroupMembers[0]", BJQApplication.getInstance().getUserInfo().getUserCode());
        OKHttpUtils.getInstance().post("http://203.0.113.10/chat_server/mobile/easemob/chat/group/addGroupUser", datas, simpleHttpCallBack);
    }

    public static void updateGNickName(String cgroupCode, String userGNickName, SimpleHttpCallBack simpleHttpCallBack) {
        Map<String, Object> datas = new HashMap<>();
        datas.put("cgroupCode", cgroupCode);
        // Sets the nickname for the application's current user in the given group.
        datas.put("userCode", BJQApplication.getInstance().getUserInfo().getUserCode());
        datas.put("userGNickName", userGNickName);
        OKHttpUtils.getInstance().post("http://203.0.113.10/chat_server/mobile/easemob/chat/group/updateGNickName", datas, simpleHttpCallBack);
    }
}
