/*
 * Part of the stand-in for the app's servers (see StubServer): follows (relationType 0) and guards
 * (relationType 1) between users, on Server_BJQ.
 */
package com.bravivio.stubserver;

import java.util.ArrayList;
import java.util.List;

public class Relations {

    private static final String RELATION = ServerBjq.MOBILE + "relation/";
    static final int FOLLOW = 0;
    static final int GUARD = 1;

    /**
     * User a follows (or guards) user b.
     */
    static class Relation {
        final int relationId;
        final int aUserId;
        final int bUserId;
        final int relationType;
        final long time;

        Relation(int relationId, int aUserId, int bUserId, int relationType, long time) {
            this.relationId = relationId;
            this.aUserId = aUserId;
            this.bUserId = bUserId;
            this.relationType = relationType;
            this.time = time;
        }
    }

    /**
     * The other user of a relation, as the app reads it (RelationEntity).
     */
    public static class RelationView {
        public int relationId;
        public int userId;
        public String userCode;
        public String userNickName;
        public String userSign;
        public String userHeadImg;
        public List<String> userTagList;
        public int userSex;
    }

    private final ServerBjq bjq;
    private final List<Relation> relations = new ArrayList<>();
    private int nextId = 1;

    Relations(ServerBjq bjq) {
        this.bjq = bjq;
        bjq.route(RELATION + "addUserAttention", this::add);
        bjq.route(RELATION + "userRelation", this::list);
        bjq.route(RELATION + "cancelUserRelation", this::cancel);
    }

    boolean has(int aUserId, int bUserId, int type) {
        return find(aUserId, bUserId, type) != null;
    }

    /**
     * How many users the user follows (incoming false) or how many follow the user (true).
     */
    int count(int userId, int type, boolean incoming) {
        int count = 0;
        for (Relation relation : relations) {
            if (relation.relationType == type && (incoming ? relation.bUserId : relation.aUserId) == userId) {
                count++;
            }
        }
        return count;
    }

    /**
     * Followers the user gained since the time.
     */
    int fansSince(int userId, long since) {
        int count = 0;
        for (Relation relation : relations) {
            if (relation.relationType == FOLLOW && relation.bUserId == userId && relation.time >= since) {
                count++;
            }
        }
        return count;
    }

    /**
     * The users who guard the user.
     */
    List<RelationView> guardsOf(int userId) {
        return views(userId, GUARD, true);
    }

    private Relation find(int aUserId, int bUserId, int type) {
        for (Relation relation : relations) {
            if (relation.aUserId == aUserId && relation.bUserId == bUserId && relation.relationType == type) {
                return relation;
            }
        }
        return null;
    }

    private List<RelationView> views(int userId, int type, boolean incoming) {
        List<RelationView> views = new ArrayList<>();
        for (int i = relations.size() - 1; i >= 0; i--) {
            Relation relation = relations.get(i);
            if (relation.relationType != type || (incoming ? relation.bUserId : relation.aUserId) != userId) {
                continue;
            }
            Accounts.User other = bjq.server.accounts.byId(incoming ? relation.aUserId : relation.bUserId);
            if (other != null) {
                RelationView view = new RelationView();
                view.relationId = relation.relationId;
                view.userId = other.userId;
                view.userCode = other.userCode;
                view.userNickName = other.userNickName;
                view.userSign = other.userSign;
                view.userHeadImg = other.userHeadImg;
                view.userTagList = bjq.profiles.tagList(other);
                view.userSex = other.userSex;
                views.add(view);
            }
        }
        return views;
    }

    /**
     * The sender (aUserId) follows or guards bUserId.
     */
    private Object add(StubServer.Request request) throws StubServer.Failure {
        Accounts.User me = bjq.me(request);
        if (ServerBjq.intOr(request, "aUserId", me.userId) != me.userId) {
            throw new StubServer.Failure("无权操作");
        }
        Accounts.User other = bjq.user(request.getInt("bUserId"), "用户不存在");
        int type = request.getInt("relationType");
        if (type != FOLLOW && type != GUARD) {
            throw new StubServer.Failure("关系类型有误");
        }
        String verb = type == FOLLOW ? "关注" : "守护";
        if (other == me) {
            throw new StubServer.Failure("不能" + verb + "自己");
        }
        if (has(me.userId, other.userId, type)) {
            throw new StubServer.Failure("您已" + verb + "过TA");
        }
        relations.add(new Relation(nextId++, me.userId, other.userId, type, System.currentTimeMillis()));
        return new StubServer.Answer(verb + "成功", null, null);
    }

    /**
     * The relations of the user in "userId": whom they follow or guard, or (direction 1) who
     * follows or guards them; newest first.
     */
    private Object list(StubServer.Request request) throws StubServer.Failure {
        bjq.me(request);
        Accounts.User user = bjq.user(request.getInt("userId"), "用户不存在");
        int type = request.getInt("relationType");
        return views(user.userId, type, ServerBjq.intOr(request, "direction", 0) == 1);
    }

    /**
     * Ends a relation; either of its two users may.
     */
    private Object cancel(StubServer.Request request) throws StubServer.Failure {
        Accounts.User me = bjq.me(request);
        int relationId = request.getInt("relationId");
        for (Relation relation : relations) {
            if (relation.relationId == relationId) {
                if (relation.aUserId != me.userId && relation.bUserId != me.userId) {
                    throw new StubServer.Failure("无权操作");
                }
                relations.remove(relation);
                String message = relation.relationType == FOLLOW ? "已取消关注" : "已取消守护";
                return new StubServer.Answer(message, null, null);
            }
        }
        throw new StubServer.Failure("关系不存在");
    }
}
