/*
 * Part of the stand-in for the app's servers (see StubServer): each user's collected chat messages
 * on chat_server.
 */
package com.bravivio.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Collections {

    private static final String COLLECTION = "/chat_server/mobile/easemob/collection/";
    private static final String[] TYPES = {"TXT", "IMAGE", "VOICE", "VIDEO", "LOCATION", "FILE"};
    private static final String[] TYPE_NAMES = {"文字", "图片", "语音", "视频", "位置", "文件"};

    /**
     * A collected message: the message as the app sent it, and who it was with.
     */
    static class Collection {
        int collectionId;
        int userId;
        String targetUserCode;
        Object collectionData;
        int collectionType;
        String collectionTypeStr;
        String collectionDateTime;
    }

    private final StubServer server;
    private final Map<Integer, Collection> collections = new LinkedHashMap<>();
    private int nextId = 1;

    public Collections(StubServer server) {
        this.server = server;
        Areas.add(server, this);
        Areas.route(server, COLLECTION + "addCollection", this::addCollection);
        Areas.route(server, COLLECTION + "showCollection", this::showCollection);
        Areas.route(server, COLLECTION + "deleteCollection", this::deleteCollection);
    }

    private Object addCollection(StubServer.Request request) throws StubServer.Failure {
        Accounts.User user = Areas.userOr(server, request, "userCode");
        String data = request.required("collectionData", "收藏内容不能为空");
        Collection collection = new Collection();
        try {
            collection.collectionData = JSON.parse(data);
        } catch (RuntimeException e) {
            collection.collectionData = data;
        }
        String type = collection.collectionData instanceof JSONObject
                ? ((JSONObject) collection.collectionData).getString("type") : null;
        collection.collectionType = TYPES.length;
        for (int i = 0; i < TYPES.length; i++) {
            if (TYPES[i].equals(type)) {
                collection.collectionType = i;
            }
        }
        collection.collectionTypeStr = collection.collectionType < TYPES.length
                ? TYPE_NAMES[collection.collectionType] : "其他";
        collection.collectionId = nextId++;
        collection.userId = user.userId;
        collection.targetUserCode = request.get("targetUserCode");
        collection.collectionDateTime = Areas.now();
        collections.put(collection.collectionId, collection);
        return new StubServer.Answer("收藏成功", null, null);
    }

    /**
     * The logged-in user's collections, newest first.
     */
    private Object showCollection(StubServer.Request request) throws StubServer.Failure {
        Accounts.User user = server.accounts.current(request);
        List<Collection> list = new ArrayList<>();
        for (Collection collection : collections.values()) {
            if (collection.userId == user.userId) {
                list.add(0, collection);
            }
        }
        List<Object> views = new ArrayList<>();
        for (Collection collection : Areas.page(list, Areas.page(request))) {
            Map<String, Object> view = new LinkedHashMap<>();
            view.put("collectionId", collection.collectionId);
            view.put("userId", collection.userId);
            view.put("targetUserCode", collection.targetUserCode);
            view.put("collectionData", collection.collectionData);
            view.put("collectionType", collection.collectionType);
            view.put("collectionTypeStr", collection.collectionTypeStr);
            view.put("collectionDateTime", collection.collectionDateTime);
            views.add(view);
        }
        return views;
    }

    private Object deleteCollection(StubServer.Request request) throws StubServer.Failure {
        Accounts.User user = server.accounts.current(request);
        Collection collection = collections.get(request.getInt("collectionId"));
        if (collection == null || collection.userId != user.userId) {
            throw new StubServer.Failure("收藏不存在");
        }
        collections.remove(collection.collectionId);
        return new StubServer.Answer("删除成功", null, null);
    }
}
