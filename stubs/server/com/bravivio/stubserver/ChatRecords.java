/*
 * Part of the stand-in for the app's servers (see StubServer): records of who chats with whom and
 * the intimacy they give, and the two chat-group calls on Server_BJQ (inviting to a chat group,
 * moving a friend to another friend group), carried out by the chat_server areas (ChatGroups,
 * Contacts).
 */
package com.bravivio.stubserver;

import java.util.ArrayList;
import java.util.List;

public class ChatRecords {

    /**
     * The messages one user sends another before each further intimacy star.
     */
    private static final int[] STARS = {1, 10, 30, 60, 100};

    static class Record {
        final String fromCode;
        final String toCode;
        final int chatType;
        final long time;

        Record(String fromCode, String toCode, int chatType, long time) {
            this.fromCode = fromCode;
            this.toCode = toCode;
            this.chatType = chatType;
            this.time = time;
        }
    }

    private final ServerBjq bjq;
    private final List<Record> records = new ArrayList<>();

    ChatRecords(ServerBjq bjq) {
        this.bjq = bjq;
        bjq.route(ServerBjq.MOBILE + "chatrecord/addChatRecord", this::addChatRecord);
        bjq.route(ServerBjq.MOBILE + "chatrecord/chatActive", this::chatActive);
        bjq.route(ServerBjq.MOBILE + "chatgroup/invite", this::invite);
        bjq.route(ServerBjq.MOBILE + "movegroup/updateGroupUser", this::moveFriend);
    }

    /**
     * Records a message sent to a user (chatType 0) or a group (1).
     */
    private Object addChatRecord(StubServer.Request request) throws StubServer.Failure {
        Accounts.User me = bjq.me(request);
        String toCode = request.required("toCode", "会话对象有误");
        records.add(new Record(me.userCode, toCode, ServerBjq.intOr(request, "chatType", 0),
                System.currentTimeMillis()));
        return new StubServer.Answer("记录成功", null, null);
    }

    /**
     * The intimacy of two users, 0 to 5 stars, from the messages they sent each other.
     */
    private Object chatActive(StubServer.Request request) throws StubServer.Failure {
        bjq.me(request);
        String from = request.required("fromCode", "会话对象有误");
        String to = request.required("toCode", "会话对象有误");
        int type = ServerBjq.intOr(request, "chatType", 0);
        int messages = 0;
        for (Record record : records) {
            if (record.chatType == type && ((record.fromCode.equals(from) && record.toCode.equals(to))
                    || (record.fromCode.equals(to) && record.toCode.equals(from)))) {
                messages++;
            }
        }
        int stars = 0;
        while (stars < STARS.length && messages >= STARS[stars]) {
            stars++;
        }
        return stars;
    }

    private Object invite(StubServer.Request request) throws StubServer.Failure {
        Accounts.User me = bjq.me(request);
        String group = request.required("cgroupCode", "群组信息有误");
        String target = request.required("targetUserCode", "请选择好友");
        if (bjq.server.accounts.byCode(target) == null) {
            throw new StubServer.Failure("用户不存在");
        }
        ChatGroups groups = Areas.get(bjq.server, ChatGroups.class);
        if (groups.role(group, me.userCode) < 0) {
            throw new StubServer.Failure("您不在该群中");
        }
        groups.addMember(group, target);
        return new StubServer.Answer("邀请成功", null, null);
    }

    private Object moveFriend(StubServer.Request request) throws StubServer.Failure {
        Accounts.User me = bjq.me(request);
        if (ServerBjq.intOr(request, "pUserId", me.userId) != me.userId) {
            throw new StubServer.Failure("无权操作");
        }
        Accounts.User friend = bjq.user(request.getInt("sUserId"), "用户不存在");
        Areas.get(bjq.server, Contacts.class).moveFriend(me.userId, friend.userId, request.getInt("groupId"));
        return new StubServer.Answer("分组成功", null, null);
    }
}
