/*
 * Part of the stand-in for the app's servers (see StubServer): the copy of each chat group
 * message that the app hands to chat_server, kept per conversation.
 */
package com.bravivio.stubserver;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChatMessages {

    private final StubServer server;
    private final Map<String, List<Map<String, Object>>> messages = new LinkedHashMap<>();

    public ChatMessages(StubServer server) {
        this.server = server;
        Areas.add(server, this);
        Areas.route(server, "/chat_server/message/sendMessage", this::sendMessage);
    }

    /**
     * The messages kept for a conversation, oldest first: each with "userCode" (the sender),
     * "messageData" (the message as the app sent it) and "dateTime".
     */
    public List<Map<String, Object>> messages(String conversationId) {
        synchronized (server) {
            List<Map<String, Object>> list = messages.get(conversationId);
            return list == null ? new ArrayList<Map<String, Object>>() : new ArrayList<>(list);
        }
    }

    private Object sendMessage(StubServer.Request request) throws StubServer.Failure {
        Accounts.User user = server.accounts.current(request);
        String conversationId = request.required("conversationId", "会话不存在");
        String data = request.required("messageData", "消息不能为空");
        ChatGroups.Group group = Areas.get(server, ChatGroups.class).group(conversationId);
        if (group == null && server.accounts.byCode(conversationId) == null) {
            throw new StubServer.Failure("会话不存在");
        }
        if (group != null && !group.members.containsKey(user.userCode)) {
            throw new StubServer.Failure("你不在该群中");
        }
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("userCode", user.userCode);
        try {
            message.put("messageData", JSON.parse(data));
        } catch (RuntimeException e) {
            message.put("messageData", data);
        }
        message.put("dateTime", Areas.now());
        List<Map<String, Object>> list = messages.get(conversationId);
        if (list == null) {
            list = new ArrayList<>();
            messages.put(conversationId, list);
        }
        list.add(message);
        return new StubServer.Answer("发送成功", null, null);
    }
}
