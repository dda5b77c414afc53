/*
 * Part of the stand-in for the app's servers (see StubServer): the notices of chat groups and how
 * a group may be joined, on Server_BJQ; the group's owner and managers (ChatGroups) set them.
 */
package com.bravivio.stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GroupNotices {

    private static final String NOTICE = ServerBjq.MOBILE + "groupnotice/";
    private static final String JOIN = ServerBjq.MOBILE + "groupjoin/";

    static class Notice {
        int noticeId;
        String groupCode;
        String title;
        String content;
        String file;
        int userId;
        long time;
    }

    /**
     * A group notice (GroupNoticeEntity); noticeFiles is the picture's path.
     */
    public static class NoticeView {
        public int noticeId;
        public String groupCode;
        public String noticeTitle;
        public String noticeContent;
        public String noticeFiles;
    }

    /**
     * How a group may be joined (JoinGroupEntity): joinType 0 anyone, 1 answering a question, 2
     * paying joinMoney.
     */
    public static class JoinView {
        public int configId;
        public String groupCode;
        public int joinType;
        public String joinTypeStr;
        public String questionTitle;
        public String questionAnswer;
        public double joinMoney;
        public String configDateTime;
    }

    private final ServerBjq bjq;
    private final List<Notice> notices = new ArrayList<>();
    private final Map<String, JoinView> joins = new LinkedHashMap<>();
    private int nextNoticeId = 1;
    private int nextConfigId = 1;

    GroupNotices(ServerBjq bjq) {
        this.bjq = bjq;
        bjq.route(NOTICE + "addGroupNotice", this::addNotice);
        bjq.route(NOTICE + "updateGroupNotice", this::updateNotice);
        bjq.route(NOTICE + "deteleGroupNotice", this::deleteNotice);
        bjq.route(NOTICE + "selectGroupNoticeDetail", request -> view(notice(bjq.me(request), request, false)));
        bjq.route(NOTICE + "selectGroupNoticeList", this::listNotices);
        bjq.route(JOIN + "addGroupJoinConfig", this::saveJoin);
        bjq.route(JOIN + "updateGroupJoinConfig", this::saveJoin);
        bjq.route(JOIN + "selectGroupJoinConfig",
                request -> joins.get(request.required("groupCode", "群组信息有误")));
    }

    private static NoticeView view(Notice notice) {
        NoticeView view = new NoticeView();
        view.noticeId = notice.noticeId;
        view.groupCode = notice.groupCode;
        view.noticeTitle = notice.title;
        view.noticeContent = notice.content;
        view.noticeFiles = notice.file;
        return view;
    }

    /**
     * How the group may be joined, null when it was never set (for the chat group's details).
     */
    JoinView joinConfig(String groupCode) {
        return joins.get(groupCode);
    }

    /**
     * Refuses a user who is neither the owner nor a manager of the chat group.
     */
    private void checkManager(Accounts.User me, String groupCode) throws StubServer.Failure {
        if (Areas.get(bjq.server, ChatGroups.class).role(groupCode, me.userCode) < 1) {
            throw new StubServer.Failure("只有群主和管理员可以操作");
        }
    }

    /**
     * The notice in "noticeId"; only the group's owner and managers may change it.
     */
    private Notice notice(Accounts.User me, StubServer.Request request, boolean changing) throws StubServer.Failure {
        int noticeId = request.getInt("noticeId");
        for (Notice notice : notices) {
            if (notice.noticeId == noticeId) {
                if (changing) {
                    checkManager(me, notice.groupCode);
                }
                return notice;
            }
        }
        throw new StubServer.Failure("公告不存在");
    }

    private static void fill(Notice notice, StubServer.Request request) throws StubServer.Failure {
        notice.groupCode = request.required("groupCode", "群组信息有误");
        notice.title = request.required("noticeTitle", "请填写标题");
        notice.content = request.required("noticeContent", "请填写正文");
        if (request.files.containsKey("noticeFiles")) {
            notice.file = request.files.get("noticeFiles");
        }
    }

    private Object addNotice(StubServer.Request request) throws StubServer.Failure {
        Accounts.User me = bjq.me(request);
        Notice notice = new Notice();
        notice.userId = me.userId;
        fill(notice, request);
        checkManager(me, notice.groupCode);
        notice.noticeId = nextNoticeId++;
        notice.time = System.currentTimeMillis();
        notices.add(notice);
        return new StubServer.Answer("发布成功", view(notice), null);
    }

    /**
     * Changes the text (and the picture, when one is sent) of a notice.
     */
    private Object updateNotice(StubServer.Request request) throws StubServer.Failure {
        Notice notice = notice(bjq.me(request), request, true);
        Notice edited = new Notice();
        edited.file = notice.file;
        fill(edited, request);
        if (!edited.groupCode.equals(notice.groupCode)) {
            throw new StubServer.Failure("公告不属于该群");
        }
        notice.title = edited.title;
        notice.content = edited.content;
        notice.file = edited.file;
        return new StubServer.Answer("修改成功", view(notice), null);
    }

    private Object deleteNotice(StubServer.Request request) throws StubServer.Failure {
        notices.remove(notice(bjq.me(request), request, true));
        return new StubServer.Answer("删除成功", null, null);
    }

    private Object listNotices(StubServer.Request request) throws StubServer.Failure {
        bjq.me(request);
        String groupCode = request.required("groupCode", "群组信息有误");
        List<NoticeView> views = new ArrayList<>();
        for (int i = notices.size() - 1; i >= 0; i--) {
            if (notices.get(i).groupCode.equals(groupCode)) {
                views.add(view(notices.get(i)));
            }
        }
        return ServerBjq.page(views, request);
    }

    /**
     * Sets how a group may be joined; a group has one setting, which adding or updating replaces.
     */
    private Object saveJoin(StubServer.Request request) throws StubServer.Failure {
        String groupCode = request.required("groupCode", "群组信息有误");
        checkManager(bjq.me(request), groupCode);
        JoinView join = new JoinView();
        join.groupCode = groupCode;
        join.joinType = request.getInt("joinType");
        if (join.joinType == 0) {
            join.joinTypeStr = "允许任何人加群";
        } else if (join.joinType == 1) {
            join.questionTitle = request.required("questionTitle", "请输入问题");
            join.questionAnswer = request.required("questionAnswer", "请输入问题答案");
            join.joinTypeStr = "需要回答问题并由管理员审核";
        } else if (join.joinType == 2) {
            join.joinMoney = ServerBjq.doubleOr(request, "joinMoney", 0);
            if (join.joinMoney <= 0) {
                throw new StubServer.Failure("请输入入群费用");
            }
            join.joinTypeStr = "付费入群";
        } else {
            throw new StubServer.Failure("入群方式有误");
        }
        JoinView old = joins.get(groupCode);
        join.configId = old == null ? nextConfigId++ : old.configId;
        join.configDateTime = ServerBjq.time(System.currentTimeMillis());
        joins.put(groupCode, join);
        return new StubServer.Answer("设置成功", join, null);
    }
}
