/*
 * Part of the stand-in for the app's servers (see StubServer): posts (dynamics) of the square
 * (type 0), the friend circle (type 1, seen by the author's friends of Contacts) and the tribes
 * (type 2), their audit, comments with replies and likes, on Server_BJQ.
 */
package com.bravivio.stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class Posts {

    private static final String RELATION = ServerBjq.MOBILE + "relation/";
    private static final String DYNAMIC = RELATION + "dynamic/";
    static final int SQUARE = 0;
    static final int FRIEND_CIRCLE = 1;
    static final int TRIBE = 2;
    private static final int FILES_MAX = 9;
    /**
     * targetType of a like: the post itself or one of its comments.
     */
    private static final int CLICK_POST = 0;
    private static final int CLICK_COMMENT = 1;

    /**
     * A post. Posts of the square and of the tribes wait for a manager's audit (auditState 0
     * passed, 1 refused) before others see them; friend circle posts are shown at once.
     */
    static class Post {
        int dynamicId;
        int userId;
        int type;
        int departId;
        String content;
        String address;
        double latitude;
        double longitude;
        long time;
        List<FileView> files = new ArrayList<>();
        boolean audited;
        int auditState;
        int auditUserId;
        String auditOpinion;
        final Set<Integer> viewers = new HashSet<>();
    }

    /**
     * A comment; a reply names its top-level comment as parentId (-1 for top-level ones).
     */
    static class Comment {
        int commentId;
        int postId;
        int userId;
        int parentId;
        int toUserId;
        String content;
        long time;
    }

    static class Click {
        int clickId;
        int targetType;
        int targetId;
        int ownerId;
        int userId;
        int clickType;
        long time;
    }

    /**
     * A picture or video of a post (FileEntity); fileType is its extension, e.g. ".mp4".
     */
    public static class FileView {
        public String filePath;
        public String fileType;
    }

    /**
     * A comment as the app reads it (CommentEntity); userClick tells whether the reader liked it.
     */
    public static class CommentView {
        public int commentId;
        public String commentContent;
        public String commentDateTime;
        public int userId;
        public JSONObject user;
        public int toUserId;
        public JSONObject toUser;
        public int parentId;
        public int targetId;
        public int targetType;
        public String targetTypeStr;
        public int commentPraise;
        public boolean userClick;
        public int commentState;
        public int commentType;
        public String commentTypeStr;
    }

    /**
     * A like (DynamicAboutEntity).
     */
    public static class ClickView {
        public int clickId;
        public int userId;
        public JSONObject user;
        public String clickDateTime;
        public int targetId;
        public int targetType;
        public String targetTypeStr;
        public int clickType;
        public String clickTypeStr;
    }

    /**
     * A post as the app reads it (DynamicEntity); publicId and ddId are its id as well.
     */
    public static class DynamicView {
        public int dynamicId;
        public int publicId;
        public int ddId;
        public int userId;
        public JSONObject user;
        public String userCode;
        public String userNickName;
        public String markName;
        public String userHeadImg;
        public String userCity;
        public String userDateTime;
        public int userSex;
        public List<String> userTagList;
        public String endDateTime;
        public String dynamicContent;
        public String dynamicAddress;
        public String dynamicDateTime;
        public double dynamicLatitude;
        public double dynamicLongitude;
        public String dynamicState;
        public String dynamicStateStr;
        public int auditState;
        public int auditUserId;
        public String auditOpinion;
        public List<FileView> dynamicFiles;
        public int commentNum;
        public int gifyNum;
        public int dynamicNum;
        public int browseNum;
        public List<CommentView> comments;
        public List<ClickView> likeUsers;
        public List<Gifts.GiftView> giftUser;
    }

    private final ServerBjq bjq;
    private final List<Post> posts = new ArrayList<>();
    private final List<Comment> comments = new ArrayList<>();
    private final List<Click> clicks = new ArrayList<>();
    private int nextPostId = 1;
    private int nextCommentId = 1;
    private int nextClickId = 1;

    Posts(ServerBjq bjq) {
        this.bjq = bjq;
        bjq.route(DYNAMIC + "addDynamic", this::addDynamic);
        bjq.route(DYNAMIC + "updateDynamic", this::updateDynamic);
        bjq.route(DYNAMIC + "showDynamic", this::showDynamic);
        bjq.route(DYNAMIC + "dynamicByUser", this::dynamicByUser);
        bjq.route(DYNAMIC + "showDynamicDetails", this::showDynamicDetails);
        bjq.route(DYNAMIC + "showUserDynameic", this::showUserDynamic);
        bjq.route(DYNAMIC + "auditDynamicByUser", this::auditDynamicByUser);
        bjq.route(DYNAMIC + "auditDyname", this::auditDynamic);
        bjq.route(DYNAMIC + "deleteDynamic", request -> delete(request, -1, request.getInt("dynamicId")));
        bjq.route(DYNAMIC + "deteleDynamicById",
                request -> delete(request, request.getInt("type"), request.getInt("targetId")));
        bjq.route(RELATION + "comment/addComment", this::addComment);
        bjq.route(RELATION + "click/doClick", this::doClick);
        bjq.route(RELATION + "click/deleteClick", this::deleteClick);
    }

    /**
     * Posts of the type (and tribe, when departId > 0) waiting for the user's audit, newest first.
     */
    List<Post> waitingFor(Accounts.User user, int type, int departId) {
        List<Post> waiting = new ArrayList<>();
        for (Post post : newestFirst()) {
            if (post.type == type && !post.audited && canAudit(user, post)
                    && (departId <= 0 || post.departId == departId)) {
                waiting.add(post);
            }
        }
        return waiting;
    }

    /**
     * Likes given since the time to the user's posts and comments.
     */
    int likesSince(int userId, long since) {
        int count = 0;
        for (Click click : clicks) {
            if (click.ownerId == userId && click.time >= since) {
                count++;
            }
        }
        return count;
    }

    Post post(int dynamicId) {
        for (Post post : posts) {
            if (post.dynamicId == dynamicId) {
                return post;
            }
        }
        return null;
    }

    private List<Post> newestFirst() {
        List<Post> list = new ArrayList<>();
        for (int i = posts.size() - 1; i >= 0; i--) {
            list.add(posts.get(i));
        }
        return list;
    }

    private static boolean published(Post post) {
        return post.audited && post.auditState == 0;
    }

    private boolean canAudit(Accounts.User user, Post post) {
        if (post.type == SQUARE) {
            return bjq.tribes.isPublicManager(user.userId);
        }
        return post.type == TRIBE && bjq.tribes.isManager(post.departId, user.userId);
    }

    /**
     * Whether the reader may see the post: their own, a friend's friend circle post, a passed
     * post of the square or a tribe, or one waiting for their audit.
     */
    private boolean canSee(Accounts.User reader, Post post) {
        if (post.userId == reader.userId) {
            return true;
        }
        if (post.type == FRIEND_CIRCLE) {
            return markName(reader, post) != null;
        }
        return published(post) || canAudit(reader, post);
    }

    /**
     * The reader's name for the post's author when they are friends ("" without one), else null.
     */
    private String markName(Accounts.User reader, Post post) {
        Accounts.User author = bjq.server.accounts.byId(post.userId);
        Contacts contacts = Areas.get(bjq.server, Contacts.class);
        if (author == null || contacts.friendship(reader.userCode, author.userCode) == null) {
            return null;
        }
        String markName = contacts.markName(reader.userCode, author.userCode);
        return markName == null ? "" : markName;
    }

    /**
     * The files sent as "dynamicFiles[i]", in order; an edit names a file the post has kept by its
     * address instead of sending it again.
     */
    private static List<FileView> files(StubServer.Request request, List<FileView> kept) throws StubServer.Failure {
        Map<Integer, String> byIndex = new TreeMap<>();
        Map<String, String> sent = new TreeMap<>(request.params);
        sent.putAll(request.files);
        for (Map.Entry<String, String> file : sent.entrySet()) {
            String key = file.getKey();
            if (key.startsWith("dynamicFiles[") && key.endsWith("]")) {
                String path = request.files.containsKey(key) ? file.getValue() : keptPath(kept, file.getValue());
                try {
                    int index = Integer.parseInt(key.substring(key.indexOf('[') + 1, key.length() - 1));
                    if (path != null) {
                        byIndex.put(index, path);
                    }
                } catch (NumberFormatException e) {
                    throw new StubServer.Failure("文件参数有误");
                }
            }
        }
        if (byIndex.size() > FILES_MAX) {
            throw new StubServer.Failure("最多上传" + FILES_MAX + "个文件");
        }
        List<FileView> files = new ArrayList<>();
        for (String path : byIndex.values()) {
            FileView view = new FileView();
            view.filePath = path;
            int dot = path.lastIndexOf('.');
            view.fileType = dot > path.lastIndexOf('/') ? path.substring(dot).toLowerCase() : "";
            files.add(view);
        }
        return files;
    }

    /**
     * The path of the kept file whose address ends the value ("…/upload/<name>"), else null.
     */
    private static String keptPath(List<FileView> kept, String address) {
        for (FileView file : kept) {
            if (address.endsWith("/" + file.filePath)) {
                return file.filePath;
            }
        }
        return null;
    }

    /**
     * Reads the text, place and tribe of a post being added or edited.
     */
    private void fill(Post post, Accounts.User me, StubServer.Request request, List<FileView> kept)
            throws StubServer.Failure {
        post.content = request.required("dynamicContent", "请填写发布内容");
        post.address = request.get("dynamicAddress");
        post.latitude = ServerBjq.doubleOr(request, "dynamicLatitude", 0);
        post.longitude = ServerBjq.doubleOr(request, "dynamicLongitude", 0);
        int departId = ServerBjq.intOr(request, "departId", 0);
        if (post.type == TRIBE && (departId > 0 || post.departId == 0)) {
            Tribes.Depart depart = bjq.tribes.depart(departId);
            if (depart == null) {
                throw new StubServer.Failure("请选择动态话题");
            }
            if (depart.type == 1 && !bjq.profiles.isMember(me.userId)) {
                throw new StubServer.Failure("会员部落仅限会员发帖");
            }
            post.departId = departId;
        }
        post.files = files(request, kept);
        // Friend circle posts are shown at once; the others wait for a manager.
        post.audited = post.type == FRIEND_CIRCLE;
        post.auditState = 0;
        post.auditUserId = 0;
        post.auditOpinion = null;
    }

    private Object addDynamic(StubServer.Request request) throws StubServer.Failure {
        Accounts.User me = bjq.me(request);
        Post post = new Post();
        post.type = request.getInt("type");
        if (post.type != SQUARE && post.type != FRIEND_CIRCLE && post.type != TRIBE) {
            throw new StubServer.Failure("动态类型有误");
        }
        fill(post, me, request, new ArrayList<FileView>());
        post.dynamicId = nextPostId++;
        post.userId = me.userId;
        post.time = System.currentTimeMillis();
        posts.add(post);
        String message = post.audited ? "发布成功" : "发布成功，请等待管理员审核";
        return new StubServer.Answer(message, view(post, me, false), null);
    }

    /**
     * Edits one's post; a post that needs an audit waits for it again.
     */
    private Object updateDynamic(StubServer.Request request) throws StubServer.Failure {
        Accounts.User me = bjq.me(request);
        Post post = post(ServerBjq.intOr(request, "dynamicId", ServerBjq.intOr(request, "targetId", 0)));
        if (post == null) {
            throw new StubServer.Failure("动态不存在");
        }
        if (post.userId != me.userId) {
            throw new StubServer.Failure("只能修改自己的动态");
        }
        Post edited = new Post();
        edited.type = post.type;
        edited.departId = post.departId;
        fill(edited, me, request, post.files);
        post.content = edited.content;
        post.address = edited.address;
        post.latitude = edited.latitude;
        post.longitude = edited.longitude;
        post.departId = edited.departId;
        post.files = edited.files;
        post.audited = edited.audited;
        post.auditState = 0;
        post.auditUserId = 0;
        post.auditOpinion = null;
        String message = post.audited ? "修改成功" : "修改成功，请等待管理员审核";
        return new StubServer.Answer(message, view(post, me, false), null);
    }

    /**
     * The shown posts of one kind: of the square, the friend circle (one's own and one's friends')
     * or the tribes (one tribe when departId > 0), newest first.
     */
    private Object showDynamic(StubServer.Request request) throws StubServer.Failure {
        Accounts.User me = bjq.me(request);
        int type = request.getInt("type");
        int departId = ServerBjq.intOr(request, "departId", 0);
        List<DynamicView> list = new ArrayList<>();
        for (Post post : newestFirst()) {
            if (post.type == type && published(post) && canSee(me, post)
                    && (departId <= 0 || post.departId == departId)) {
                list.add(view(post, me, false));
            }
        }
        return ServerBjq.page(list, request);
    }

    /**
     * The shown posts of the user in "userId", newest first.
     */
    private Object dynamicByUser(StubServer.Request request) throws StubServer.Failure {
        Accounts.User me = bjq.me(request);
        int userId = request.getInt("userId");
        List<DynamicView> list = new ArrayList<>();
        for (Post post : newestFirst()) {
            if (post.userId == userId && published(post) && canSee(me, post)) {
                list.add(view(post, me, false));
            }
        }
        return ServerBjq.page(list, request);
    }

    /**
     * A post with its comments, likes and gifts; each reader counts once as a view.
     */
    private Object showDynamicDetails(StubServer.Request request) throws StubServer.Failure {
        Accounts.User me = bjq.me(request);
        Post post = post(request.getInt("dynamicId"));
        if (post == null || !canSee(me, post)) {
            throw new StubServer.Failure("动态不存在或未通过审核");
        }
        post.viewers.add(me.userId);
        return view(post, me, true);
    }

    /**
     * The sender's own posts of a kind: waiting for the audit (dynamicState 0) or audited.
     */
    private Object showUserDynamic(StubServer.Request request) throws StubServer.Failure {
        Accounts.User me = bjq.me(request);
        boolean audited = request.getInt("dynamicState") != 0;
        int type = request.getInt("type");
        int departId = ServerBjq.intOr(request, "departId", 0);
        List<DynamicView> list = new ArrayList<>();
        for (Post post : newestFirst()) {
            if (post.userId == me.userId && post.type == type && post.audited == audited
                    && (departId <= 0 || post.departId == departId)) {
                list.add(view(post, me, false));
            }
        }
        return ServerBjq.page(list, request);
    }

    /**
     * A manager's audit list: posts waiting (dynamicState 0) or already audited, of the square or
     * of the tribes they manage (one tribe when departId > 0).
     */
    private Object auditDynamicByUser(StubServer.Request request) throws StubServer.Failure {
        Accounts.User me = bjq.me(request);
        int type = request.getInt("type");
        boolean audited = request.getInt("dynamicState") != 0;
        int departId = ServerBjq.intOr(request, "departId", 0);
        boolean manager = type == SQUARE ? bjq.tribes.isPublicManager(me.userId)
                : type == TRIBE && (departId > 0 ? bjq.tribes.isManager(departId, me.userId)
                : bjq.tribes.managesAny(me.userId));
        if (!manager) {
            throw new StubServer.Failure("您没有审核权限");
        }
        List<DynamicView> list = new ArrayList<>();
        for (Post post : newestFirst()) {
            if (post.type == type && post.audited == audited && canAudit(me, post)
                    && (departId <= 0 || post.departId == departId)) {
                list.add(view(post, me, false));
            }
        }
        return ServerBjq.page(list, request);
    }

    /**
     * A manager passes (auditState 0) or refuses (1, with the reason as auditOpinion) a post.
     */
    private Object auditDynamic(StubServer.Request request) throws StubServer.Failure {
        Accounts.User me = bjq.me(request);
        Post post = post(request.getInt("targetId"));
        if (post == null || post.type != request.getInt("type")) {
            throw new StubServer.Failure("动态不存在");
        }
        if (!canAudit(me, post)) {
            throw new StubServer.Failure("您没有审核权限");
        }
        if (post.audited) {
            throw new StubServer.Failure("该动态已审核");
        }
        int state = request.getInt("auditState");
        if (state != 0 && state != 1) {
            throw new StubServer.Failure("审核状态有误");
        }
        String opinion = request.get("auditOpinion");
        if (state == 1 && ServerBjq.isEmpty(opinion)) {
            throw new StubServer.Failure("请选择驳回理由");
        }
        post.audited = true;
        post.auditState = state;
        post.auditUserId = me.userId;
        post.auditOpinion = opinion;
        return new StubServer.Answer(state == 0 ? "审核通过" : "已驳回", null, null);
    }

    /**
     * The author deletes a post (of the type, unless type is -1) with its comments and likes.
     */
    private Object delete(StubServer.Request request, int type, int dynamicId) throws StubServer.Failure {
        Accounts.User me = bjq.me(request);
        Post post = post(dynamicId);
        if (post == null || (type != -1 && post.type != type)) {
            throw new StubServer.Failure("动态不存在");
        }
        if (post.userId != me.userId) {
            throw new StubServer.Failure("只能删除自己的动态");
        }
        posts.remove(post);
        Set<Integer> commentIds = new HashSet<>();
        for (Comment comment : comments) {
            if (comment.postId == dynamicId) {
                commentIds.add(comment.commentId);
            }
        }
        comments.removeIf(comment -> comment.postId == dynamicId);
        clicks.removeIf(click -> (click.targetType == CLICK_POST && click.targetId == dynamicId)
                || (click.targetType == CLICK_COMMENT && commentIds.contains(click.targetId)));
        return new StubServer.Answer("删除成功", null, null);
    }

    /**
     * Comments a post, or (parentId) answers a comment of it, naming toUserId.
     */
    private Object addComment(StubServer.Request request) throws StubServer.Failure {
        Accounts.User me = bjq.me(request);
        String content = request.required("commentContent", "请输入评论内容");
        Post post = post(request.getInt("targetId"));
        if (post == null || !canSee(me, post)) {
            throw new StubServer.Failure("动态不存在");
        }
        Comment comment = new Comment();
        comment.parentId = -1;
        int parentId = ServerBjq.intOr(request, "parentId", -1);
        if (parentId > 0) {
            Comment parent = comment(parentId);
            if (parent == null || parent.postId != post.dynamicId) {
                throw new StubServer.Failure("评论不存在");
            }
            comment.parentId = parent.parentId == -1 ? parent.commentId : parent.parentId;
        }
        int toUserId = ServerBjq.intOr(request, "toUserId", 0);
        if (toUserId > 0) {
            bjq.user(toUserId, "回复的用户不存在");
            comment.toUserId = toUserId;
        }
        comment.commentId = nextCommentId++;
        comment.postId = post.dynamicId;
        comment.userId = me.userId;
        comment.content = content;
        comment.time = System.currentTimeMillis();
        comments.add(comment);
        return new StubServer.Answer("评论成功", null, null);
    }

    private Comment comment(int commentId) {
        for (Comment comment : comments) {
            if (comment.commentId == commentId) {
                return comment;
            }
        }
        return null;
    }

    /**
     * The owner of what a like is given to: targetType 0 a post, 1 a comment.
     */
    private int likedOwner(Accounts.User me, int targetType, int targetId) throws StubServer.Failure {
        if (targetType == CLICK_POST) {
            Post post = post(targetId);
            if (post == null || !canSee(me, post)) {
                throw new StubServer.Failure("动态不存在");
            }
            return post.userId;
        }
        if (targetType == CLICK_COMMENT) {
            Comment comment = comment(targetId);
            if (comment == null) {
                throw new StubServer.Failure("评论不存在");
            }
            return comment.userId;
        }
        throw new StubServer.Failure("点赞类型有误");
    }

    private Click click(int userId, int targetType, int targetId, int clickType) {
        for (Click click : clicks) {
            if (click.userId == userId && click.targetType == targetType && click.targetId == targetId
                    && click.clickType == clickType) {
                return click;
            }
        }
        return null;
    }

    private Object doClick(StubServer.Request request) throws StubServer.Failure {
        Accounts.User me = bjq.me(request);
        int targetType = request.getInt("targetType");
        int targetId = request.getInt("targetId");
        int clickType = request.getInt("clickType");
        int owner = likedOwner(me, targetType, targetId);
        if (click(me.userId, targetType, targetId, clickType) != null) {
            throw new StubServer.Failure("您已经赞过了");
        }
        Click click = new Click();
        click.clickId = nextClickId++;
        click.targetType = targetType;
        click.targetId = targetId;
        click.ownerId = owner;
        click.userId = me.userId;
        click.clickType = clickType;
        click.time = System.currentTimeMillis();
        clicks.add(click);
        return new StubServer.Answer("点赞成功", null, null);
    }

    private Object deleteClick(StubServer.Request request) throws StubServer.Failure {
        Accounts.User me = bjq.me(request);
        Click click = click(me.userId, request.getInt("targetType"), request.getInt("targetId"),
                request.getInt("clickType"));
        if (click == null) {
            throw new StubServer.Failure("您还没有赞过");
        }
        clicks.remove(click);
        return new StubServer.Answer("已取消点赞", null, null);
    }

    private DynamicView view(Post post, Accounts.User reader, boolean details) {
        Accounts.User author = bjq.server.accounts.byId(post.userId);
        JSONObject user = bjq.profiles.brief(author);
        DynamicView view = new DynamicView();
        view.dynamicId = post.dynamicId;
        view.publicId = post.dynamicId;
        view.ddId = post.dynamicId;
        view.userId = post.userId;
        view.user = user;
        view.userCode = author.userCode;
        view.userNickName = author.userNickName;
        view.userHeadImg = author.userHeadImg;
        view.userCity = author.userCity;
        view.userDateTime = user.getString("userDateTime");
        view.userSex = author.userSex;
        view.userTagList = bjq.profiles.tagList(author);
        String markName = post.userId == reader.userId ? null : markName(reader, post);
        view.markName = ServerBjq.isEmpty(markName) ? null : markName;
        view.endDateTime = bjq.profiles.isMember(author.userId) ? bjq.profiles.memberEnd(author.userId) : null;
        view.dynamicContent = post.content;
        view.dynamicAddress = post.address;
        view.dynamicDateTime = ServerBjq.time(post.time);
        view.dynamicLatitude = post.latitude;
        view.dynamicLongitude = post.longitude;
        view.dynamicState = post.audited ? "1" : "0";
        view.dynamicStateStr = post.type == FRIEND_CIRCLE ? "已发布"
                : !post.audited ? "审核中" : post.auditState == 0 ? "审核通过" : "已驳回";
        view.auditState = post.auditState;
        view.auditUserId = post.auditUserId;
        view.auditOpinion = post.auditOpinion;
        view.dynamicFiles = new ArrayList<>(post.files);
        view.giftUser = bjq.gifts.onDynamic(post.dynamicId);
        for (Gifts.GiftView gift : view.giftUser) {
            view.gifyNum += gift.c;
        }
        view.browseNum = post.viewers.size();
        List<ClickView> likes = new ArrayList<>();
        for (Click click : clicks) {
            if (click.targetType == CLICK_POST && click.targetId == post.dynamicId) {
                likes.add(clickView(click, "动态"));
            }
        }
        view.dynamicNum = likes.size();
        List<CommentView> list = new ArrayList<>();
        for (Comment comment : comments) {
            if (comment.postId == post.dynamicId && comment.parentId == -1) {
                list.add(commentView(comment, reader));
                for (Comment reply : comments) {
                    if (reply.parentId == comment.commentId) {
                        list.add(commentView(reply, reader));
                    }
                }
            }
        }
        view.commentNum = list.size();
        if (details) {
            view.likeUsers = likes;
            view.comments = list;
        }
        return view;
    }

    private ClickView clickView(Click click, String targetTypeStr) {
        ClickView view = new ClickView();
        view.clickId = click.clickId;
        view.userId = click.userId;
        Accounts.User user = bjq.server.accounts.byId(click.userId);
        view.user = user == null ? null : bjq.profiles.brief(user);
        view.clickDateTime = ServerBjq.time(click.time);
        view.targetId = click.targetId;
        view.targetType = click.targetType;
        view.targetTypeStr = targetTypeStr;
        view.clickType = click.clickType;
        view.clickTypeStr = "点赞";
        return view;
    }

    private CommentView commentView(Comment comment, Accounts.User reader) {
        CommentView view = new CommentView();
        view.commentId = comment.commentId;
        view.commentContent = comment.content;
        view.commentDateTime = ServerBjq.time(comment.time);
        view.userId = comment.userId;
        Accounts.User user = bjq.server.accounts.byId(comment.userId);
        view.user = user == null ? null : bjq.profiles.brief(user);
        view.toUserId = comment.toUserId;
        Accounts.User toUser = comment.toUserId > 0 ? bjq.server.accounts.byId(comment.toUserId) : null;
        view.toUser = toUser == null ? null : bjq.profiles.brief(toUser);
        view.parentId = comment.parentId;
        view.targetId = comment.postId;
        view.targetType = 0;
        view.targetTypeStr = "动态";
        for (Click click : clicks) {
            if (click.targetType == CLICK_COMMENT && click.targetId == comment.commentId) {
                view.commentPraise++;
                view.userClick |= click.userId == reader.userId;
            }
        }
        view.commentTypeStr = "普通评论";
        return view;
    }
}
