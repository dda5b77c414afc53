/*
 * Part of the stand-in for the app's servers (see StubServer): gifts bought with the giver's
 * balance, the rankings, money records, commissions and the price of calls, on Server_BJQ.
 */
package com.bravivio.stubserver;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class Gifts {

    private static final String GIFT = ServerBjq.MOBILE + "gift/";
    private static final String MONEY = ServerBjq.MOBILE + "recordmoney/";
    /**
     * What a voice or video call costs per minute, in S币.
     */
    static final int CALL_PRICE = 1;
    private static final int RANKING_MAX = 50;

    static class Gift {
        final int giftId;
        final String name;
        final int price;
        final int color;
        String image;

        Gift(int giftId, String name, int price, int color) {
            this.giftId = giftId;
            this.name = name;
            this.price = price;
            this.color = color;
        }
    }

    /**
     * A gift sent by user a to user b, perhaps for a post (targetId).
     */
    static class Sending {
        int aUserId;
        int bUserId;
        int giftId;
        int number;
        double cost;
        int targetId;
        long time;
    }

    static class Record {
        int recordId;
        int userId;
        double money;
        boolean income;
        String details;
        long time;
    }

    /**
     * A gift (GiftEntity); c is how many.
     */
    public static class GiftView {
        public int giftId;
        public String giftName;
        public String giftImage;
        public double giftPrice;
        public String giftDateTime;
        public int c;
    }

    /**
     * A row of a ranking (ListEntity).
     */
    public static class ListView {
        public String userHeadImg;
        public String userNickName;
        public double c;
    }

    /**
     * A money record (as ProfitRecordEntity): flowType 0 income, 1 spending.
     */
    public static class RecordView {
        public int recordId;
        public int userId;
        public String userCode;
        public double recordMoney;
        public String recordDetails;
        public int flowType;
        public String flowTypeStr;
        public String recordDateTime;
    }

    /**
     * A user's money with a page of records (ProfitEntity).
     */
    public static class ProfitView {
        public double userSum;
        public List<RecordView> records;
    }

    private final ServerBjq bjq;
    private final long started = System.currentTimeMillis();
    private final List<Gift> gifts = new ArrayList<>();
    private final List<Sending> sendings = new ArrayList<>();
    private final List<Record> records = new ArrayList<>();
    private final Map<Integer, Double> commissions = new HashMap<>();
    private int nextRecordId = 1;

    Gifts(ServerBjq bjq) {
        this.bjq = bjq;
        gifts.add(new Gift(1, "玫瑰", 1, 0xE03131));
        gifts.add(new Gift(2, "棒棒糖", 2, 0xF783AC));
        gifts.add(new Gift(3, "爱心", 5, 0xFA5252));
        gifts.add(new Gift(4, "香水", 10, 0xBE4BDB));
        gifts.add(new Gift(5, "跑车", 50, 0x1C7ED6));
        gifts.add(new Gift(6, "城堡", 100, 0xFAB005));
        bjq.route(GIFT + "giftList", this::giftList);
        bjq.route(GIFT + "shopGift", this::shopGift);
        bjq.route(GIFT + "addUserGift", this::shopGift);
        bjq.route(GIFT + "userGiftByType", this::userGiftByType);
        bjq.route(GIFT + "userObtainGift", this::obtainedRanking);
        bjq.route(GIFT + "userCaiFuList", this::wealthRanking);
        bjq.route(GIFT + "userMeiLiList", this::charmRanking);
        bjq.route(GIFT + "userFansList", this::fansRanking);
        bjq.route(MONEY + "userMoneySum", this::moneySum);
        bjq.route(MONEY + "userRecordMoney", this::recordMoney);
        bjq.route(MONEY + "userCommission", this::takeCommission);
        bjq.route(ServerBjq.MOBILE + "user/recordMedia", request -> CALL_PRICE);
    }

    /**
     * Adds a commission the user earned (from the users they invited); the app has no way to earn
     * one, it only takes it out (userCommission).
     */
    public void creditCommission(int userId, double amount) {
        synchronized (bjq.server) {
            commissions.merge(userId, amount, Double::sum);
        }
    }

    /**
     * The gifts the user received, newest first.
     */
    List<GiftView> received(int userId) {
        List<GiftView> views = new ArrayList<>();
        for (int i = sendings.size() - 1; i >= 0; i--) {
            if (sendings.get(i).bUserId == userId) {
                views.add(view(sendings.get(i)));
            }
        }
        return views;
    }

    /**
     * The gifts given for a post, newest first.
     */
    List<GiftView> onDynamic(int dynamicId) {
        List<GiftView> views = new ArrayList<>();
        for (int i = sendings.size() - 1; i >= 0; i--) {
            if (sendings.get(i).targetId == dynamicId) {
                views.add(view(sendings.get(i)));
            }
        }
        return views;
    }

    /**
     * The gifts, each with a small picture kept among the uploaded files on first use.
     */
    private List<Gift> catalogue() {
        for (Gift gift : gifts) {
            if (gift.image == null) {
                try {
                    gift.image = bjq.server.keep("gift" + gift.giftId + ".png", png(gift.color));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        }
        return gifts;
    }

    private Gift gift(int giftId) {
        for (Gift gift : catalogue()) {
            if (gift.giftId == giftId) {
                return gift;
            }
        }
        return null;
    }

    private GiftView view(Gift gift, int count, long time) {
        GiftView view = new GiftView();
        view.giftId = gift.giftId;
        view.giftName = gift.name;
        view.giftImage = gift.image;
        view.giftPrice = gift.price;
        view.giftDateTime = ServerBjq.time(time);
        view.c = count;
        return view;
    }

    private GiftView view(Sending sending) {
        return view(gift(sending.giftId), sending.number, sending.time);
    }

    private Object giftList(StubServer.Request request) {
        List<GiftView> views = new ArrayList<>();
        for (Gift gift : catalogue()) {
            views.add(view(gift, 0, started));
        }
        return views;
    }

    /**
     * The sender gives "number" gifts to bUserId (for the post targetId when > 0): the price
     * times the number leaves the sender's balance and goes to the receiver's.
     */
    private Object shopGift(StubServer.Request request) throws StubServer.Failure {
        Accounts.User me = bjq.me(request);
        if (ServerBjq.intOr(request, "aUserId", me.userId) != me.userId) {
            throw new StubServer.Failure("无权操作");
        }
        Gift gift = gift(request.getInt("giftId"));
        if (gift == null) {
            throw new StubServer.Failure("礼物不存在");
        }
        int number = request.getInt("number");
        if (number < 1) {
            throw new StubServer.Failure("请选择礼物数量");
        }
        Accounts.User receiver = bjq.user(ServerBjq.intOr(request, "bUserId", 0), "收礼用户不存在");
        if (receiver == me) {
            throw new StubServer.Failure("不能给自己送礼物");
        }
        int targetId = ServerBjq.intOr(request, "targetId", -1);
        if (targetId > 0) {
            Posts.Post post = bjq.posts.post(targetId);
            if (post == null || post.userId != receiver.userId) {
                throw new StubServer.Failure("目标动态不存在");
            }
        }
        double cost = (double) gift.price * number;
        synchronized (bjq.server.accounts) {
            if (me.balance < cost) {
                throw new StubServer.Failure("余额不足，请先充值");
            }
            bjq.server.accounts.credit(me, -cost);
            bjq.server.accounts.credit(receiver, cost);
        }
        Sending sending = new Sending();
        sending.aUserId = me.userId;
        sending.bUserId = receiver.userId;
        sending.giftId = gift.giftId;
        sending.number = number;
        sending.cost = cost;
        sending.targetId = targetId;
        sending.time = System.currentTimeMillis();
        sendings.add(sending);
        record(me.userId, cost, false, "赠送" + receiver.userNickName + gift.name + "×" + number);
        record(receiver.userId, cost, true, "收到" + me.userNickName + "赠送的" + gift.name + "×" + number);
        return new StubServer.Answer("赠送成功", null, null);
    }

    private void record(int userId, double money, boolean income, String details) {
        Record record = new Record();
        record.recordId = nextRecordId++;
        record.userId = userId;
        record.money = money;
        record.income = income;
        record.details = details;
        record.time = System.currentTimeMillis();
        records.add(record);
    }

    /**
     * The gifts the sender received (type 0) or gave (type 1), one row per gift with the number.
     */
    private Object userGiftByType(StubServer.Request request) throws StubServer.Failure {
        Accounts.User me = bjq.me(request);
        boolean given = request.getInt("type") == 1;
        Map<Integer, GiftView> byGift = new LinkedHashMap<>();
        for (int i = sendings.size() - 1; i >= 0; i--) {
            Sending sending = sendings.get(i);
            if ((given ? sending.aUserId : sending.bUserId) != me.userId) {
                continue;
            }
            GiftView view = byGift.get(sending.giftId);
            if (view == null) {
                byGift.put(sending.giftId, view(sending));
            } else {
                view.c += sending.number;
            }
        }
        return new ArrayList<>(byGift.values());
    }

    /**
     * The start of the ranking's period: today (type 0), this week (1), month (2) or year (3).
     */
    private static long since(int type) {
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        if (type == 1) {
            start.add(Calendar.DAY_OF_MONTH, -((start.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        } else if (type == 2) {
            start.set(Calendar.DAY_OF_MONTH, 1);
        } else if (type == 3) {
            start.set(Calendar.DAY_OF_YEAR, 1);
        }
        return start.getTimeInMillis();
    }

    private List<ListView> ranking(Map<Integer, Double> scores) {
        List<Map.Entry<Integer, Double>> entries = new ArrayList<>(scores.entrySet());
        entries.sort((a, b) -> Double.compare(b.getValue(), a.getValue()));
        List<ListView> rows = new ArrayList<>();
        for (Map.Entry<Integer, Double> entry : entries) {
            Accounts.User user = bjq.server.accounts.byId(entry.getKey());
            if (user != null && entry.getValue() > 0 && rows.size() < RANKING_MAX) {
                ListView row = new ListView();
                row.userHeadImg = user.userHeadImg;
                row.userNickName = user.userNickName;
                row.c = entry.getValue();
                rows.add(row);
            }
        }
        return rows;
    }

    /**
     * Men (userSex 0) or women (1) by the number of gifts received in the period.
     */
    private Object obtainedRanking(StubServer.Request request) throws StubServer.Failure {
        int sex = request.getInt("userSex");
        long since = since(request.getInt("type"));
        Map<Integer, Double> scores = new HashMap<>();
        for (Sending sending : sendings) {
            Accounts.User receiver = bjq.server.accounts.byId(sending.bUserId);
            if (sending.time >= since && receiver != null && receiver.userSex == sex) {
                scores.merge(sending.bUserId, (double) sending.number, Double::sum);
            }
        }
        return ranking(scores);
    }

    /**
     * Users by the S币 they spent on gifts in the period.
     */
    private Object wealthRanking(StubServer.Request request) throws StubServer.Failure {
        long since = since(request.getInt("type"));
        Map<Integer, Double> scores = new HashMap<>();
        for (Sending sending : sendings) {
            if (sending.time >= since) {
                scores.merge(sending.aUserId, sending.cost, Double::sum);
            }
        }
        return ranking(scores);
    }

    /**
     * Users by the likes their posts and comments got in the period.
     */
    private Object charmRanking(StubServer.Request request) throws StubServer.Failure {
        long since = since(request.getInt("type"));
        Map<Integer, Double> scores = new HashMap<>();
        for (Accounts.User user : bjq.server.accounts.all()) {
            scores.put(user.userId, (double) bjq.posts.likesSince(user.userId, since));
        }
        return ranking(scores);
    }

    /**
     * Users by the followers they gained in the period.
     */
    private Object fansRanking(StubServer.Request request) throws StubServer.Failure {
        long since = since(request.getInt("type"));
        Map<Integer, Double> scores = new HashMap<>();
        for (Accounts.User user : bjq.server.accounts.all()) {
            scores.put(user.userId, (double) bjq.relations.fansSince(user.userId, since));
        }
        return ranking(scores);
    }

    /**
     * The sender's balance (type 0), gift income (1) or commission not taken out yet (2), as
     * userSum.
     */
    private Object moneySum(StubServer.Request request) throws StubServer.Failure {
        Accounts.User me = bjq.me(request);
        int type = request.getInt("type");
        double sum = 0;
        if (type == 0) {
            synchronized (bjq.server.accounts) {
                sum = me.balance;
            }
        } else if (type == 1) {
            for (Sending sending : sendings) {
                if (sending.bUserId == me.userId) {
                    sum += sending.cost;
                }
            }
        } else if (type == 2) {
            sum = commissions.getOrDefault(me.userId, 0.0);
        } else {
            throw new StubServer.Failure("类型有误");
        }
        JSONObject view = new JSONObject();
        view.put("userId", me.userId);
        view.put("userSum", sum);
        return view;
    }

    /**
     * The sender's balance and a page of money records: all (type 0), income (1) or spending (2).
     */
    private Object recordMoney(StubServer.Request request) throws StubServer.Failure {
        Accounts.User me = bjq.me(request);
        int type = request.getInt("type");
        List<RecordView> views = new ArrayList<>();
        for (int i = records.size() - 1; i >= 0; i--) {
            Record record = records.get(i);
            if (record.userId == me.userId && (type == 0 || (type == 1) == record.income)) {
                RecordView view = new RecordView();
                view.recordId = record.recordId;
                view.userId = record.userId;
                view.userCode = me.userCode;
                view.recordMoney = record.money;
                view.recordDetails = record.details;
                view.flowType = record.income ? 0 : 1;
                view.flowTypeStr = record.income ? "收入" : "支出";
                view.recordDateTime = ServerBjq.time(record.time);
                views.add(view);
            }
        }
        ProfitView view = new ProfitView();
        synchronized (bjq.server.accounts) {
            view.userSum = me.balance;
        }
        view.records = ServerBjq.page(views, request);
        return view;
    }

    /**
     * Moves "recordMoney" of the sender's commission into their balance.
     */
    private Object takeCommission(StubServer.Request request) throws StubServer.Failure {
        Accounts.User me = bjq.me(request);
        double amount = ServerBjq.doubleOr(request, "recordMoney", 0);
        if (amount <= 0) {
            throw new StubServer.Failure("请输入提取金额");
        }
        double commission = commissions.getOrDefault(me.userId, 0.0);
        if (amount > commission) {
            throw new StubServer.Failure("可提取佣金不足");
        }
        commissions.put(me.userId, commission - amount);
        bjq.server.accounts.credit(me, amount);
        record(me.userId, amount, true, "提取佣金");
        return new StubServer.Answer("提取成功", null, null);
    }

    /**
     * A 16×16 picture of one colour, as PNG.
     */
    static byte[] png(int rgb) {
        int size = 16;
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            pixels.write(0);
            for (int x = 0; x < size; x++) {
                pixels.write(rgb >> 16);
                pixels.write(rgb >> 8);
                pixels.write(rgb);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(pixels.toByteArray());
        deflater.finish();
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        while (!deflater.finished()) {
            packed.write(buffer, 0, deflater.deflate(buffer));
        }
        deflater.end();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(0x89);
        png.write('P');
        png.write('N');
        png.write('G');
        png.write('\r');
        png.write('\n');
        png.write(0x1A);
        png.write('\n');
        chunk(png, "IHDR", new byte[]{0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
        chunk(png, "IDAT", packed.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) {
        int length = data.length;
        png.write(length >>> 24);
        png.write(length >>> 16);
        png.write(length >>> 8);
        png.write(length);
        CRC32 crc = new CRC32();
        for (int i = 0; i < 4; i++) {
            png.write(type.charAt(i));
            crc.update(type.charAt(i));
        }
        png.write(data, 0, data.length);
        crc.update(data, 0, data.length);
        long value = crc.getValue();
        png.write((int) (value >>> 24));
        png.write((int) (value >>> 16));
        png.write((int) (value >>> 8));
        png.write((int) value);
    }
}
