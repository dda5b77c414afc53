/*
 * Part of the stand-in for the app's servers (see StubServer): what the chat_server and
 * Bravivio_BJQ areas share — finding one another, one lock for their data, and small helpers for
 * requests, times, pages and money.
 */
package com.bravivio.stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Areas {

    /**
     * Page size of every paged list.
     */
    static final int PAGE_SIZE = 10;

    private static final Map<StubServer, Map<Class<?>, Object>> AREAS = new WeakHashMap<>();

    private Areas() {
    }

    /**
     * Records an area of a server, so that other areas can reach it.
     */
    static synchronized void add(StubServer server, Object area) {
        Map<Class<?>, Object> areas = AREAS.get(server);
        if (areas == null) {
            areas = new HashMap<>();
            AREAS.put(server, areas);
        }
        areas.put(area.getClass(), area);
    }

    /**
     * The area of the given class of a server; it must have been made.
     */
    static synchronized <T> T get(StubServer server, Class<T> type) {
        Map<Class<?>, Object> areas = AREAS.get(server);
        Object area = areas == null ? null : areas.get(type);
        if (area == null) {
            throw new IllegalStateException(type.getSimpleName() + " is not part of the server");
        }
        return type.cast(area);
    }

    /**
     * Registers an api that runs holding the server's lock, which all these areas share, so that
     * one area may call another.
     */
    static void route(final StubServer server, String path, final StubServer.Api api) {
        server.route(path, request -> {
            synchronized (server) {
                return api.call(request);
            }
        });
    }

    static String now() {
        return format(System.currentTimeMillis());
    }

    static String format(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }

    /**
     * One page (1-based) of a list.
     */
    static <T> List<T> page(List<T> list, int page) {
        int from = Math.max(page - 1, 0) * PAGE_SIZE;
        if (from >= list.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(list.subList(from, Math.min(from + PAGE_SIZE, list.size())));
    }

    /**
     * The page asked for, 1 when none is sent.
     */
    static int page(StubServer.Request request) throws StubServer.Failure {
        return request.get("page") == null ? 1 : request.getInt("page");
    }

    /**
     * The values of an array field sent as name[0], name[1], … in the order of their indexes.
     */
    static List<String> list(StubServer.Request request, String name) {
        Pattern pattern = Pattern.compile(Pattern.quote(name) + "\\[(\\d+)\\]");
        TreeMap<Integer, String> values = new TreeMap<>();
        for (Map.Entry<String, String> entry : request.params.entrySet()) {
            Matcher matcher = pattern.matcher(entry.getKey());
            if (matcher.matches() && entry.getValue() != null && !entry.getValue().trim().isEmpty()) {
                values.put(Integer.parseInt(matcher.group(1)), entry.getValue().trim());
            }
        }
        return new ArrayList<>(values.values());
    }

    static double getDouble(StubServer.Request request, String key) throws StubServer.Failure {
        try {
            return Double.parseDouble(request.get(key).trim());
        } catch (RuntimeException e) {
            throw new StubServer.Failure("参数" + key + "有误");
        }
    }

    static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }

    /**
     * The user of a code, or a refusal.
     */
    static Accounts.User user(StubServer server, String userCode) throws StubServer.Failure {
        Accounts.User user = userCode == null ? null : server.accounts.byCode(userCode.trim());
        if (user == null) {
            throw new StubServer.Failure("用户不存在");
        }
        return user;
    }

    /**
     * The user of the request's field, or the logged-in user when the field is not sent.
     */
    static Accounts.User userOr(StubServer server, StubServer.Request request, String key) throws StubServer.Failure {
        String userCode = request.get(key);
        return isEmpty(userCode) ? server.accounts.current(request) : user(server, userCode);
    }

    static long cents(double money) {
        return Math.round(money * 100);
    }

    static double money(long cents) {
        return cents / 100.0;
    }

    /**
     * Adds (or, when negative, takes) money to a user's balance, kept to the cent.
     */
    static void addMoney(Accounts accounts, Accounts.User user, double amount) {
        synchronized (accounts) {
            accounts.credit(user, amount);
            user.balance = money(cents(user.balance));
        }
    }
}
