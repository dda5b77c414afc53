/*
 * Part of the stand-in for the app's servers (see StubServer): tribes (departs) with their chief
 * and deputy chiefs, the square's public managers, applications to manage, the official notice and
 * feedback, on Server_BJQ.
 */
package com.bravivio.stubserver;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class Tribes {

    private static final String MOBILE = ServerBjq.MOBILE;
    private static final int DEPUTY_MAX = 5;
    /**
     * Apply types of addApply: the chief of a tribe, or a manager of the square.
     */
    static final int APPLY_CHIEF = 0;
    static final int APPLY_PUBLIC_MANAGER = 2;

    /**
     * A tribe; departType 1 is a members-only tribe.
     */
    static class Depart {
        final int departId;
        final String name;
        final int type;
        final long time;

        Depart(int departId, String name, int type, long time) {
            this.departId = departId;
            this.name = name;
            this.type = type;
            this.time = time;
        }
    }

    static class Manager {
        final int dManagerId;
        final int departId;
        final int userId;
        final boolean chief;
        final long time;

        Manager(int dManagerId, int departId, int userId, boolean chief, long time) {
            this.dManagerId = dManagerId;
            this.departId = departId;
            this.userId = userId;
            this.chief = chief;
            this.time = time;
        }
    }

    static class Apply {
        int applyId;
        int userId;
        int applyType;
        int departId;
        String userPhone;
        String userCity;
        String applyContent;
        long time;
    }

    static class Advice {
        int userId;
        String title;
        String content;
        long time;
    }

    /**
     * A tribe as the app reads it (TribeTalkEntity): "have" tells whether it has a chief, userId
     * is the chief.
     */
    public static class DepartView {
        public int departId;
        public int departType;
        public String departTypeStr;
        public String departName;
        public String departDateTime;
        public String have;
        public int userId;
    }

    /**
     * A chief or deputy chief (ManagerEntity).
     */
    public static class ManagerView {
        public int dManagerId;
        public String dManagerDateTime;
        public int userId;
        public String userNickName;
        public String userHeadImg;
        public int departId;
        public String departName;
        public int departType;
        public String departTypeStr;
        public String departDateTime;
    }

    /**
     * A tribe's chief and deputies (DepartManagerEntity).
     */
    public static class ManagersView {
        public ManagerView oneManager;
        public List<ManagerView> twoManager;
    }

    public static class NoticeView {
        public String noticeTitle;
    }

    private final ServerBjq bjq;
    private final List<Depart> departs = new ArrayList<>();
    private final List<Manager> managers = new ArrayList<>();
    private final Set<Integer> publicManagers = new LinkedHashSet<>();
    private final List<Apply> applies = new ArrayList<>();
    private final List<Advice> advices = new ArrayList<>();
    private final List<String> notices = new ArrayList<>();
    private int nextManagerId = 1;
    private int nextApplyId = 1;

    Tribes(ServerBjq bjq) {
        this.bjq = bjq;
        long now = System.currentTimeMillis();
        departs.add(new Depart(1, "同城交友", 0, now));
        departs.add(new Depart(2, "情感树洞", 0, now));
        departs.add(new Depart(3, "会员俱乐部", 1, now));
        bjq.route(MOBILE + "depart/showDepartList", this::showDepartList);
        bjq.route(MOBILE + "apply/addApply", this::addApply);
        bjq.route(MOBILE + "apply/countApply", this::countApply);
        bjq.route(MOBILE + "publicManager/checkPublicManager",
                request -> publicManagers.contains(bjq.me(request).userId));
        bjq.route(MOBILE + "departManager/checkDepartManager", this::checkDepartManager);
        bjq.route(MOBILE + "departManager/checkManager", this::checkManager);
        bjq.route(MOBILE + "departManager/showDepartManager", this::showDepartManager);
        bjq.route(MOBILE + "departManager/addManager", this::addManager);
        bjq.route(MOBILE + "departManager/cancelManager", this::cancelManager);
        bjq.route(MOBILE + "advice/addAdice", this::addAdvice);
        bjq.route(MOBILE + "notice/noticeTopOne", this::noticeTopOne);
    }

    /**
     * Makes the user a manager of the square (who audits its posts): the staff's decision on an
     * application, which the app has no screen for.
     */
    public void makePublicManager(int userId) {
        synchronized (bjq.server) {
            publicManagers.add(userId);
        }
    }

    /**
     * Makes the user the chief of the tribe (the staff's decision on an application); a former
     * chief steps down.
     */
    public void makeChief(int departId, int userId) {
        synchronized (bjq.server) {
            managers.removeIf(manager -> manager.departId == departId && (manager.chief || manager.userId == userId));
            managers.add(new Manager(nextManagerId++, departId, userId, true, System.currentTimeMillis()));
        }
    }

    /**
     * Opens a new tribe (departType 1: members only), the staff's work, which the app has no
     * screen for; answers its id.
     */
    public int addDepart(String name, int type) {
        synchronized (bjq.server) {
            int departId = departs.get(departs.size() - 1).departId + 1;
            departs.add(new Depart(departId, name, type, System.currentTimeMillis()));
            return departId;
        }
    }

    /**
     * Publishes an official notice; the newest one is shown on the square (written by the staff,
     * not in the app).
     */
    public void addNotice(String title) {
        synchronized (bjq.server) {
            notices.add(title);
        }
    }

    Depart depart(int departId) {
        for (Depart depart : departs) {
            if (depart.departId == departId) {
                return depart;
            }
        }
        return null;
    }

    boolean isPublicManager(int userId) {
        return publicManagers.contains(userId);
    }

    /**
     * Whether the user is the chief or a deputy chief of the tribe.
     */
    boolean isManager(int departId, int userId) {
        return manager(departId, userId) != null;
    }

    boolean managesAny(int userId) {
        for (Manager manager : managers) {
            if (manager.userId == userId) {
                return true;
            }
        }
        return false;
    }

    private Manager manager(int departId, int userId) {
        for (Manager manager : managers) {
            if (manager.departId == departId && manager.userId == userId) {
                return manager;
            }
        }
        return null;
    }

    private Manager chief(int departId) {
        for (Manager manager : managers) {
            if (manager.departId == departId && manager.chief) {
                return manager;
            }
        }
        return null;
    }

    private Object showDepartList(StubServer.Request request) {
        List<DepartView> views = new ArrayList<>();
        for (Depart depart : departs) {
            Manager chief = chief(depart.departId);
            DepartView view = new DepartView();
            view.departId = depart.departId;
            view.departType = depart.type;
            view.departTypeStr = depart.type == 1 ? "会员部落" : "普通部落";
            view.departName = depart.name;
            view.departDateTime = ServerBjq.time(depart.time);
            view.have = String.valueOf(chief != null);
            view.userId = chief == null ? 0 : chief.userId;
            views.add(view);
        }
        return views;
    }

    /**
     * Applies to be a tribe's chief (applyType 0, with departId) or a manager of the square
     * (applyType 2); the staff decide (see makeChief, makePublicManager).
     */
    private Object addApply(StubServer.Request request) throws StubServer.Failure {
        Accounts.User me = bjq.me(request);
        int type = request.getInt("applyType");
        String phone = request.required("userPhone", "请填写您的手机号码");
        String city = request.required("userCity", "请选择你所在的城市");
        int departId = ServerBjq.intOr(request, "departId", 0);
        if (type == APPLY_CHIEF) {
            if (depart(departId) == null) {
                throw new StubServer.Failure("请选择话题");
            }
            if (chief(departId) != null) {
                throw new StubServer.Failure("此部落已有部落酋长，不可申请");
            }
            if (isManager(departId, me.userId)) {
                throw new StubServer.Failure("您已是该部落的管理员");
            }
        } else if (type == APPLY_PUBLIC_MANAGER) {
            departId = 0;
            if (isPublicManager(me.userId)) {
                throw new StubServer.Failure("您已是管理员");
            }
        } else {
            throw new StubServer.Failure("申请类型有误");
        }
        for (Apply apply : applies) {
            if (apply.userId == me.userId && apply.applyType == type && apply.departId == departId) {
                throw new StubServer.Failure("您已提交过申请，请耐心等待审核");
            }
        }
        Apply apply = new Apply();
        apply.applyId = nextApplyId++;
        apply.userId = me.userId;
        apply.applyType = type;
        apply.departId = departId;
        apply.userPhone = phone;
        apply.userCity = city;
        apply.applyContent = request.get("applyContent");
        apply.time = System.currentTimeMillis();
        applies.add(apply);
        return new StubServer.Answer("申请已提交，请等待审核", null, null);
    }

    /**
     * The number of posts of the type waiting for the sender's audit.
     */
    private Object countApply(StubServer.Request request) throws StubServer.Failure {
        return bjq.posts.waitingFor(bjq.me(request), request.getInt("type"), 0).size();
    }

    private Object checkDepartManager(StubServer.Request request) throws StubServer.Failure {
        return isManager(ServerBjq.intOr(request, "departId", 0), bjq.me(request).userId);
    }

    /**
     * Whether the sender manages the tribe, or the square when no tribe is given.
     */
    private Object checkManager(StubServer.Request request) throws StubServer.Failure {
        Accounts.User me = bjq.me(request);
        int departId = ServerBjq.intOr(request, "departId", 0);
        return departId > 0 ? isManager(departId, me.userId) : isPublicManager(me.userId);
    }

    private Object showDepartManager(StubServer.Request request) throws StubServer.Failure {
        Depart depart = depart(ServerBjq.intOr(request, "departId", 0));
        if (depart == null) {
            throw new StubServer.Failure("部落不存在");
        }
        ManagersView view = new ManagersView();
        view.twoManager = new ArrayList<>();
        for (Manager manager : managers) {
            if (manager.departId != depart.departId) {
                continue;
            }
            if (manager.chief) {
                view.oneManager = managerView(manager, depart);
            } else {
                view.twoManager.add(managerView(manager, depart));
            }
        }
        return view;
    }

    private ManagerView managerView(Manager manager, Depart depart) {
        Accounts.User user = bjq.server.accounts.byId(manager.userId);
        ManagerView view = new ManagerView();
        view.dManagerId = manager.dManagerId;
        view.dManagerDateTime = ServerBjq.time(manager.time);
        view.userId = manager.userId;
        view.userNickName = user == null ? null : user.userNickName;
        view.userHeadImg = user == null ? null : user.userHeadImg;
        view.departId = depart.departId;
        view.departName = depart.name;
        view.departType = depart.type;
        view.departTypeStr = depart.type == 1 ? "会员部落" : "普通部落";
        view.departDateTime = ServerBjq.time(depart.time);
        return view;
    }

    /**
     * The chief makes the user in "userId" a deputy chief (at most five).
     */
    private Object addManager(StubServer.Request request) throws StubServer.Failure {
        Accounts.User me = bjq.me(request);
        Depart depart = depart(ServerBjq.intOr(request, "departId", 0));
        if (depart == null) {
            throw new StubServer.Failure("部落不存在");
        }
        Manager chief = chief(depart.departId);
        if (chief == null || chief.userId != me.userId) {
            throw new StubServer.Failure("只有酋长可以设置副酋长");
        }
        Accounts.User user = bjq.user(request.getInt("userId"), "用户不存在");
        if (isManager(depart.departId, user.userId)) {
            throw new StubServer.Failure("该用户已是本部落管理员");
        }
        int deputies = 0;
        for (Manager manager : managers) {
            if (manager.departId == depart.departId && !manager.chief) {
                deputies++;
            }
        }
        if (deputies >= DEPUTY_MAX) {
            throw new StubServer.Failure("副酋长最多" + DEPUTY_MAX + "人");
        }
        managers.add(new Manager(nextManagerId++, depart.departId, user.userId, false, System.currentTimeMillis()));
        return new StubServer.Answer("添加副酋长成功", null, null);
    }

    private Object cancelManager(StubServer.Request request) throws StubServer.Failure {
        Accounts.User me = bjq.me(request);
        int id = request.getInt("dManagerId");
        for (Manager manager : managers) {
            if (manager.dManagerId != id) {
                continue;
            }
            if (manager.chief) {
                throw new StubServer.Failure("不能取消酋长");
            }
            Manager chief = chief(manager.departId);
            if (chief == null || chief.userId != me.userId) {
                throw new StubServer.Failure("只有酋长可以取消副酋长");
            }
            managers.remove(manager);
            return new StubServer.Answer("取消成功", null, null);
        }
        throw new StubServer.Failure("该副酋长不存在");
    }

    private Object addAdvice(StubServer.Request request) throws StubServer.Failure {
        Accounts.User me = bjq.me(request);
        Advice advice = new Advice();
        advice.userId = me.userId;
        advice.title = request.required("adviceTitle", "请选择问题分类");
        advice.content = request.required("adviceContent", "请输入反馈内容");
        advice.time = System.currentTimeMillis();
        advices.add(advice);
        return new StubServer.Answer("提交成功，感谢您的反馈", null, null);
    }

    private Object noticeTopOne(StubServer.Request request) {
        if (notices.isEmpty()) {
            return new StubServer.Answer("暂无公告", null, null);
        }
        NoticeView view = new NoticeView();
        view.noticeTitle = notices.get(notices.size() - 1);
        return view;
    }
}
