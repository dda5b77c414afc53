/*
 * Part of the stand-in for the app's servers (see StubServer): chat groups on chat_server — making
 * them, their details, members (owner, managers, members), joining, leaving, removing, handing
 * over and dissolving. The chat SDK stand-in is told each group's members whenever they change.
 */
package com.bravivio.stubserver;

import com.hyphenate.chat.EMClient;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChatGroups {

    private static final String GROUP = "/chat_server/mobile/easemob/chat/group/";

    static final int MEMBER = 0;
    static final int MANAGER = 1;
    static final int OWNER = 2;

    /**
     * A chat group; members in the order they joined.
     */
    static class Group {
        int cgroupId;
        String cgroupCode;
        String cgroupName;
        String cgroupDetails;
        String cgroupImage;
        int cgroupTruth;
        int cgroupState;
        String cgroupDateTime;
        final Map<String, Member> members = new LinkedHashMap<>();
        /**
         * Users removed by the owner or a manager (and not back since).
         */
        final Set<String> removed = new HashSet<>();

        Member owner() {
            for (Member member : members.values()) {
                if (member.userGRole == OWNER) {
                    return member;
                }
            }
            return null;
        }
    }

    /**
     * A user's membership of a chat group.
     */
    static class Member {
        int memberId;
        String userCode;
        int userGRole;
        String userGNickName;
        String memberDateTime;
    }

    private final StubServer server;
    private final Map<String, Group> groups = new LinkedHashMap<>();
    private int nextGroupId = 1;
    private int nextMemberId = 1;

    public ChatGroups(StubServer server) {
        this.server = server;
        Areas.add(server, this);
        Areas.route(server, GROUP + "addGroup", this::addGroup);
        Areas.route(server, GROUP + "showAllGroup", this::showAllGroup);
        Areas.route(server, GROUP + "showGroupDetails", this::showGroupDetails);
        Areas.route(server, GROUP + "updateGroup", this::updateGroup);
        Areas.route(server, GROUP + "showGroupUsers", this::showGroupUsers);
        Areas.route(server, GROUP + "addAnim", this::addAnim);
        Areas.route(server, GROUP + "removeAnim", this::removeAnim);
        Areas.route(server, GROUP + "forwardGroup", this::forwardGroup);
        Areas.route(server, GROUP + "addGroupUser", this::addGroupUser);
        Areas.route(server, GROUP + "removeGroupUser", this::removeGroupUser);
        Areas.route(server, GROUP + "deleteGroup", this::deleteGroup);
        Areas.route(server, GROUP + "updateGNickName", this::updateGNickName);
    }

    /**
     * The user's role in the chat group (0 member, 1 manager, 2 owner), -1 when not a member
     * (for the group requests that other parts of the server answer).
     */
    public int role(String cgroupCode, String userCode) {
        synchronized (server) {
            Group group = groups.get(cgroupCode);
            Member member = group == null ? null : group.members.get(userCode);
            return member == null ? -1 : member.userGRole;
        }
    }

    /**
     * Puts a user into a chat group (for the app's invitation request, which another part of the
     * server answers).
     */
    public void addMember(String cgroupCode, String userCode) throws StubServer.Failure {
        synchronized (server) {
            Group group = existing(cgroupCode);
            Accounts.User user = Areas.user(server, userCode);
            if (group.members.containsKey(user.userCode)) {
                throw new StubServer.Failure("该用户已在群中");
            }
            join(group, user.userCode, MEMBER);
            mirror(group);
        }
    }

    /**
     * Makes a chat group of the owner with the members, as creating one does (for a test's
     * precondition); answers its code.
     */
    public String create(String ownerCode, String name, String... memberCodes) {
        synchronized (server) {
            Group group = new Group();
            group.cgroupId = nextGroupId++;
            group.cgroupCode = String.valueOf(100000000 + group.cgroupId);
            group.cgroupName = name;
            group.cgroupDateTime = Areas.now();
            join(group, ownerCode, OWNER);
            for (String code : memberCodes) {
                join(group, code, MEMBER);
            }
            groups.put(group.cgroupCode, group);
            mirror(group);
            return group.cgroupCode;
        }
    }

    // ------------------------------------------------------------------ for the other areas

    /**
     * The chat group of the code, null when there is none.
     */
    Group group(String cgroupCode) {
        return cgroupCode == null ? null : groups.get(cgroupCode);
    }

    static String roleName(int role) {
        return role == OWNER ? "群主" : role == MANAGER ? "管理员" : "成员";
    }

    // ------------------------------------------------------------------ helpers

    private Group existing(String cgroupCode) throws StubServer.Failure {
        Group group = group(cgroupCode);
        if (group == null) {
            throw new StubServer.Failure("群组不存在");
        }
        return group;
    }

    private Member join(Group group, String userCode, int role) {
        Member member = new Member();
        member.memberId = nextMemberId++;
        member.userCode = userCode;
        member.userGRole = role;
        member.memberDateTime = Areas.now();
        group.members.put(userCode, member);
        group.removed.remove(userCode);
        return member;
    }

    /**
     * Tells the chat SDK stand-in the group's members.
     */
    private void mirror(Group group) {
        EMClient.getInstance().groupManager().setGroupMembers(group.cgroupCode, new ArrayList<>(group.members.keySet()));
    }

    /**
     * The logged-in user's membership of the group, refused when not a member.
     */
    private Member me(Group group, StubServer.Request request) throws StubServer.Failure {
        Member me = group.members.get(server.accounts.current(request).userCode);
        if (me == null) {
            throw new StubServer.Failure("你不在该群中");
        }
        return me;
    }

    private Member ownerOnly(Group group, StubServer.Request request) throws StubServer.Failure {
        Member me = me(group, request);
        if (me.userGRole != OWNER) {
            throw new StubServer.Failure("只有群主可以进行此操作");
        }
        return me;
    }

    private Member member(Group group, String userCode) throws StubServer.Failure {
        Member member = userCode == null ? null : group.members.get(userCode);
        if (member == null) {
            throw new StubServer.Failure("该用户不在群中");
        }
        return member;
    }

    /**
     * A member as the app reads it (EUserEntity in a group's details, GroupEntity in the member
     * list), with the name the viewer gave them as markName.
     */
    private Map<String, Object> memberView(Group group, Member member, String viewerCode) {
        Accounts.User user = server.accounts.byCode(member.userCode);
        Map<String, Object> view = ChatUsers.view(user);
        String markName = Areas.get(server, Contacts.class).markName(viewerCode, user.userCode);
        if (markName == null) {
            markName = Areas.isEmpty(member.userGNickName) ? user.userNickName : member.userGNickName;
        }
        view.put("markName", markName);
        view.put("memberId", member.memberId);
        view.put("cgroupCode", group.cgroupCode);
        view.put("userGRole", member.userGRole);
        view.put("userGRoleStr", roleName(member.userGRole));
        view.put("userGNickName", member.userGNickName);
        view.put("memberDateTime", member.memberDateTime);
        return view;
    }

    /**
     * A chat group as the app reads it (EChatGroupEntity) for the viewer: the owner's user fields
     * with the group's, the viewer's own membership and the members.
     */
    private Map<String, Object> groupView(Group group, Accounts.User viewer) {
        Member owner = group.owner();
        Accounts.User ownerUser = server.accounts.byCode(owner.userCode);
        Map<String, Object> view = ChatUsers.view(ownerUser);
        int managers = 0;
        int muted = 0;
        List<Object> members = new ArrayList<>();
        for (Member member : group.members.values()) {
            members.add(memberView(group, member, viewer.userCode));
            if (member.userGRole != MEMBER) {
                managers++;
            } else if (group.cgroupState == 1) {
                muted++;
            }
        }
        Member me = group.members.get(viewer.userCode);
        view.put("cgroupId", group.cgroupId);
        view.put("cgroupCode", group.cgroupCode);
        view.put("cgroupName", group.cgroupName);
        view.put("cgroupDetails", group.cgroupDetails);
        view.put("cgroupImage", group.cgroupImage);
        view.put("cgroupDateTime", group.cgroupDateTime);
        view.put("cgroupCount", group.members.size());
        view.put("countUser", group.members.size() - managers);
        view.put("countAdmin", managers);
        view.put("countMute", muted);
        view.put("cgroupState", group.cgroupState);
        view.put("cgroupStateStr", group.cgroupState == 1 ? "全员禁言" : "正常");
        view.put("cgroupTruth", String.valueOf(group.cgroupTruth));
        view.put("currUser", me == null ? null : memberView(group, me, viewer.userCode));
        view.put("admin", me != null && me.userGRole != MEMBER);
        view.put("joined", me != null);
        view.put("joinGroup", members);
        return view;
    }

    // ------------------------------------------------------------------ groups

    /**
     * Makes a chat group owned by "userCode" with the members "cgroupMembers[i]".
     */
    private Object addGroup(StubServer.Request request) throws StubServer.Failure {
        Accounts.User owner = Areas.userOr(server, request, "userCode");
        String name = request.required("cgroupName", "请输入群名称");
        List<Accounts.User> users = new ArrayList<>();
        for (String code : Areas.list(request, "cgroupMembers")) {
            users.add(Areas.user(server, code));
        }
        Group group = new Group();
        group.cgroupId = nextGroupId++;
        group.cgroupCode = String.valueOf(100000000 + group.cgroupId);
        group.cgroupName = name;
        group.cgroupDetails = request.get("cgroupDetails");
        group.cgroupImage = request.files.get("cgroupImage");
        group.cgroupDateTime = Areas.now();
        join(group, owner.userCode, OWNER);
        for (Accounts.User user : users) {
            if (!group.members.containsKey(user.userCode)) {
                join(group, user.userCode, MEMBER);
            }
        }
        groups.put(group.cgroupCode, group);
        mirror(group);
        return new StubServer.Answer("创建成功", groupView(group, owner), null);
    }

    /**
     * The chat groups of "userCode": those it owns first, then those it joined; "groupTag"
     * "created" or "joined" keeps only one kind.
     */
    private Object showAllGroup(StubServer.Request request) throws StubServer.Failure {
        Accounts.User user = Areas.userOr(server, request, "userCode");
        Accounts.User viewer = request.get("userId") == null ? user : server.accounts.current(request);
        String tag = request.get("groupTag");
        List<Object> created = new ArrayList<>();
        List<Object> joined = new ArrayList<>();
        for (Group group : groups.values()) {
            Member member = group.members.get(user.userCode);
            if (member == null) {
                continue;
            }
            if (member.userGRole == OWNER) {
                created.add(groupView(group, viewer));
            } else {
                joined.add(groupView(group, viewer));
            }
        }
        List<Object> list = new ArrayList<>();
        if (!"joined".equals(tag)) {
            list.addAll(created);
        }
        if (!"created".equals(tag)) {
            list.addAll(joined);
        }
        return list;
    }

    private Object showGroupDetails(StubServer.Request request) throws StubServer.Failure {
        Group group = existing(request.get("cgroupCode"));
        return groupView(group, Areas.userOr(server, request, "userCode"));
    }

    /**
     * Changes a group's name, details, image (when sent), real-info switch and all-mute state
     * (when sent); for the owner and managers.
     */
    private Object updateGroup(StubServer.Request request) throws StubServer.Failure {
        Group group = existing(request.get("cgroupCode"));
        if (me(group, request).userGRole == MEMBER) {
            throw new StubServer.Failure("只有群主和管理员可以修改群信息");
        }
        if (!Areas.isEmpty(request.get("cgroupName"))) {
            group.cgroupName = request.get("cgroupName").trim();
        }
        if (request.get("cgroupDetails") != null) {
            group.cgroupDetails = request.get("cgroupDetails");
        }
        if (request.files.containsKey("cgroupImage")) {
            group.cgroupImage = request.files.get("cgroupImage");
        }
        if (request.get("cgroupTruth") != null) {
            group.cgroupTruth = request.getInt("cgroupTruth");
        }
        if (request.get("cgroupState") != null) {
            group.cgroupState = request.getInt("cgroupState");
        }
        return new StubServer.Answer("修改成功", null, null);
    }

    /**
     * The members of a group matching "searchKey": the owner and managers (on page 1 only) and
     * one page of the other members.
     */
    private Object showGroupUsers(StubServer.Request request) throws StubServer.Failure {
        Group group = existing(request.get("cgroupCode"));
        Accounts.User viewer = server.accounts.current(request);
        String key = request.get("searchKey") == null ? "" : request.get("searchKey").trim();
        int page = Areas.page(request);
        List<Object> manage = new ArrayList<>();
        List<Object> common = new ArrayList<>();
        Member owner = group.owner();
        for (Member member : group.members.values()) {
            Map<String, Object> view = memberView(group, member, viewer.userCode);
            if (!key.isEmpty() && !matches(view, key)) {
                continue;
            }
            if (member.userGRole == MEMBER) {
                common.add(view);
            } else if (page == 1) {
                manage.add(member == owner ? 0 : manage.size(), view);
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("userManage", manage);
        answer.put("userCommon", Areas.page(common, page));
        answer.put("userTitleSize", String.valueOf(manage.size()));
        return answer;
    }

    private static boolean matches(Map<String, Object> view, String key) {
        for (String field : new String[]{"userNickName", "userGNickName", "markName", "userAccount"}) {
            Object value = view.get(field);
            if (value != null && value.toString().contains(key)) {
                return true;
            }
        }
        return false;
    }

    // ------------------------------------------------------------------ roles

    private Object addAnim(StubServer.Request request) throws StubServer.Failure {
        Group group = existing(request.get("cgroupCode"));
        ownerOnly(group, request);
        List<String> codes = Areas.list(request, "cgroupMembers");
        if (codes.isEmpty()) {
            throw new StubServer.Failure("请选择群成员");
        }
        for (String code : codes) {
            if (member(group, code).userGRole != MEMBER) {
                throw new StubServer.Failure("该成员已经是管理员");
            }
        }
        for (String code : codes) {
            group.members.get(code).userGRole = MANAGER;
        }
        return new StubServer.Answer("添加管理员成功", null, null);
    }

    private Object removeAnim(StubServer.Request request) throws StubServer.Failure {
        Group group = existing(request.get("cgroupCode"));
        ownerOnly(group, request);
        List<String> codes = Areas.list(request, "cgroupMembers");
        if (codes.isEmpty()) {
            throw new StubServer.Failure("请选择管理员");
        }
        for (String code : codes) {
            if (member(group, code).userGRole != MANAGER) {
                throw new StubServer.Failure("该成员不是管理员");
            }
        }
        for (String code : codes) {
            group.members.get(code).userGRole = MEMBER;
        }
        return new StubServer.Answer("已取消管理员", null, null);
    }

    /**
     * Hands the group over to another member; the old owner stays as a member.
     */
    private Object forwardGroup(StubServer.Request request) throws StubServer.Failure {
        Group group = existing(request.get("cgroupCode"));
        Member me = ownerOnly(group, request);
        Member target = member(group, request.get("cgroupMember"));
        if (target == me) {
            throw new StubServer.Failure("你已经是群主了");
        }
        target.userGRole = OWNER;
        me.userGRole = MEMBER;
        return new StubServer.Answer("转让成功", null, null);
    }

    // ------------------------------------------------------------------ members

    /**
     * Adds "cgroupMembers[i]": the logged-in user joins, or a member brings in others.
     */
    private Object addGroupUser(StubServer.Request request) throws StubServer.Failure {
        Group group = existing(request.get("cgroupCode"));
        Accounts.User user = server.accounts.current(request);
        List<String> codes = Areas.list(request, "cgroupMembers");
        if (codes.isEmpty()) {
            throw new StubServer.Failure("请选择要加入的用户");
        }
        boolean self = codes.size() == 1 && codes.get(0).equals(user.userCode);
        if (!self) {
            me(group, request);
        }
        for (String code : codes) {
            Areas.user(server, code);
            if (group.members.containsKey(code)) {
                throw new StubServer.Failure(self ? "你已经在该群中" : "该用户已在群中");
            }
        }
        for (String code : codes) {
            join(group, code, MEMBER);
        }
        mirror(group);
        return new StubServer.Answer(self ? "加入成功" : "添加成功", null, null);
    }

    /**
     * Removes "cgroupMembers[i]": the logged-in user leaves (not the owner), or the owner or a
     * manager removes members below them.
     */
    private Object removeGroupUser(StubServer.Request request) throws StubServer.Failure {
        Group group = existing(request.get("cgroupCode"));
        Member me = me(group, request);
        List<String> codes = Areas.list(request, "cgroupMembers");
        if (codes.isEmpty()) {
            throw new StubServer.Failure("请选择群成员");
        }
        boolean self = codes.size() == 1 && codes.get(0).equals(me.userCode);
        if (self) {
            if (me.userGRole == OWNER) {
                throw new StubServer.Failure("群主不能退出群聊，请先转让群主");
            }
            group.members.remove(me.userCode);
            mirror(group);
            return new StubServer.Answer("已退出群聊", null, null);
        }
        for (String code : codes) {
            if (member(group, code).userGRole >= me.userGRole) {
                throw new StubServer.Failure("没有权限移除该成员");
            }
        }
        for (String code : codes) {
            group.members.remove(code);
            group.removed.add(code);
        }
        mirror(group);
        return new StubServer.Answer("移除成功", null, null);
    }

    private Object deleteGroup(StubServer.Request request) throws StubServer.Failure {
        Group group = existing(request.get("cgroupCode"));
        ownerOnly(group, request);
        groups.remove(group.cgroupCode);
        group.members.clear();
        mirror(group);
        return new StubServer.Answer("群聊已解散", null, null);
    }

    private Object updateGNickName(StubServer.Request request) throws StubServer.Failure {
        Group group = existing(request.get("cgroupCode"));
        Accounts.User user = Areas.userOr(server, request, "userCode");
        if (user != server.accounts.current(request)) {
            throw new StubServer.Failure("只能修改自己的群昵称");
        }
        member(group, user.userCode).userGNickName = request.get("userGNickName") == null ? null
                : request.get("userGNickName").trim();
        return new StubServer.Answer("修改成功", null, null);
    }
}
