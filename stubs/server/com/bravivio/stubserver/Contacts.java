/*
 * Part of the stand-in for the app's servers (see StubServer): friends on chat_server — friend
 * requests, agreeing and refusing them, each user's friends with their mark names, the friend
 * groups (each user has the default group "我的好友"), and the blacklist.
 */
package com.bravivio.stubserver;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Contacts {

    private static final String CONTACT = "/chat_server/mobile/easemob/contact/";
    static final String DEFAULT_GROUP = "我的好友";

    static final int WAITING = 0;
    static final int FRIENDS = 1;
    static final int REFUSED = 2;

    /**
     * A group of one user's friends.
     */
    static class FriendGroup {
        int groupId;
        String userCode;
        String groupName;
    }

    /**
     * A friend request of pUser to sUser; once agreed, pUser's friendship with sUser (sUser holds
     * one of its own the other way), with pUser's mark name for sUser and pUser's friend group.
     */
    static class Contact {
        int contactId;
        String pUserCode;
        String sUserCode;
        String markName;
        int groupId;
        int contactState;
        String contactDateTime;
    }

    private final StubServer server;
    private final Map<Integer, FriendGroup> groups = new LinkedHashMap<>();
    private final Map<Integer, Contact> contacts = new LinkedHashMap<>();
    private final Set<String> blacklist = new HashSet<>();
    private int nextGroupId = 1;
    private int nextContactId = 1;

    public Contacts(StubServer server) {
        this.server = server;
        Areas.add(server, this);
        Areas.route(server, CONTACT + "addContact", this::addContact);
        Areas.route(server, CONTACT + "checkContact", this::checkContact);
        Areas.route(server, CONTACT + "agreeContact", this::agreeContact);
        Areas.route(server, CONTACT + "missContact", this::missContact);
        Areas.route(server, CONTACT + "showContact", this::showContact);
        Areas.route(server, CONTACT + "deleteContact", this::deleteContact);
        Areas.route(server, CONTACT + "setContactState", this::setContactState);
        Areas.route(server, CONTACT + "countUnread", this::countUnread);
        Areas.route(server, CONTACT + "group/showGroup", this::showGroup);
        Areas.route(server, CONTACT + "group/addGroup", this::addGroup);
        Areas.route(server, CONTACT + "group/updateGroup", this::updateGroup);
        Areas.route(server, CONTACT + "group/deleteGroup", this::deleteGroup);
        Areas.route(server, "/chat_server/mobile/blacklist/addFinalBlackList", this::addBlackList);
    }

    /**
     * Moves a friend of a user into another of the user's friend groups (for the app's "move to
     * group" request, which another part of the server answers).
     */
    public void moveFriend(int userId, int friendUserId, int groupId) throws StubServer.Failure {
        synchronized (server) {
            Accounts.User user = server.accounts.byId(userId);
            Accounts.User friend = server.accounts.byId(friendUserId);
            Contact contact = user == null || friend == null ? null : friendship(user.userCode, friend.userCode);
            if (contact == null) {
                throw new StubServer.Failure("对方不是你的好友");
            }
            contact.groupId = group(user.userCode, groupId).groupId;
        }
    }

    /**
     * Makes two users friends, each in their default friend group, as an agreed request does (for
     * a test's precondition).
     */
    public void befriend(String userCode, String friendCode) {
        synchronized (server) {
            for (String[] pair : new String[][]{{userCode, friendCode}, {friendCode, userCode}}) {
                Contact contact = new Contact();
                contact.contactId = nextContactId++;
                contact.pUserCode = pair[0];
                contact.sUserCode = pair[1];
                contact.groupId = groups(pair[0]).get(0).groupId;
                contact.contactState = FRIENDS;
                contact.contactDateTime = Areas.now();
                contacts.put(contact.contactId, contact);
            }
        }
    }

    // ------------------------------------------------------------------ for the other areas

    /**
     * The user's friendship with the friend, null when they are not friends.
     */
    Contact friendship(String userCode, String friendCode) {
        for (Contact contact : contacts.values()) {
            if (contact.contactState == FRIENDS && contact.pUserCode.equals(userCode) && contact.sUserCode.equals(friendCode)) {
                return contact;
            }
        }
        return null;
    }

    /**
     * The name the user gave the friend, null when none.
     */
    String markName(String userCode, String friendCode) {
        Contact contact = friendship(userCode, friendCode);
        return contact == null || Areas.isEmpty(contact.markName) ? null : contact.markName;
    }

    /**
     * A contact as the app reads it (EContactEntity), seen by the viewer.
     */
    Map<String, Object> view(Contact contact, String viewerCode) {
        Accounts.User pUser = server.accounts.byCode(contact.pUserCode);
        Accounts.User sUser = server.accounts.byCode(contact.sUserCode);
        Accounts.User other = viewerCode.equals(contact.pUserCode) ? sUser : pUser;
        Map<String, Object> view = new LinkedHashMap<>();
        view.put("contactId", contact.contactId);
        view.put("pUserId", pUser.userId);
        view.put("sUserId", sUser.userId);
        view.put("pUser", ChatUsers.view(pUser));
        view.put("sUser", ChatUsers.view(sUser));
        // A request received shows the requester's own name: the mark name is the sender's.
        view.put("markName", viewerCode.equals(contact.pUserCode) ? contact.markName : other.userNickName);
        view.put("groupId", viewerCode.equals(contact.pUserCode) ? contact.groupId : 0);
        view.put("contactState", contact.contactState);
        view.put("contactStateStr", contact.contactState == WAITING ? "等待验证"
                : contact.contactState == FRIENDS ? "已添加" : "已拒绝");
        view.put("contactDateTime", contact.contactDateTime);
        view.put("userId", other.userId);
        view.put("userCode", other.userCode);
        view.put("userAccount", other.userAccount);
        view.put("userNickName", other.userNickName);
        view.put("userHeadImg", other.userHeadImg);
        view.put("userSex", other.userSex);
        view.put("userCity", other.userCity);
        view.put("userSign", other.userSign);
        return view;
    }

    // ------------------------------------------------------------------ friend requests

    private Object addContact(StubServer.Request request) throws StubServer.Failure {
        Accounts.User user = Areas.userOr(server, request, "pUserCode");
        Accounts.User target = Areas.user(server, request.get("sUserCode"));
        if (user == target) {
            throw new StubServer.Failure("不能添加自己为好友");
        }
        if (friendship(user.userCode, target.userCode) != null) {
            throw new StubServer.Failure("你们已经是好友了");
        }
        if (blacklist.contains(target.userCode + ">" + user.userCode)) {
            throw new StubServer.Failure("对方拒绝添加你为好友");
        }
        for (Contact contact : contacts.values()) {
            if (contact.contactState == WAITING && contact.pUserCode.equals(user.userCode)
                    && contact.sUserCode.equals(target.userCode)) {
                throw new StubServer.Failure("已发送过好友申请，请等待对方同意");
            }
        }
        int groupId = request.get("groupId") == null ? 0 : request.getInt("groupId");
        Contact contact = new Contact();
        contact.contactId = nextContactId++;
        contact.pUserCode = user.userCode;
        contact.sUserCode = target.userCode;
        contact.markName = request.get("markName");
        contact.groupId = group(user.userCode, groupId).groupId;
        contact.contactState = WAITING;
        contact.contactDateTime = Areas.now();
        contacts.put(contact.contactId, contact);
        // The receiver's app learns of the request by a CMD message through the chat cloud.
        EMMessage notice = EMMessage.createSendMessage(EMMessage.Type.CMD);
        notice.setTo(target.userCode);
        notice.addBody(new EMCmdMessageBody("CHAT_ACTION_ADD_CONTACT"));
        EMClient.getInstance().chatManager().sendMessageFrom("admin", notice);
        return new StubServer.Answer("好友申请已发送", null, null);
    }

    /**
     * The requests the user received (waiting or refused) and the ones the user sent that wait,
     * newest first.
     */
    private Object checkContact(StubServer.Request request) throws StubServer.Failure {
        Accounts.User user = Areas.userOr(server, request, "userCode");
        List<Object> list = new ArrayList<>();
        for (Contact contact : contacts.values()) {
            boolean received = contact.sUserCode.equals(user.userCode) && contact.contactState != FRIENDS;
            boolean sent = contact.pUserCode.equals(user.userCode) && contact.contactState == WAITING;
            if (received || sent) {
                list.add(view(contact, user.userCode));
            }
        }
        Collections.reverse(list);
        return list;
    }

    private Contact received(StubServer.Request request) throws StubServer.Failure {
        Accounts.User user = server.accounts.current(request);
        Contact contact = contacts.get(request.getInt("contactId"));
        if (contact == null || !contact.sUserCode.equals(user.userCode)) {
            throw new StubServer.Failure("好友申请不存在");
        }
        if (contact.contactState != WAITING) {
            throw new StubServer.Failure("该好友申请已处理");
        }
        return contact;
    }

    private Object missContact(StubServer.Request request) throws StubServer.Failure {
        received(request).contactState = REFUSED;
        return new StubServer.Answer("已拒绝", null, null);
    }

    private Object agreeContact(StubServer.Request request) throws StubServer.Failure {
        Contact contact = received(request);
        int groupId = request.get("groupId") == null ? 0 : request.getInt("groupId");
        FriendGroup group = group(contact.sUserCode, groupId);
        if (friendship(contact.pUserCode, contact.sUserCode) != null) {
            // They became friends through the other's request meanwhile.
            contacts.remove(contact.contactId);
        } else {
            contact.contactState = FRIENDS;
            contact.contactDateTime = Areas.now();
        }
        Contact back = friendship(contact.sUserCode, contact.pUserCode);
        if (back == null) {
            back = new Contact();
            back.contactId = nextContactId++;
            back.pUserCode = contact.sUserCode;
            back.sUserCode = contact.pUserCode;
            back.contactState = FRIENDS;
            back.contactDateTime = Areas.now();
            contacts.put(back.contactId, back);
        }
        back.markName = request.get("markName");
        back.groupId = group.groupId;
        return new StubServer.Answer("添加成功", null, null);
    }

    private Object countUnread(StubServer.Request request) throws StubServer.Failure {
        Accounts.User user = server.accounts.current(request);
        int count = 0;
        for (Contact contact : contacts.values()) {
            if (contact.contactState == WAITING && contact.sUserCode.equals(user.userCode)) {
                count++;
            }
        }
        return count;
    }

    // ------------------------------------------------------------------ friends

    /**
     * The user's friends in one friend group (all of them at once), or in all groups when groupId
     * is not a group (-1), one page at a time; in the order they became friends.
     */
    private Object showContact(StubServer.Request request) throws StubServer.Failure {
        Accounts.User user = Areas.userOr(server, request, "userCode");
        int groupId = request.get("groupId") == null ? -1 : request.getInt("groupId");
        List<Object> list = new ArrayList<>();
        for (Contact contact : contacts.values()) {
            if (contact.contactState == FRIENDS && contact.pUserCode.equals(user.userCode)
                    && (groupId <= 0 || contact.groupId == groupId)) {
                list.add(view(contact, user.userCode));
            }
        }
        return groupId > 0 ? list : Areas.page(list, Areas.page(request));
    }

    private Object deleteContact(StubServer.Request request) throws StubServer.Failure {
        Accounts.User user = Areas.userOr(server, request, "userCode");
        Accounts.User target = Areas.user(server, request.get("targetUserCode"));
        Contact mine = friendship(user.userCode, target.userCode);
        Contact theirs = friendship(target.userCode, user.userCode);
        if (mine == null && theirs == null) {
            throw new StubServer.Failure("对方不是你的好友");
        }
        if (mine != null) {
            contacts.remove(mine.contactId);
        }
        if (theirs != null) {
            contacts.remove(theirs.contactId);
        }
        return new StubServer.Answer("删除成功", null, null);
    }

    /**
     * Changes the mark name (and the state, when sent) of one of the user's friends.
     */
    private Object setContactState(StubServer.Request request) throws StubServer.Failure {
        Accounts.User user = Areas.userOr(server, request, "userCode");
        Contact contact = contacts.get(request.getInt("contactId"));
        if (contact == null || !contact.pUserCode.equals(user.userCode)) {
            throw new StubServer.Failure("好友不存在");
        }
        if (request.get("contactState") != null) {
            int state = request.getInt("contactState");
            if (state < WAITING || state > REFUSED) {
                throw new StubServer.Failure("参数contactState有误");
            }
            contact.contactState = state;
        }
        if (request.get("markName") != null) {
            contact.markName = request.get("markName").trim();
        }
        return new StubServer.Answer("修改成功", null, null);
    }

    // ------------------------------------------------------------------ friend groups

    /**
     * The user's friend group of the id; the default group for 0 or less.
     */
    private FriendGroup group(String userCode, int groupId) throws StubServer.Failure {
        if (groupId <= 0) {
            return groups(userCode).get(0);
        }
        FriendGroup group = groups.get(groupId);
        if (group == null || !group.userCode.equals(userCode)) {
            throw new StubServer.Failure("分组不存在");
        }
        return group;
    }

    /**
     * The user's friend groups, the default one (made on first use) first.
     */
    private List<FriendGroup> groups(String userCode) {
        List<FriendGroup> list = new ArrayList<>();
        for (FriendGroup group : groups.values()) {
            if (group.userCode.equals(userCode)) {
                list.add(group);
            }
        }
        if (list.isEmpty()) {
            list.add(addGroup(userCode, DEFAULT_GROUP));
        }
        return list;
    }

    private FriendGroup addGroup(String userCode, String groupName) {
        FriendGroup group = new FriendGroup();
        group.groupId = nextGroupId++;
        group.userCode = userCode;
        group.groupName = groupName;
        groups.put(group.groupId, group);
        return group;
    }

    private Object showGroup(StubServer.Request request) throws StubServer.Failure {
        List<Object> list = new ArrayList<>();
        for (FriendGroup group : groups(server.accounts.current(request).userCode)) {
            Map<String, Object> view = new LinkedHashMap<>();
            view.put("groupId", group.groupId);
            view.put("groupName", group.groupName);
            list.add(view);
        }
        return list;
    }

    private String newName(String userCode, StubServer.Request request) throws StubServer.Failure {
        String name = request.required("groupName", "请输入分组名");
        for (FriendGroup group : groups(userCode)) {
            if (group.groupName.equals(name)) {
                throw new StubServer.Failure("分组名已存在");
            }
        }
        return name;
    }

    private Object addGroup(StubServer.Request request) throws StubServer.Failure {
        Accounts.User user = Areas.userOr(server, request, "userCode");
        addGroup(user.userCode, newName(user.userCode, request));
        return new StubServer.Answer("添加成功", null, null);
    }

    private FriendGroup ownGroup(StubServer.Request request, String defaultRefusal) throws StubServer.Failure {
        Accounts.User user = server.accounts.current(request);
        FriendGroup group = group(user.userCode, request.getInt("groupId"));
        if (group == groups(user.userCode).get(0)) {
            throw new StubServer.Failure(defaultRefusal);
        }
        return group;
    }

    private Object updateGroup(StubServer.Request request) throws StubServer.Failure {
        FriendGroup group = ownGroup(request, "不能修改默认分组");
        group.groupName = newName(group.userCode, request);
        return new StubServer.Answer("修改成功", null, null);
    }

    /**
     * Deletes a friend group; its friends go to the default group.
     */
    private Object deleteGroup(StubServer.Request request) throws StubServer.Failure {
        FriendGroup group = ownGroup(request, "不能删除默认分组");
        int defaultId = groups(group.userCode).get(0).groupId;
        for (Contact contact : contacts.values()) {
            if (contact.pUserCode.equals(group.userCode) && contact.groupId == group.groupId) {
                contact.groupId = defaultId;
            }
        }
        groups.remove(group.groupId);
        return new StubServer.Answer("删除成功", null, null);
    }

    // ------------------------------------------------------------------ blacklist

    /**
     * Puts the target on the user's blacklist: the target's friend requests to the user are
     * refused.
     */
    private Object addBlackList(StubServer.Request request) throws StubServer.Failure {
        Accounts.User user = Areas.userOr(server, request, "userCode");
        Accounts.User target = Areas.user(server, request.get("targetUserCode"));
        if (user == target) {
            throw new StubServer.Failure("不能将自己加入黑名单");
        }
        if (!blacklist.add(user.userCode + ">" + target.userCode)) {
            throw new StubServer.Failure("对方已在黑名单中");
        }
        return new StubServer.Answer("已加入黑名单", null, null);
    }
}
