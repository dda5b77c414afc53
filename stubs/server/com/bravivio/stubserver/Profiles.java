/*
 * Part of the stand-in for the app's servers (see StubServer): profiles on Server_BJQ — editing
 * and showing a user, tags, interests, the album, real-name checks, search, pairing, visitors,
 * nearby users, daily sign-in and pairing awards.
 */
package com.bravivio.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Profiles {

    private static final String USER = ServerBjq.MOBILE + "user/";
    private static final int ALBUM_MAX = 5;

    /**
     * A tag of the catalogue (ownerId 0) or a user's own tag.
     */
    static class Tag {
        final int tagId;
        final String name;
        final String color;
        final int ownerId;
        final long time;

        Tag(int tagId, String name, String color, int ownerId, long time) {
            this.tagId = tagId;
            this.name = name;
            this.color = color;
            this.ownerId = ownerId;
            this.time = time;
        }
    }

    static class Interest {
        final int interestId;
        final String name;
        final String color;

        Interest(int interestId, String name, String color) {
            this.interestId = interestId;
            this.name = name;
            this.color = color;
        }
    }

    /**
     * What the server keeps about a user beside Accounts.User.
     */
    static class Extra {
        final Map<Integer, Long> tags = new LinkedHashMap<>();
        final Map<Integer, Long> interests = new LinkedHashMap<>();
        final List<AlbumView> album = new ArrayList<>();
        final List<long[]> visits = new ArrayList<>();
        final Set<String> signDays = new LinkedHashSet<>();
        String memberEnd;
        TruthView truth;
        String latitude;
        String longitude;
        int gold;
        double coupleAward;
    }

    /**
     * A tag as the app reads it (AllTagEntity).
     */
    public static class TagView {
        public int tagId;
        public String tagName;
        public String tagText;
        public String tagColor;
        public int tagIndex;
        public String tagDateTime;
        public String tagLayerCode;
        public boolean userHave;
    }

    /**
     * An interest as the app reads it (HobbyEntity).
     */
    public static class HobbyView {
        public int interestId;
        public String interestName;
        public String interestColor;
        public int interestIndex;
        public String interestDateTime;
        public String interestLayerCode;
        public boolean userHave;
    }

    /**
     * A picture of a user's album (UserAlbumEntity).
     */
    public static class AlbumView {
        public int albumId;
        public String albumImage;
        public String albumDateTime;
        public int userId;
        public boolean show;
    }

    /**
     * A real-name check (IDCardEntity): truthState 0 waiting, 1 passed, 2 refused.
     */
    public static class TruthView {
        public int truthId;
        public int userId;
        public String userTruthName;
        public String userIDCard;
        public String userIDCardA;
        public String userIDCardB;
        public int truthState;
        public String truthStateStr;
        public String truthDateTime;
    }

    /**
     * A visit to a user's page (LookMeEntity).
     */
    public static class VisitView {
        public int userId;
        public String userHeadImg;
        public String userNickName;
        public String clickDateTime;
        public String targetTypeStr;
        public String clickTypeStr;
    }

    /**
     * The sign-ins of this month (UserSignEntity).
     */
    public static class SignView {
        public int userGold;
        public List<Boolean> userSign;
    }

    private final ServerBjq bjq;
    private final long started = System.currentTimeMillis();
    private final List<Tag> tags = new ArrayList<>();
    private final List<Interest> interests = new ArrayList<>();
    private final Map<Integer, Extra> extras = new HashMap<>();
    private int nextTagId = 1000;
    private int nextAlbumId = 1;
    private int nextTruthId = 1;

    Profiles(ServerBjq bjq) {
        this.bjq = bjq;
        String[][] catalogue = {{"阳光", "#FF6B6B"}, {"幽默", "#FFA94D"}, {"温柔", "#F783AC"},
                {"靠谱", "#4DABF7"}, {"吃货", "#FAB005"}, {"宅", "#9775FA"}, {"运动达人", "#51CF66"},
                {"文艺", "#20C997"}, {"旅行控", "#339AF0"}, {"颜控", "#E64980"}, {"夜猫子", "#845EF7"},
                {"上进", "#FD7E14"}};
        for (int i = 0; i < catalogue.length; i++) {
            tags.add(new Tag(i + 1, catalogue[i][0], catalogue[i][1], 0, started));
        }
        String[][] hobbies = {{"音乐", "#F06595"}, {"电影", "#CC5DE8"}, {"健身", "#40C057"},
                {"摄影", "#228BE6"}, {"美食", "#FD7E14"}, {"游戏", "#7950F2"}, {"阅读", "#12B886"},
                {"旅行", "#15AABF"}};
        for (int i = 0; i < hobbies.length; i++) {
            interests.add(new Interest(i + 1, hobbies[i][0], hobbies[i][1]));
        }
        bjq.route(USER + "editUserInfo", this::editUserInfo);
        bjq.route(USER + "showUserInfo", this::showUserInfo);
        bjq.route(USER + "selectUserList", this::selectUserList);
        bjq.route(USER + "lotPair", this::lotPair);
        bjq.route(USER + "visitMe", this::visitMe);
        bjq.route(USER + "addCoupleAward", this::addCoupleAward);
        bjq.route(ServerBjq.MOBILE + "nearby/showNearbyUser", this::showNearbyUser);
        bjq.route(ServerBjq.MOBILE + "tag/showAllTag", this::showAllTag);
        bjq.route(ServerBjq.MOBILE + "tag/addUserTag", this::addUserTag);
        bjq.route(ServerBjq.MOBILE + "tag/deleteUserTag", this::deleteUserTag);
        bjq.route(ServerBjq.MOBILE + "interest/showAllInterest", this::showAllInterest);
        bjq.route(ServerBjq.MOBILE + "interest/addUserInterest", this::addUserInterest);
        bjq.route(ServerBjq.MOBILE + "interest/deleteUserInterest", this::deleteUserInterest);
        bjq.route(ServerBjq.MOBILE + "album/addUserAlbum", this::addUserAlbum);
        bjq.route(ServerBjq.MOBILE + "album/deteleUserAlbum", this::deleteUserAlbum);
        bjq.route(ServerBjq.MOBILE + "usertruth/addTUserTruth", this::addTruth);
        bjq.route(ServerBjq.MOBILE + "usertruth/showUserTruth", this::showTruth);
        bjq.route(ServerBjq.MOBILE + "sign/userSign", this::userSign);
        bjq.route(ServerBjq.MOBILE + "sign/showUserSign", this::showUserSign);
    }

    /**
     * The user's own full profile, as editUserInfo answers it (tags, interests, album, gifts,
     * counts, membership). It takes the server's lock, so it must not be called while holding
     * the lock of Accounts.
     */
    public JSONObject view(Accounts.User user) {
        synchronized (bjq.server) {
            return view(user, user);
        }
    }

    /**
     * Makes the user a member until the date ("yyyy-MM-dd HH:mm:ss"), or ends it with null:
     * membership is bought through a web page, not through the app.
     */
    public void setMember(int userId, String endDateTime) {
        synchronized (bjq.server) {
            extra(userId).memberEnd = endDateTime;
        }
    }

    /**
     * Passes or refuses the user's waiting real-name check, the work of the checking staff.
     */
    public void verifyTruth(int userId, boolean passed) {
        synchronized (bjq.server) {
            TruthView truth = extra(userId).truth;
            if (truth != null) {
                truth.truthState = passed ? 1 : 2;
                truth.truthStateStr = passed ? "已认证" : "未通过";
            }
        }
    }

    Extra extra(int userId) {
        Extra extra = extras.get(userId);
        if (extra == null) {
            extra = new Extra();
            extras.put(userId, extra);
        }
        return extra;
    }

    String memberEnd(int userId) {
        return extra(userId).memberEnd;
    }

    boolean isMember(int userId) {
        String end = extra(userId).memberEnd;
        return end != null && end.compareTo(ServerBjq.time(System.currentTimeMillis())) > 0;
    }

    /**
     * The short tags shown beside a user's name: age, city, then the user's tags (the app puts
     * the sex in second place).
     */
    List<String> tagList(Accounts.User user) {
        List<String> list = new ArrayList<>();
        if (user.userAge > 0) {
            list.add(user.userAge + "岁");
        }
        if (!ServerBjq.isEmpty(user.userCity)) {
            list.add(user.userCity);
        }
        for (Integer tagId : extra(user.userId).tags.keySet()) {
            Tag tag = tag(tagId);
            if (tag != null) {
                list.add(tag.name);
            }
        }
        return list;
    }

    /**
     * A user as others see it, without passwords and money: the fields of UserEntity, the short
     * tags and the membership.
     */
    JSONObject brief(Accounts.User user) {
        JSONObject view;
        synchronized (bjq.server.accounts) {
            view = (JSONObject) JSON.toJSON(user);
        }
        view.remove("balance");
        view.remove("userPassword");
        view.remove("payPassword");
        Extra extra = extra(user.userId);
        if (extra.latitude != null) {
            view.put("userLatitude", extra.latitude);
            view.put("userLongitude", extra.longitude);
        }
        if (isMember(user.userId)) {
            view.put("endDateTime", extra.memberEnd);
            JSONObject member = new JSONObject();
            member.put("endDateTime", extra.memberEnd);
            view.put("userMember", member);
        }
        view.put("userTagList", tagList(user));
        return view;
    }

    private JSONObject view(Accounts.User user, Accounts.User viewer) {
        JSONObject view = brief(user);
        if (viewer == user) {
            synchronized (bjq.server.accounts) {
                view.put("userPassword", user.userPassword);
                view.put("payPassword", user.payPassword);
            }
        }
        Extra extra = extra(user.userId);
        List<TagView> userTags = new ArrayList<>();
        for (Map.Entry<Integer, Long> entry : extra.tags.entrySet()) {
            Tag tag = tag(entry.getKey());
            if (tag != null) {
                userTags.add(tagView(tag, true, entry.getValue()));
            }
        }
        view.put("userTag", userTags);
        List<HobbyView> userInterests = new ArrayList<>();
        for (Map.Entry<Integer, Long> entry : extra.interests.entrySet()) {
            userInterests.add(hobbyView(interest(entry.getKey()), true, entry.getValue()));
        }
        view.put("userInterest", userInterests);
        view.put("userAlbum", new ArrayList<>(extra.album));
        view.put("userRelation", bjq.relations.guardsOf(user.userId));
        view.put("userGiftList", bjq.gifts.received(user.userId));
        view.put("userAttention", bjq.relations.count(user.userId, Relations.FOLLOW, false));
        view.put("userFans", bjq.relations.count(user.userId, Relations.FOLLOW, true));
        view.put("relation", bjq.relations.has(viewer.userId, user.userId, Relations.FOLLOW));
        return view;
    }

    private Tag tag(int tagId) {
        for (Tag tag : tags) {
            if (tag.tagId == tagId) {
                return tag;
            }
        }
        return null;
    }

    private Interest interest(int interestId) {
        for (Interest interest : interests) {
            if (interest.interestId == interestId) {
                return interest;
            }
        }
        return null;
    }

    private TagView tagView(Tag tag, boolean have, long time) {
        TagView view = new TagView();
        view.tagId = tag.tagId;
        view.tagName = tag.name;
        view.tagText = tag.ownerId == 0 ? null : tag.name;
        view.tagColor = tag.color;
        view.tagIndex = tags.indexOf(tag);
        view.tagDateTime = ServerBjq.time(time);
        view.userHave = have;
        return view;
    }

    private HobbyView hobbyView(Interest interest, boolean have, long time) {
        HobbyView view = new HobbyView();
        view.interestId = interest.interestId;
        view.interestName = interest.name;
        view.interestColor = interest.color;
        view.interestIndex = interests.indexOf(interest);
        view.interestDateTime = ServerBjq.time(time);
        view.userHave = have;
        return view;
    }

    private Object editUserInfo(StubServer.Request request) throws StubServer.Failure {
        Accounts.User me = bjq.me(request);
        String nickName = request.get("userNickName");
        if (nickName != null && nickName.trim().isEmpty()) {
            throw new StubServer.Failure("昵称不能为空");
        }
        String sign = request.get("userSign");
        if (sign != null && sign.trim().isEmpty()) {
            throw new StubServer.Failure("请输入签名");
        }
        int age = number(request, "userAge", 1, 150, "请输入正确的年龄");
        int height = number(request, "userHeight", 30, 300, "请输入正确的身高");
        int weight = number(request, "userWeight", 10, 500, "请输入正确的体重");
        String city = request.get("userCity");
        if (city != null && city.trim().isEmpty()) {
            throw new StubServer.Failure("请选择所在城市");
        }
        int sex = number(request, "userSex", 0, 1, "性别有误");
        if (sex >= 0 && me.userSex != 2 && me.userSex != sex) {
            throw new StubServer.Failure("性别不可重复修改");
        }
        synchronized (bjq.server.accounts) {
            if (nickName != null) {
                me.userNickName = nickName.trim();
            }
            if (sign != null) {
                me.userSign = sign;
            }
            if (age >= 0) {
                me.userAge = age;
            }
            if (height >= 0) {
                me.userHeight = height;
            }
            if (weight >= 0) {
                me.userWeight = weight;
            }
            if (city != null) {
                me.userCity = city.trim();
            }
            if (sex >= 0) {
                me.userSex = sex;
                me.userSexStr = sex == 0 ? "男" : "女";
            }
            if (request.files.containsKey("userHeadImg")) {
                me.userHeadImg = request.files.get("userHeadImg");
            }
        }
        return new StubServer.Answer("修改成功", view(me, me), null);
    }

    /**
     * A whole-number field within bounds, or -1 when it is not sent.
     */
    private static int number(StubServer.Request request, String key, int min, int max, String message)
            throws StubServer.Failure {
        String value = request.get(key);
        if (value == null) {
            return -1;
        }
        try {
            int number = Integer.parseInt(value.trim());
            if (number >= min && number <= max) {
                return number;
            }
        } catch (NumberFormatException e) {
            // refused below
        }
        throw new StubServer.Failure(message);
    }

    private Object showUserInfo(StubServer.Request request) throws StubServer.Failure {
        Accounts.User me = bjq.me(request);
        Accounts.User user = bjq.user(ServerBjq.intOr(request, "bUserId", 0), "用户不存在");
        if (user != me) {
            List<long[]> visits = extra(user.userId).visits;
            for (int i = visits.size() - 1; i >= 0; i--) {
                if (visits.get(i)[0] == me.userId) {
                    visits.remove(i);
                }
            }
            visits.add(0, new long[]{me.userId, System.currentTimeMillis()});
        }
        return view(user, me);
    }

    private Object selectUserList(StubServer.Request request) throws StubServer.Failure {
        Accounts.User me = bjq.me(request);
        String text = request.get("userAccount");
        int sex = ServerBjq.intOr(request, "userSex", -1);
        String age = request.get("userAge");
        String city = request.get("userCity");
        List<Object> found = new ArrayList<>();
        boolean filtered = sex == 0 || sex == 1 || !ServerBjq.isEmpty(city) || !ServerBjq.isEmpty(age);
        if (ServerBjq.isEmpty(text) && !filtered) {
            return found;
        }
        // Filters without a text find every user who passes them.
        text = text == null ? "" : text.trim();
        for (Accounts.User user : bjq.server.accounts.all()) {
            boolean matches = text.isEmpty() || text.equals(user.userAccount) || text.equals(user.userPhone)
                    || text.equals(String.valueOf(user.userInviteCode))
                    || (user.userNickName != null && user.userNickName.contains(text));
            if (user == me || !matches || ((sex == 0 || sex == 1) && user.userSex != sex)
                    || (!ServerBjq.isEmpty(city) && !city.trim().equals(user.userCity))
                    || (!ServerBjq.isEmpty(age) && !ageMatches(age.trim(), user.userAge))) {
                continue;
            }
            JSONObject view = brief(user);
            // A row of users (not of groups) is told by a non-empty "friend".
            view.put("friend", "1");
            found.add(view);
        }
        // A search without filters finds the chat groups too.
        if (!filtered) {
            found.addAll(Areas.get(bjq.server, ChatGroups.class).search(text));
        }
        return found;
    }

    /**
     * An age filter: one age ("25") or a range ("18-25").
     */
    private static boolean ageMatches(String filter, int age) throws StubServer.Failure {
        try {
            int dash = filter.indexOf('-');
            if (dash < 0) {
                return age == Integer.parseInt(filter);
            }
            return age >= Integer.parseInt(filter.substring(0, dash).trim())
                    && age <= Integer.parseInt(filter.substring(dash + 1).trim());
        } catch (NumberFormatException e) {
            throw new StubServer.Failure("年龄格式有误");
        }
    }

    /**
     * Draws up to ten other users of the other sex (of anyone while one's own sex is unset).
     */
    private Object lotPair(StubServer.Request request) throws StubServer.Failure {
        Accounts.User me = bjq.me(request);
        List<Accounts.User> candidates = new ArrayList<>();
        for (Accounts.User user : bjq.server.accounts.all()) {
            if (user != me && (me.userSex == 2 || user.userSex == 1 - me.userSex)) {
                candidates.add(user);
            }
        }
        java.util.Collections.shuffle(candidates);
        List<JSONObject> drawn = new ArrayList<>();
        for (Accounts.User user : candidates.subList(0, Math.min(10, candidates.size()))) {
            drawn.add(brief(user));
        }
        return drawn;
    }

    private Object visitMe(StubServer.Request request) throws StubServer.Failure {
        Accounts.User me = bjq.me(request);
        List<VisitView> visits = new ArrayList<>();
        for (long[] visit : extra(me.userId).visits) {
            Accounts.User visitor = bjq.server.accounts.byId((int) visit[0]);
            if (visitor != null) {
                VisitView view = new VisitView();
                view.userId = visitor.userId;
                view.userHeadImg = visitor.userHeadImg;
                view.userNickName = visitor.userNickName;
                view.clickDateTime = ServerBjq.time(visit[1]);
                view.targetTypeStr = "个人主页";
                view.clickTypeStr = "访问";
                visits.add(view);
            }
        }
        return ServerBjq.page(visits, request);
    }

    /**
     * Keeps the pairing award (points, not money) that the pairing page settles.
     */
    private Object addCoupleAward(StubServer.Request request) throws StubServer.Failure {
        Accounts.User me = bjq.me(request);
        double money = ServerBjq.doubleOr(request, "money", 0);
        if (money <= 0) {
            throw new StubServer.Failure("奖励金额有误");
        }
        extra(me.userId).coupleAward += money;
        return new StubServer.Answer("配对奖励已结算", null, null);
    }

    /**
     * Keeps the sender's place and lists the other users whose place is known, nearest first;
     * type 0 or 1 keeps only men or women.
     */
    private Object showNearbyUser(StubServer.Request request) throws StubServer.Failure {
        Accounts.User me = bjq.me(request);
        double latitude = ServerBjq.doubleOr(request, "userLatitude", 0);
        double longitude = ServerBjq.doubleOr(request, "userLongitude", 0);
        if (latitude == 0 && longitude == 0) {
            throw new StubServer.Failure("定位失败，请开启定位");
        }
        Extra mine = extra(me.userId);
        mine.latitude = String.valueOf(latitude);
        mine.longitude = String.valueOf(longitude);
        int type = ServerBjq.intOr(request, "type", -1);
        List<JSONObject> near = new ArrayList<>();
        for (Accounts.User user : bjq.server.accounts.all()) {
            if (user == me || ((type == 0 || type == 1) && user.userSex != type)) {
                continue;
            }
            // The place last sent here, or the one kept with the account.
            JSONObject view = brief(user);
            double userLatitude = view.getDoubleValue("userLatitude");
            double userLongitude = view.getDoubleValue("userLongitude");
            if (userLatitude == 0 && userLongitude == 0) {
                continue;
            }
            double km = distance(latitude, longitude, userLatitude, userLongitude);
            view.put("distance", Math.round(km * 100) / 100.0);
            near.add(view);
        }
        near.sort((a, b) -> Double.compare(a.getDoubleValue("distance"), b.getDoubleValue("distance")));
        return ServerBjq.page(near, request);
    }

    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private Object showAllTag(StubServer.Request request) throws StubServer.Failure {
        Accounts.User me = bjq.me(request);
        Extra extra = extra(me.userId);
        List<TagView> all = new ArrayList<>();
        for (Tag tag : tags) {
            if (tag.ownerId == 0 || tag.ownerId == me.userId) {
                Long added = extra.tags.get(tag.tagId);
                all.add(tagView(tag, added != null, added == null ? tag.time : added));
            }
        }
        return all;
    }

    /**
     * Gives the user a tag of the catalogue, or (tagId -1) a tag of their own named by tagText.
     */
    private Object addUserTag(StubServer.Request request) throws StubServer.Failure {
        Accounts.User me = bjq.me(request);
        Extra extra = extra(me.userId);
        int tagId = request.getInt("tagId");
        long now = System.currentTimeMillis();
        if (tagId == -1) {
            String text = request.required("tagText", "标签不能为空");
            for (Tag tag : tags) {
                if ((tag.ownerId == 0 || tag.ownerId == me.userId) && tag.name.equals(text)) {
                    throw new StubServer.Failure("标签已存在");
                }
            }
            Tag tag = new Tag(nextTagId++, text, null, me.userId, now);
            tags.add(tag);
            extra.tags.put(tag.tagId, now);
            return new StubServer.Answer("添加成功", tagView(tag, true, now), null);
        }
        Tag tag = tag(tagId);
        if (tag == null || (tag.ownerId != 0 && tag.ownerId != me.userId)) {
            throw new StubServer.Failure("标签不存在");
        }
        if (extra.tags.containsKey(tagId)) {
            throw new StubServer.Failure("已添加该标签");
        }
        extra.tags.put(tagId, now);
        return new StubServer.Answer("添加成功", tagView(tag, true, now), null);
    }

    /**
     * Takes a tag from the user (by its id, or a tag of their own by its text); a tag of their own
     * is then gone.
     */
    private Object deleteUserTag(StubServer.Request request) throws StubServer.Failure {
        Accounts.User me = bjq.me(request);
        Extra extra = extra(me.userId);
        int tagId = request.getInt("userTagId");
        Tag found = null;
        for (Tag tag : tags) {
            if (extra.tags.containsKey(tag.tagId) && (tag.tagId == tagId
                    || (tagId == -1 && tag.ownerId == me.userId && tag.name.equals(request.get("tagText"))))) {
                found = tag;
            }
        }
        if (found == null) {
            throw new StubServer.Failure("未添加该标签");
        }
        extra.tags.remove(found.tagId);
        if (found.ownerId != 0) {
            tags.remove(found);
        }
        return new StubServer.Answer("删除成功", null, null);
    }

    private Object showAllInterest(StubServer.Request request) throws StubServer.Failure {
        Extra extra = extra(bjq.me(request).userId);
        List<HobbyView> all = new ArrayList<>();
        for (Interest interest : interests) {
            Long added = extra.interests.get(interest.interestId);
            all.add(hobbyView(interest, added != null, added == null ? started : added));
        }
        return all;
    }

    private Object addUserInterest(StubServer.Request request) throws StubServer.Failure {
        Extra extra = extra(bjq.me(request).userId);
        int interestId = request.getInt("interestId");
        if (interest(interestId) == null) {
            throw new StubServer.Failure("兴趣不存在");
        }
        if (extra.interests.containsKey(interestId)) {
            throw new StubServer.Failure("已添加该兴趣");
        }
        extra.interests.put(interestId, System.currentTimeMillis());
        return new StubServer.Answer("添加成功", null, null);
    }

    /**
     * The app sends the interest's id as "userInterestId".
     */
    private Object deleteUserInterest(StubServer.Request request) throws StubServer.Failure {
        Extra extra = extra(bjq.me(request).userId);
        if (extra.interests.remove(request.getInt("userInterestId")) == null) {
            throw new StubServer.Failure("未添加该兴趣");
        }
        return new StubServer.Answer("删除成功", null, null);
    }

    private Object addUserAlbum(StubServer.Request request) throws StubServer.Failure {
        Accounts.User me = bjq.me(request);
        List<AlbumView> album = extra(me.userId).album;
        List<String> images = new ArrayList<>();
        for (int i = 0; request.files.containsKey("album[" + i + "].albumImage"); i++) {
            images.add(request.files.get("album[" + i + "].albumImage"));
        }
        if (images.isEmpty()) {
            throw new StubServer.Failure("请选择图片");
        }
        if (album.size() + images.size() > ALBUM_MAX) {
            throw new StubServer.Failure("相册最多" + ALBUM_MAX + "张图片，还可上传"
                    + (ALBUM_MAX - album.size()) + "张");
        }
        for (String image : images) {
            AlbumView view = new AlbumView();
            view.albumId = nextAlbumId++;
            view.albumImage = image;
            view.albumDateTime = ServerBjq.time(System.currentTimeMillis());
            view.userId = me.userId;
            album.add(view);
        }
        return new StubServer.Answer("上传成功", new ArrayList<>(album), null);
    }

    private Object deleteUserAlbum(StubServer.Request request) throws StubServer.Failure {
        Accounts.User me = bjq.me(request);
        List<AlbumView> album = extra(me.userId).album;
        Set<Integer> ids = new LinkedHashSet<>();
        for (int i = 0; request.get("album[" + i + "].albumId") != null; i++) {
            ids.add(request.getInt("album[" + i + "].albumId"));
        }
        if (ids.isEmpty()) {
            throw new StubServer.Failure("请选择要删除的图片");
        }
        for (Integer id : ids) {
            if (!album.removeIf(view -> view.albumId == id)) {
                throw new StubServer.Failure("图片不存在");
            }
        }
        return new StubServer.Answer("删除成功", new ArrayList<>(album), null);
    }

    /**
     * Takes a real-name check; it waits for the checking staff (see verifyTruth). A new try keeps
     * the pictures of the last one when none are sent.
     */
    private Object addTruth(StubServer.Request request) throws StubServer.Failure {
        Accounts.User me = bjq.me(request);
        Extra extra = extra(me.userId);
        if (extra.truth != null && extra.truth.truthState == 1) {
            throw new StubServer.Failure("您已通过实名认证");
        }
        String name = request.required("userTruthName", "请输入真实姓名");
        String idCard = request.required("userIDCard", "请输入身份证号码").toUpperCase();
        if (!idCard.matches("\\d{15}|\\d{17}[\\dX]")) {
            throw new StubServer.Failure("身份证号码格式有误");
        }
        String sideA = request.files.get("userIDCardA");
        String sideB = request.files.get("userIDCardB");
        if (sideA == null && extra.truth == null) {
            throw new StubServer.Failure("请上传身份证正面");
        }
        if (sideB == null && extra.truth == null) {
            throw new StubServer.Failure("请上传身份证反面");
        }
        TruthView truth = new TruthView();
        truth.truthId = extra.truth == null ? nextTruthId++ : extra.truth.truthId;
        truth.userId = me.userId;
        truth.userTruthName = name;
        truth.userIDCard = idCard;
        truth.userIDCardA = sideA != null ? sideA : extra.truth.userIDCardA;
        truth.userIDCardB = sideB != null ? sideB : extra.truth.userIDCardB;
        truth.truthState = 0;
        truth.truthStateStr = "审核中";
        truth.truthDateTime = ServerBjq.time(System.currentTimeMillis());
        extra.truth = truth;
        return new StubServer.Answer("提交成功，请等待审核", null, null);
    }

    private Object showTruth(StubServer.Request request) throws StubServer.Failure {
        return extra(bjq.me(request).userId).truth;
    }

    /**
     * Signs in for today; each day signed in earns one gold.
     */
    private Object userSign(StubServer.Request request) throws StubServer.Failure {
        Extra extra = extra(bjq.me(request).userId);
        if (!extra.signDays.add(ServerBjq.day(System.currentTimeMillis()))) {
            throw new StubServer.Failure("今日已签到");
        }
        extra.gold++;
        return new StubServer.Answer("签到成功", null, null);
    }

    private Object showUserSign(StubServer.Request request) throws StubServer.Failure {
        Extra extra = extra(bjq.me(request).userId);
        Calendar day = Calendar.getInstance();
        int days = day.getActualMaximum(Calendar.DAY_OF_MONTH);
        SignView view = new SignView();
        view.userGold = extra.gold;
        view.userSign = new ArrayList<>();
        for (int i = 1; i <= days; i++) {
            day.set(Calendar.DAY_OF_MONTH, i);
            view.userSign.add(extra.signDays.contains(ServerBjq.day(day.getTimeInMillis())));
        }
        return view;
    }
}
