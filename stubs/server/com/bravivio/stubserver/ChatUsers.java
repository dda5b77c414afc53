/*
 * Part of the stand-in for the app's servers (see StubServer): the chat targets on chat_server —
 * who a conversation's code is (a user or a chat group, as the asking user sees it), a user's
 * chat profile, and whether a target is the user's friend.
 */
package com.bravivio.stubserver;

import com.hyphenate.chat.EMClient;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChatUsers {

    private static final String USER = "/chat_server/mobile/easemob/user/";

    private final StubServer server;

    public ChatUsers(StubServer server) {
        this.server = server;
        Areas.add(server, this);
        Areas.route(server, USER + "showTargets", this::showTargets);
        Areas.route(server, USER + "showUserInfo", this::showUserInfo);
        Areas.route(server, USER + "checkTarget", this::checkTarget);
    }

    /**
     * Whether the user is logged in to the chat service.
     */
    static boolean online(String userCode) {
        return userCode.equals(EMClient.getInstance().getCurrentUser());
    }

    /**
     * A user's public chat profile (the fields of EUserEntity without the viewer's part).
     */
    static Map<String, Object> view(Accounts.User user) {
        Map<String, Object> view = new LinkedHashMap<>();
        view.put("userId", user.userId);
        view.put("userCode", user.userCode);
        view.put("userAccount", user.userAccount);
        view.put("userNickName", user.userNickName);
        view.put("userHeadImg", user.userHeadImg);
        view.put("userSex", user.userSex);
        view.put("userSexStr", user.userSexStr);
        view.put("userAge", user.userAge);
        view.put("userCity", user.userCity);
        view.put("userSign", user.userSign);
        boolean online = online(user.userCode);
        view.put("userOnline", online ? 1 : 0);
        view.put("userOnlineStr", online ? "在线" : "离线");
        return view;
    }

    private Contacts contacts() {
        return Areas.get(server, Contacts.class);
    }

    private ChatGroups groups() {
        return Areas.get(server, ChatGroups.class);
    }

    /**
     * Each code of "code[i]" as the logged-in user sees it: a chat group, or a user (inside the
     * chat group "conversationId" when that is one). Unknown codes are left out, so an empty list
     * means the conversation no longer exists.
     */
    private Object showTargets(StubServer.Request request) throws StubServer.Failure {
        Accounts.User viewer = server.accounts.current(request);
        ChatGroups.Group within = request.get("conversationId") == null ? null
                : groups().group(request.get("conversationId"));
        List<Object> targets = new ArrayList<>();
        for (String code : Areas.list(request, "code")) {
            ChatGroups.Group group = groups().group(code);
            if (group != null) {
                targets.add(groupTarget(group, viewer));
                continue;
            }
            Accounts.User user = server.accounts.byCode(code);
            if (user != null) {
                targets.add(userTarget(user, viewer, within));
            }
        }
        return targets;
    }

    private Map<String, Object> groupTarget(ChatGroups.Group group, Accounts.User viewer) {
        ChatGroups.Member me = group.members.get(viewer.userCode);
        Map<String, Object> target = new LinkedHashMap<>();
        target.put("code", group.cgroupCode);
        target.put("type", 1);
        target.put("name", group.cgroupName);
        target.put("headImg", group.cgroupImage);
        target.put("server", false);
        target.put("owner", me != null && me.userGRole == ChatGroups.OWNER);
        target.put("manager", me != null && me.userGRole == ChatGroups.MANAGER);
        target.put("mute", me != null && group.cgroupState == 1);
        target.put("removed", me == null && group.removed.contains(viewer.userCode));
        target.put("countUser", group.members.size());
        target.put("cgroupTruth", String.valueOf(group.cgroupTruth));
        return target;
    }

    private Map<String, Object> userTarget(Accounts.User user, Accounts.User viewer, ChatGroups.Group within) {
        ChatGroups.Member member = within == null ? null : within.members.get(user.userCode);
        String name = contacts().markName(viewer.userCode, user.userCode);
        if (name == null && member != null && !Areas.isEmpty(member.userGNickName)) {
            name = member.userGNickName;
        }
        Map<String, Object> target = new LinkedHashMap<>();
        target.put("code", user.userCode);
        target.put("type", 0);
        target.put("name", name == null ? user.userNickName : name);
        target.put("headImg", user.userHeadImg);
        target.put("server", false);
        target.put("owner", member != null && member.userGRole == ChatGroups.OWNER);
        target.put("manager", member != null && member.userGRole == ChatGroups.MANAGER);
        target.put("mute", member != null && member.userGRole == ChatGroups.MEMBER && within.cgroupState == 1);
        target.put("removed", within != null && member == null && within.removed.contains(user.userCode));
        target.put("actorName", member == null || member.userGRole == ChatGroups.MEMBER ? null
                : ChatGroups.roleName(member.userGRole));
        target.put("userSex", String.valueOf(user.userSex));
        target.put("userCity", user.userCity);
        return target;
    }

    /**
     * The target user's chat profile as the user "userCode" sees it: with the user's mark name and
     * their friendship ("contact", absent for strangers).
     */
    private Object showUserInfo(StubServer.Request request) throws StubServer.Failure {
        Accounts.User viewer = Areas.userOr(server, request, "userCode");
        Accounts.User target = Areas.user(server, request.get("targetUserCode"));
        Map<String, Object> view = view(target);
        Contacts.Contact contact = contacts().friendship(viewer.userCode, target.userCode);
        if (contact != null) {
            view.put("markName", contact.markName);
            view.put("contact", contacts().view(contact, viewer.userCode));
        }
        return view;
    }

    /**
     * Whether the target is the user's friend (type 0) or a chat group the user is in (type 1);
     * the message tells which.
     */
    private Object checkTarget(StubServer.Request request) throws StubServer.Failure {
        Accounts.User user = Areas.userOr(server, request, "userCode");
        String targetCode = request.required("targetCode", "目标不存在");
        int type = request.get("type") == null ? 0 : request.getInt("type");
        if (type == 1) {
            ChatGroups.Group group = groups().group(targetCode);
            if (group == null) {
                throw new StubServer.Failure("群组不存在");
            }
            return new StubServer.Answer(group.members.containsKey(user.userCode) ? "群成员！" : "非群成员！", null, null);
        }
        Accounts.User target = Areas.user(server, targetCode);
        return new StubServer.Answer(contacts().friendship(user.userCode, target.userCode) != null
                ? "好友关系！" : "陌生人！", null, null);
    }
}
