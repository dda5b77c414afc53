/*
 * Part of the stand-in for the app's servers (see StubServer): the Server_BJQ endpoints other than
 * the accounts, split by area (Profiles, Relations, Posts, Tribes, Gifts, GroupNotices,
 * ChatRecords). This class makes the areas, lets them reach each other (and the chat_server areas
 * reach them through Areas) and holds what they share.
 */
package com.bravivio.stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ServerBjq {

    static final String MOBILE = "/Server_BJQ/mobile/";
    static final int PAGE_SIZE = 10;

    final StubServer server;
    public final Profiles profiles;
    public final Relations relations;
    public final Posts posts;
    public final Tribes tribes;
    public final Gifts gifts;
    public final GroupNotices groupNotices;
    public final ChatRecords chatRecords;

    public ServerBjq(StubServer server) {
        this.server = server;
        profiles = new Profiles(this);
        relations = new Relations(this);
        posts = new Posts(this);
        tribes = new Tribes(this);
        gifts = new Gifts(this);
        groupNotices = new GroupNotices(this);
        chatRecords = new ChatRecords(this);
        for (Object area : new Object[]{profiles, relations, posts, tribes, gifts, groupNotices, chatRecords}) {
            Areas.add(server, area);
        }
    }

    /**
     * Registers an endpoint. It runs holding the server's lock, which all areas share (those of
     * chat_server too), as they read each other's state.
     */
    void route(String path, StubServer.Api api) {
        Areas.route(server, path, api);
    }

    /**
     * The user who sends the request, told by "userCode": some requests send another user's id as
     * "userId", which then replaces the logged-in user's one.
     */
    Accounts.User me(StubServer.Request request) throws StubServer.Failure {
        String code = request.get("userCode");
        if (code == null) {
            return server.accounts.current(request);
        }
        Accounts.User user = server.accounts.byCode(code);
        if (user == null) {
            throw new StubServer.Failure("请先登录");
        }
        return user;
    }

    Accounts.User user(int userId, String message) throws StubServer.Failure {
        Accounts.User user = server.accounts.byId(userId);
        if (user == null) {
            throw new StubServer.Failure(message);
        }
        return user;
    }

    /**
     * An optional number field: the default when it is missing or empty.
     */
    static int intOr(StubServer.Request request, String key, int orElse) throws StubServer.Failure {
        String value = request.get(key);
        return value == null || value.trim().isEmpty() ? orElse : request.getInt(key);
    }

    static double doubleOr(StubServer.Request request, String key, double orElse) throws StubServer.Failure {
        String value = request.get(key);
        if (value == null || value.trim().isEmpty()) {
            return orElse;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            throw new StubServer.Failure("参数" + key.trim() + "有误");
        }
    }

    /**
     * The page asked for by "page" (from 1), PAGE_SIZE items long.
     */
    static <T> List<T> page(List<T> all, StubServer.Request request) throws StubServer.Failure {
        int page = Math.max(1, intOr(request, "page", 1));
        int from = Math.min(all.size(), (page - 1) * PAGE_SIZE);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    static String day(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
    }

    static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }
}
