/*
 * Part of the stand-in for the app's servers (see StubServer): red packets on Bravivio_BJQ (and
 * the two chat_server red requests) — sending one out of a paid order, taking a share of it,
 * its details and takers, and each user's yearly records. The money of a packet is the server's
 * until taken; what is left after a day goes back to the sender.
 */
package com.bravivio.stubserver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

public class Reds {

    private static final String RED = "/Bravivio_BJQ/mobile/bravivio/red/";
    private static final String APP_RED = "/chat_server/mobile/app/red/";

    /**
     * How long a packet can be taken.
     */
    static final long LIFETIME = 24L * 60 * 60 * 1000;
    /**
     * How near (in metres) a packet sent at a place must be to be found around a user.
     */
    static final double AROUND = 1000;

    static final int OPEN = 0;
    static final int FINISHED = 1;
    static final int EXPIRED = 2;

    /**
     * A red packet: redType 0 gives every taker the same share, 1 random shares; sendType 0 is
     * for one chat partner, 1 for a chat group, 2 for anyone near a place.
     */
    static class Red {
        int redId;
        int userId;
        String orderCode;
        int redType;
        int sendType;
        String redTitle;
        String redQuestion;
        String redAnswer;
        long redCents;
        int redCount;
        int redState;
        long redTime;
        String redAddress;
        double redLatitude;
        double redLongitude;
        final List<Take> takes = new ArrayList<>();

        long leftCents() {
            long left = redCents;
            for (Take take : takes) {
                left -= take.cents;
            }
            return left;
        }

        Take takeOf(int userId) {
            for (Take take : takes) {
                if (take.userId == userId) {
                    return take;
                }
            }
            return null;
        }
    }

    /**
     * One user's share of a packet.
     */
    static class Take {
        int userId;
        long cents;
        long time;
    }

    private final StubServer server;
    private final Map<Integer, Red> reds = new LinkedHashMap<>();
    private final Random random = new Random();
    private int nextRedId = 1;

    public Reds(StubServer server) {
        this.server = server;
        Areas.add(server, this);
        Areas.route(server, RED + "addRed", this::addRed);
        Areas.route(server, APP_RED + "addRed", this::addRed);
        Areas.route(server, RED + "takeRed", this::takeRed);
        Areas.route(server, RED + "showRedDetails", this::showRedDetails);
        Areas.route(server, RED + "showTakeRed", this::showTakeRed);
        Areas.route(server, RED + "showCountRed", this::showCountRed);
        Areas.route(server, RED + "showRedRecord", this::showRedRecord);
        Areas.route(server, RED + "showRoundRed", this::showRoundRed);
        Areas.route(server, APP_RED + "checkRedState", this::checkRedState);
    }

    /**
     * Lets a packet's time run out now, as a day passing would: what is left goes back to the
     * sender.
     */
    public void expire(int redId) {
        synchronized (server) {
            Red red = reds.get(redId);
            if (red == null || red.redState != OPEN) {
                throw new IllegalStateException("no open red packet " + redId);
            }
            expire(red);
        }
    }

    // ------------------------------------------------------------------ helpers

    private void expire(Red red) {
        red.redState = EXPIRED;
        long left = red.leftCents();
        if (left > 0) {
            Areas.addMoney(server.accounts, server.accounts.byId(red.userId), Areas.money(left));
        }
    }

    private Red existing(StubServer.Request request) throws StubServer.Failure {
        Red red = reds.get(request.getInt("redId"));
        if (red == null) {
            throw new StubServer.Failure("红包不存在");
        }
        if (red.redState == OPEN && System.currentTimeMillis() - red.redTime >= LIFETIME) {
            expire(red);
        }
        return red;
    }

    private static String stateStr(Red red) {
        if (red.redState == EXPIRED) {
            return "红包已过期";
        }
        if (red.redState == FINISHED) {
            return red.sendType == 0 ? "红包已被领取" : "红包已领完";
        }
        return "红包可领取";
    }

    private static String headImgUrl(Accounts.User user) {
        String path = user.userHeadImg;
        if (Areas.isEmpty(path) || path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return "http://203.0.113.10/Bravivio_BJQ/" + path;
    }

    /**
     * A packet as the app reads it (RedEntity) for the viewer, with the viewer's share if any.
     */
    private Map<String, Object> view(Red red, Accounts.User viewer) {
        Accounts.User sender = server.accounts.byId(red.userId);
        Map<String, Object> view = new LinkedHashMap<>();
        view.put("redId", red.redId);
        view.put("userId", sender.userId);
        view.put("userCode", sender.userCode);
        view.put("userNickName", sender.userNickName);
        view.put("userHeadImgUrl", headImgUrl(sender));
        view.put("redType", red.redType);
        view.put("redTypeStr", red.redType == 0 ? "普通红包" : "拼手气红包");
        view.put("sendType", red.sendType);
        view.put("redState", red.redState);
        view.put("redStateStr", stateStr(red));
        view.put("redTitle", red.redTitle);
        view.put("redQuestion", red.redQuestion);
        view.put("redAnswer", red.redAnswer);
        view.put("redMoney", Areas.money(red.redCents));
        view.put("redCount", red.redCount);
        view.put("countTake", red.takes.size());
        view.put("redDateTime", Areas.format(red.redTime));
        Take take = red.takeOf(viewer.userId);
        view.put("take", take != null);
        if (take != null) {
            view.put("takeMoney", Areas.money(take.cents));
            view.put("takeDateTime", Areas.format(take.time));
            view.put("takeUserCode", viewer.userCode);
            view.put("takeUserNickName", viewer.userNickName);
        }
        return view;
    }

    /**
     * The next share: the same for everyone (the last one takes what is left), or random between
     * one cent and twice the mean of what is left.
     */
    private long nextShare(Red red) {
        long left = red.leftCents();
        int count = red.redCount - red.takes.size();
        if (count <= 1) {
            return left;
        }
        if (red.redType == 0) {
            return left / count;
        }
        long most = Math.max(1, Math.min(2 * left / count - 1, left - (count - 1)));
        return 1 + (long) (random.nextDouble() * most);
    }

    private static String year(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return String.valueOf(calendar.get(Calendar.YEAR));
    }

    // ------------------------------------------------------------------ sending

    /**
     * Makes a packet of a paid, unused pay order of the logged-in user; its money must be the
     * order's.
     */
    private Object addRed(StubServer.Request request) throws StubServer.Failure {
        Accounts.User user = server.accounts.current(request);
        Pay.Order order = Areas.get(server, Pay.class).order(request.get("orderCode"));
        if (order == null || order.userId != user.userId) {
            throw new StubServer.Failure("订单不存在");
        }
        if (order.orderState != Pay.PAID) {
            throw new StubServer.Failure("订单未支付");
        }
        if (order.used) {
            throw new StubServer.Failure("该订单已使用");
        }
        long cents = Areas.cents(Areas.getDouble(request, "redMoney"));
        if (cents <= 0) {
            throw new StubServer.Failure("红包金额不得小于0.01元");
        }
        if (cents != Areas.cents(order.orderMoney)) {
            throw new StubServer.Failure("红包金额与订单金额不符");
        }
        int count = request.getInt("redCount");
        if (count < 1) {
            throw new StubServer.Failure("红包数量不得小于1");
        }
        if (cents < count) {
            throw new StubServer.Failure("单个红包金额不得少于0.01元！");
        }
        int redType = request.get("redType") == null ? 0 : request.getInt("redType");
        int sendType = request.get("sendType") == null ? 0 : request.getInt("sendType");
        if (redType != 0 && redType != 1) {
            throw new StubServer.Failure("参数redType有误");
        }
        if (sendType < 0 || sendType > 2) {
            throw new StubServer.Failure("参数sendType有误");
        }
        if (sendType == 0 && count != 1) {
            throw new StubServer.Failure("单聊红包数量只能为1个");
        }
        Red red = new Red();
        red.redId = nextRedId++;
        red.userId = user.userId;
        red.orderCode = order.orderCode;
        red.redType = redType;
        red.sendType = sendType;
        red.redTitle = Areas.isEmpty(request.get("redTitle")) ? "恭喜发财，大吉大利" : request.get("redTitle").trim();
        red.redQuestion = Areas.isEmpty(request.get("redQuestion")) ? null : request.get("redQuestion").trim();
        red.redAnswer = Areas.isEmpty(request.get("redAnswer")) ? null : request.get("redAnswer").trim();
        red.redCents = cents;
        red.redCount = count;
        red.redState = OPEN;
        red.redTime = System.currentTimeMillis();
        if (sendType == 2) {
            red.redAddress = request.get("redAddress");
            red.redLatitude = Areas.getDouble(request, "redLatitude");
            red.redLongitude = Areas.getDouble(request, "redLongitude");
        }
        order.used = true;
        reds.put(red.redId, red);
        return new StubServer.Answer("发送成功", view(red, user), null);
    }

    // ------------------------------------------------------------------ taking

    /**
     * The logged-in user takes a share: answers the money as "data" and the packet as "other".
     */
    private Object takeRed(StubServer.Request request) throws StubServer.Failure {
        Accounts.User user = server.accounts.current(request);
        Red red = existing(request);
        if (red.redState == EXPIRED) {
            throw new StubServer.Failure("红包已过期");
        }
        if (red.takeOf(user.userId) != null) {
            throw new StubServer.Failure("你已经领取过该红包");
        }
        if (red.redState == FINISHED) {
            throw new StubServer.Failure("手慢了，红包派完了");
        }
        if (red.sendType == 0 && red.userId == user.userId) {
            throw new StubServer.Failure("不能领取自己发出的红包");
        }
        Take take = new Take();
        take.userId = user.userId;
        take.cents = nextShare(red);
        take.time = System.currentTimeMillis();
        red.takes.add(take);
        if (red.takes.size() == red.redCount) {
            red.redState = FINISHED;
        }
        Areas.addMoney(server.accounts, user, Areas.money(take.cents));
        return new StubServer.Answer("领取成功", Areas.money(take.cents), view(red, user));
    }

    private Object showRedDetails(StubServer.Request request) throws StubServer.Failure {
        return view(existing(request), server.accounts.current(request));
    }

    private Object checkRedState(StubServer.Request request) throws StubServer.Failure {
        Red red = existing(request);
        return new StubServer.Answer(stateStr(red), red.redState, null);
    }

    /**
     * Who took the packet: the latest first while it is open, the largest share first once it is
     * over.
     */
    private Object showTakeRed(StubServer.Request request) throws StubServer.Failure {
        Red red = existing(request);
        List<Take> takes = new ArrayList<>(red.takes);
        if (red.redState == OPEN) {
            java.util.Collections.reverse(takes);
        } else {
            takes.sort(new Comparator<Take>() {
                @Override
                public int compare(Take a, Take b) {
                    return Long.compare(b.cents, a.cents);
                }
            });
        }
        List<Object> list = new ArrayList<>();
        for (Take take : Areas.page(takes, Areas.page(request))) {
            Accounts.User user = server.accounts.byId(take.userId);
            Map<String, Object> view = new LinkedHashMap<>();
            view.put("userCode", user.userCode);
            view.put("userNickName", user.userNickName);
            view.put("userHeadImgUrl", headImgUrl(user));
            view.put("takeDateTime", Areas.format(take.time));
            view.put("takeMoney", Areas.money(take.cents));
            list.add(view);
        }
        return list;
    }

    /**
     * Open packets sent at places near the position, nearest first.
     */
    private Object showRoundRed(StubServer.Request request) throws StubServer.Failure {
        Accounts.User user = server.accounts.current(request);
        final double latitude = Areas.getDouble(request, "redLatitude");
        final double longitude = Areas.getDouble(request, "redLongitude");
        List<Red> near = new ArrayList<>();
        for (Red red : reds.values()) {
            if (red.sendType == 2 && red.redState == OPEN && System.currentTimeMillis() - red.redTime >= LIFETIME) {
                expire(red);
            }
            if (red.sendType == 2 && red.redState == OPEN && distance(red, latitude, longitude) <= AROUND) {
                near.add(red);
            }
        }
        near.sort(new Comparator<Red>() {
            @Override
            public int compare(Red a, Red b) {
                return Double.compare(distance(a, latitude, longitude), distance(b, latitude, longitude));
            }
        });
        List<Object> list = new ArrayList<>();
        for (Red red : near) {
            Map<String, Object> view = view(red, user);
            view.put("redAddress", red.redAddress);
            view.put("redLatitude", red.redLatitude);
            view.put("redLongitude", red.redLongitude);
            list.add(view);
        }
        return list;
    }

    private static double distance(Red red, double latitude, double longitude) {
        double dLat = Math.toRadians(red.redLatitude - latitude);
        double dLng = Math.toRadians(red.redLongitude - longitude);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(latitude))
                * Math.cos(Math.toRadians(red.redLatitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ------------------------------------------------------------------ records

    /**
     * The logged-in user's packets sent (type 0) or shares taken (type 1), counted and summed per
     * year, latest year first; "other" holds the user's nick name and head image.
     */
    private Object showCountRed(StubServer.Request request) throws StubServer.Failure {
        Accounts.User user = server.accounts.current(request);
        boolean sent = request.get("type") == null || request.getInt("type") == 0;
        TreeMap<String, long[]> years = new TreeMap<>(java.util.Collections.<String>reverseOrder());
        for (Red red : reds.values()) {
            Take take = red.takeOf(user.userId);
            if (sent ? red.userId != user.userId : take == null) {
                continue;
            }
            String year = year(sent ? red.redTime : take.time);
            long[] count = years.get(year);
            if (count == null) {
                count = new long[2];
                years.put(year, count);
            }
            count[0]++;
            count[1] += sent ? red.redCents : take.cents;
        }
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, long[]> entry : years.entrySet()) {
            Map<String, Object> record = new LinkedHashMap<>();
            record.put("doYear", entry.getKey());
            record.put("doCount", entry.getValue()[0]);
            record.put("doMoney", Areas.money(entry.getValue()[1]));
            list.add(record);
        }
        Map<String, Object> other = new LinkedHashMap<>();
        other.put("userCode", user.userCode);
        other.put("userNickName", user.userNickName);
        other.put("userHeadImg", user.userHeadImg);
        return new StubServer.Answer("查询成功", list, other);
    }

    /**
     * The logged-in user's packets sent (type 0) or shares taken (type 1) in the "year", latest
     * first.
     */
    private Object showRedRecord(StubServer.Request request) throws StubServer.Failure {
        Accounts.User user = server.accounts.current(request);
        boolean sent = request.get("type") == null || request.getInt("type") == 0;
        String year = request.get("year");
        List<Red> list = new ArrayList<>();
        for (Red red : reds.values()) {
            Take take = red.takeOf(user.userId);
            if (sent ? red.userId != user.userId : take == null) {
                continue;
            }
            if (year == null || year.equals(year(sent ? red.redTime : take.time))) {
                list.add(0, red);
            }
        }
        if (!sent) {
            final int userId = user.userId;
            list.sort(new Comparator<Red>() {
                @Override
                public int compare(Red a, Red b) {
                    return Long.compare(b.takeOf(userId).time, a.takeOf(userId).time);
                }
            });
        }
        List<Object> views = new ArrayList<>();
        for (Red red : Areas.page(list, Areas.page(request))) {
            views.add(view(red, user));
        }
        return views;
    }
}
