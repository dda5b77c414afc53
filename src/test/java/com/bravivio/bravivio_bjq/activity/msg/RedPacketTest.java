/*
 * Runs the app's red-packet screens through each scenario against server. The scenarios are
 * ordinary packets in a friend chat; lucky, passphrase and designated packets in a group; opening
 * packets as a receiver; the packet records; paying by Alipay; and withdrawing. Each test first
 * sets up its users, friendships or groups, balances and pay passwords through server, then signs
 * a user in with enter. It then taps views, waits for dialogs, toasts and the next activity, and
 * checks the balance fields of the Accounts.User objects. sendOnDevice calls the order, pay and
 * packet endpoints directly and posts the chat message itself, so the receiver-side tests start
 * with packets already in the chat.
 */
package com.bravivio.bravivio_bjq.activity.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bravivio.android.base.utils.MD5Encrypt;
import com.bravivio.base.link.activity.BravivioRedDetailsActivity;
import com.bravivio.base.link.activity.BravivioRedRecordActivity;
import com.bravivio.base.link.activity.BravivioTakeMoneyActivity;
import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.ScreenTestCase;
import com.bravivio.stubserver.Accounts;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/**
 * A tall screen, so that a chat shows all its packets at once.
 */
@Config(qualifiers = "h2000dp")
public class RedPacketTest extends ScreenTestCase {

    /**
     * Path prefixes of the pay and red-packet endpoints, joined with an endpoint name for direct
     * server calls and for looking up the last parameters sent.
     */
    private static final String PAY = "/Bravivio_BJQ/mobile/pay/";
    private static final String RED = "/Bravivio_BJQ/mobile/bravivio/red/";

    @Test
    public void sendAnOrdinaryPacketInAOneToOneChatPaidByTheBalance() throws Exception {
        // The sender starts with 10 and tries 20 (refused for balance), then 8.5 with a wrong
        // password (refused, balance still 10), then 8.5 with the right one, leaving 10 - 8.5 =
        // 1.5.
        Accounts.User sender = newUser("红包甲");
        Accounts.User peer = newUser("红包乙");
        server.contacts.befriend(sender, peer);
        server.accounts.credit(sender, 10);
        server.pay.setPayPassword(sender, "123456");
        ChatActivity chat = openFriendChat(enter(sender), "红包乙");
        RedpackageActivity packets = openPackets(chat);
        View ordinary = page(packets, 0);
        // an amount of 0 is refused before anything is paid
        type(ordinary, R.id.et_money, "0");
        ordinary.findViewById(R.id.btn_redpackage).performClick();
        idle();
        assertEquals("红包金额不得小于0.01元", latestAlert());
        type(ordinary, R.id.et_money, "20");
        ordinary.findViewById(R.id.btn_redpackage).performClick();
        payByBalance("123456");
        waitFor("the refusal", () -> "余额不足".equals(latestAlert()));
        // Both the password panel and the pay picker behind it are closed before the amount is
        // changed and the packet is sent again.
        dialogWith(R.id.android_base_payP).findViewById(R.id.android_base_imgClose).performClick();
        dialogWith(R.id.android_base_llPayBalance).findViewById(R.id.android_base_imgClose).performClick();
        idle();

        type(ordinary, R.id.et_money, "8.5");
        type(ordinary, R.id.et_title, "恭喜发财");
        ordinary.findViewById(R.id.btn_redpackage).performClick();
        payByBalance("654321");
        waitFor("the refusal", () -> "支付密码错误".equals(latestAlert()));
        // A wrong pay password must take nothing from the balance.
        assertEquals(10, sender.balance, 0);
        // The right password goes into the panel that is still open after the refusal, so no new
        // pay picker is involved.
        type(dialogWith(R.id.android_base_payP).getWindow().getDecorView(), R.id.android_base_payP, "123456");
        // The packet screen finishing is the sign that payment and sending went through.
        waitFor("the packet to be sent", packets::isFinishing);
        assertEquals("已发送", ShadowToast.getTextOfLatestToast());
        assertEquals(1.5, sender.balance, 0.001);
        View messages = chat.findViewById(R.id.ease_list_view);
        find(messages, "恭喜发财");

        // The peer's own chat must show the packet with its take button text.
        View peerMessages = openFriendChat(enter(peer), "红包甲").findViewById(R.id.ease_list_view);
        find(peerMessages, "恭喜发财");
        assertEquals("领取红包", text(peerMessages, R.id.android_base_tvRedState));
    }

    @Test
    public void sendALuckyAPassphraseAndADesignatedPacketInAGroupChat() throws Exception {
        Accounts.User sender = newUser("群包甲");
        Accounts.User member = newUser("群包乙");
        Accounts.User chosen = newUser("群包丙");
        server.chatGroups.create(sender, "红包群", member, chosen);
        server.accounts.credit(sender, 100);
        server.pay.setPayPassword(sender, "123456");
        ChatActivity chat = openGroupChat(enter(sender), "红包群");

        RedpackageActivity packets = openPackets(chat);
        View lucky = page(packets, 0);
        // a count or an amount of 0 is refused before anything is paid
        type(lucky, R.id.et_person_count, "0");
        type(lucky, R.id.et_money, "10");
        lucky.findViewById(R.id.btn_redpackage).performClick();
        idle();
        assertEquals("红包数量不得小于1", latestAlert());
        type(lucky, R.id.et_person_count, "2");
        type(lucky, R.id.et_money, "0");
        lucky.findViewById(R.id.btn_redpackage).performClick();
        idle();
        assertEquals("红包金额不得小于0.01元", latestAlert());
        type(lucky, R.id.et_money, "10");
        type(lucky, R.id.et_title, "拼手气");
        sendPaidByBalance(packets, lucky);

        // Each send finishes the packet screen, so it is opened again from the chat for each
        // packet kind.
        packets = openPackets(chat);
        View passphrase = page(packets, 2);
        type(passphrase, R.id.et_person_count, "2");
        type(passphrase, R.id.et_kl, "芝麻开门");
        type(passphrase, R.id.et_money, "6");
        sendPaidByBalance(packets, passphrase);

        packets = openPackets(chat);
        View designated = page(packets, 0);
        // The designated packet is set up on page 0 via tv_tip2 and the member picker, in which
        // only 群包丙 is tapped.
        designated.findViewById(R.id.tv_tip2).performClick();
        designated.findViewById(R.id.ll_select_members).performClick();
        idle();
        SelectGroupMembersActivity members = next();
        tap(members, "群包丙");
        type(designated, R.id.et_money, "3");
        type(designated, R.id.et_title, "给丙的");
        sendPaidByBalance(packets, designated);
        assertEquals(81, sender.balance, 0.001);

        View messages = openGroupChat(enter(chosen), "红包群").findViewById(R.id.ease_list_view);
        // The messages arrive in the chosen member's chat asynchronously, so the test waits for
        // all three titles before reading their JSON.
        waitFor("the three packets", () -> viewWithText(messages, "拼手气") != null
                && viewWithText(messages, "芝麻开门") != null && viewWithText(messages, "给丙的") != null);
        // packetIn reads the client of the user signed in last (群包丙), checking the count,
        // passphrase and designated user stored in each message body.
        assertEquals(2, packetIn("拼手气").getIntValue("redCount"));
        assertEquals(2, packetIn("芝麻开门").getIntValue("redCount"));
        assertEquals("芝麻开门", packetIn("芝麻开门").getString("redAnswer"));
        assertEquals(chosen.userCode, packetIn("给丙的").getString("justUserCode"));
    }

    @Test
    public void openPacketsAsAReceiver() throws Exception {
        Accounts.User sender = newUser("拆包甲");
        Accounts.User taker = newUser("拆包乙");
        Accounts.User chosen = newUser("拆包丙");
        String group = server.chatGroups.create(sender, "拆包群", taker, chosen);
        server.accounts.credit(sender, 20);
        server.pay.setPayPassword(sender, "123456");
        sendOnDevice(sender, group, true, 2, 10, "大家抢");
        sendOnDevice(sender, group, true, 1, 4, "暗号", "redAnswer", "芝麻开门");
        sendOnDevice(sender, group, true, 1, 6, "丙专属", "justUserCode", chosen.userCode, "justUserName", "拆包丙");

        ChatActivity chat = openGroupChat(enter(taker), "拆包群");
        View messages = chat.findViewById(R.id.ease_list_view);
        // Finding the last packet sent means all three are shown before any is opened.
        find(messages, "丙专属");
        Dialog take = openPacket(messages, "大家抢");
        take.findViewById(R.id.imgRedOpen).performClick();
        waitFor("the share", () -> taker.balance > 0);
        double share = taker.balance;
        // A two-share lucky packet of 10 gives the first taker less than the whole amount.
        assertTrue(share < 10);
        assertEquals("1/2个红包共10.0元", text(assertDetails("拆包乙", share), R.id.android_base_lTitle));
        // Opening an already-taken packet shows the details again with the same share and pays
        // nothing more.
        openPacket(messages, "大家抢");
        assertDetails("拆包乙", share);
        assertEquals(share, taker.balance, 0);

        // A wrong passphrase gives a toast and no take panel; the packet is then opened again for
        // the right one.
        openPacket(messages, "暗号");
        answerPassphrase("开门");
        assertEquals("口令不正确", ShadowToast.getTextOfLatestToast());
        openPacket(messages, "暗号");
        answerPassphrase("芝麻开门");
        waitFor("the take panel", () -> dialogWith(R.id.imgRedOpen) != null);
        dialogWith(R.id.imgRedOpen).findViewById(R.id.imgRedOpen).performClick();
        // Balances are compared in cents because share + 4 as a double can differ from the
        // credited sum in its last bits.
        waitFor("the passphrase packet's money", () -> cents(taker.balance) == cents(share + 4));
        assertDetails("拆包乙", 4);

        // The designated packet shows its intended taker to someone else, and tapping the head
        // there must not open the take panel.
        View vip = packetTop(messages, "丙专属");
        vip.performClick();
        idle();
        Dialog forChosen = dialogWith(R.id.tv_from_name);
        assertEquals("拆包丙", text(forChosen.getWindow().getDecorView(), R.id.tv_name));
        forChosen.findViewById(R.id.cir_head).performClick();
        idle();
        assertNull(dialogWith(R.id.imgRedOpen));

        View chosenMessages = openGroupChat(enter(chosen), "拆包群").findViewById(R.id.ease_list_view);
        find(chosenMessages, "丙专属");
        openPacket(chosenMessages, "大家抢").findViewById(R.id.imgRedOpen).performClick();
        // The second taker gets what the first left of 10, worked out in cents: a share of 3.27
        // gives (1000 - 327) / 100.0 = 6.73.
        double rest = (1000 - cents(share)) / 100.0;
        waitFor("the rest of the lucky packet", () -> chosen.balance == rest);
        assertEquals("红包已领完", text(assertDetails("拆包丙", rest), R.id.android_base_tvRedState));
        // The packet's state in the chat updates only after the take, so the test waits for it.
        waitFor("the lucky packet shown as taken", () -> "红包已领完".equals(
                text((View) packetTop(chosenMessages, "大家抢").getParent(), R.id.android_base_tvRedState)));
        packetTop(chosenMessages, "丙专属").performClick();
        idle();
        dialogWith(R.id.tv_from_name).findViewById(R.id.cir_head).performClick();
        waitFor("the take panel", () -> dialogWith(R.id.imgRedOpen) != null);
        dialogWith(R.id.imgRedOpen).findViewById(R.id.imgRedOpen).performClick();
        waitFor("the designated packet's money", () -> cents(chosen.balance) == cents(rest + 6));
        assertDetails("拆包丙", 6);
        assertEquals(0, sender.balance, 0);
    }

    @Test
    public void theRedPacketRecords() throws Exception {
        // The user pays 3 and 2 from 5, and the friend pays 2.5 to the user, which the user takes
        // by a direct takeRed call, so the records hold 1 received and 2 sent packets.
        Accounts.User user = newUser("记录甲");
        Accounts.User friend = newUser("记录乙");
        server.contacts.befriend(user, friend);
        server.accounts.credit(user, 5);
        server.accounts.credit(friend, 2.5);
        server.pay.setPayPassword(user, "123456");
        server.pay.setPayPassword(friend, "123456");
        sendOnDevice(user, friend.userCode, false, 1, 3, "第一个");
        sendOnDevice(user, friend.userCode, false, 1, 2, "第二个");
        int received = sendOnDevice(friend, user.userCode, false, 1, 2.5, "给甲的");
        server.callAs(user, RED + "takeRed", "redId", received);

        View messages = openFriendChat(enter(user), "记录乙").findViewById(R.id.ease_list_view);
        find(messages, "第一个");
        packetTop(messages, "第一个").performClick();
        idle();
        BravivioRedDetailsActivity details = next();
        // The first packet is untaken, so its details title shows the amount and waits for the
        // peer.
        assertEquals("红包金额3.0元，等待对方领取", text(details.getWindow().getDecorView(), R.id.android_base_lTitle));
        tap(details, "查看我的红包记录");
        BravivioRedRecordActivity records = next();
        View list = records.findViewById(R.id.recyclerView);
        View taken = find(list, "记录乙");
        assertEquals("共收到1个红包", text(list, R.id.android_base_tvRedSubTitle));
        // The amount sits two levels above the name's view, in the row that holds both.
        assertEquals("2.5元", text((View) taken.getParent().getParent(), R.id.android_base_tvTakeMoney));

        // The more menu opens a choice dialog, from which the list of sent packets is picked.
        shadowOf(records).clickMenuItem(R.id.android_base_more);
        idle();
        tap(latestDialog(), "我发出的红包");
        waitFor("the packets sent", () -> "共发出2个红包".equals(text(list, R.id.android_base_tvRedSubTitle)));
        // The sent total is 3 + 2 = 5.0.
        assertEquals("5.0", text(list, R.id.android_base_tvTakeMoney));
        waitFor("the rows", () -> viewWithText(list, "3.0元") != null && viewWithText(list, "2.0元") != null);
    }

    @Test
    public void payingByAlipayLeavesTheOrderUnpaidAndSendsNoPacket() throws Exception {
        Accounts.User sender = newUser("支付甲");
        Accounts.User peer = newUser("支付乙");
        server.contacts.befriend(sender, peer);
        server.accounts.credit(sender, 10);
        ChatActivity chat = openFriendChat(enter(sender), "支付乙");
        RedpackageActivity packets = openPackets(chat);
        View ordinary = page(packets, 0);
        type(ordinary, R.id.et_money, "5");
        type(ordinary, R.id.et_title, "支付宝的");
        ordinary.findViewById(R.id.btn_redpackage).performClick();
        waitFor("the pay picker", () -> dialogWith(R.id.android_base_llPayAli) != null);
        Dialog picker = dialogWith(R.id.android_base_llPayAli);
        // WeChat Pay is switched off in the app's configuration (BJQApplication).
        assertEquals(View.GONE, picker.findViewById(R.id.android_base_llPayWx).getVisibility());
        picker.findViewById(R.id.android_base_llPayAli).performClick();
        // The picker closing shows the Alipay request has returned; the packet screen must stay
        // open and the balance untouched.
        waitFor("the pay service's answer", () -> !picker.isShowing());
        idle();
        assertTrue(!packets.isFinishing());
        assertEquals(10, sender.balance, 0);
        assertNull(viewWithText(chat.findViewById(R.id.ease_list_view), "支付宝的"));
        // Still unpaid: only a test's own call marks it paid.
        server.pay.markPaid(server.lastParams(PAY + "doAliPay").get("orderCode"));
    }

    @Test
    public void withdrawNeedsAnAmountWithinTheBalanceThePayPasswordAndAnAlipayAuthorization() throws Exception {
        Accounts.User user = newUser("提现甲");
        server.accounts.credit(user, 50);
        server.pay.setPayPassword(user, "123456");
        BravivioTakeMoneyActivity take = fromMenu(enter(user), "余额提现");
        // The balance text fills in only after the screen's request returns, so the test waits
        // before typing.
        waitFor("the balance", () -> "余额：50.0元".equals(text(take, R.id.android_base_tvBalance)));
        // 80 is above the balance of 50 and 0.5 is below the 1 minimum; both are refused with a
        // toast before any password is asked.
        type(take, R.id.android_base_etMoney, "80");
        click(take, R.id.tvSubmit);
        assertEquals("您的余额不足！", ShadowToast.getTextOfLatestToast());
        type(take, R.id.android_base_etMoney, "0.5");
        click(take, R.id.tvSubmit);
        assertEquals("提现金额最少1元！", ShadowToast.getTextOfLatestToast());
        type(take, R.id.android_base_etMoney, "20");
        click(take, R.id.tvSubmit);
        waitFor("the pay password", () -> dialogWith(R.id.android_base_payP) != null);
        View panel = dialogWith(R.id.android_base_payP).getWindow().getDecorView();
        type(panel, R.id.android_base_payP, "654321");
        waitFor("the refusal", () -> "支付密码错误".equals(latestAlert()));
        type(panel, R.id.android_base_payP, "123456");
        // the server signs the sign-in request; Alipay's SDK answers it here with no Alipay service
        waitFor("the authorization's answer", () -> "支付宝授权失败！您取消了支付宝授权！".equals(latestAlert()));
        // The authorization failing must stop the withdrawal before its request reaches the
        // server.
        assertNull(server.lastParams("/Bravivio_BJQ/mobile/link/takemoney/addTakeMoney"));
        assertEquals(50, user.balance, 0);
    }

    /**
     * Rounds to whole cents so that doubles can be compared exactly: 8.5 gives 850, and
     * 7.270000000000001 gives 727.
     */
    private static long cents(double money) {
        return Math.round(money * 100);
    }

    /**
     * The chat's red-packet button starts the packet screen, which next() returns.
     */
    private RedpackageActivity openPackets(ChatActivity chat) throws Exception {
        click(chat, R.id.ll_send_redPackage);
        return next();
    }

    /**
     * The page of the packet kind, turned to.
     */
    private static View page(RedpackageActivity packets, int index) {
        ((ViewPager) packets.findViewById(R.id.viewPager)).setCurrentItem(index);
        // idle() lets the pager settle before the fragment at the same index is read, so index
        // must match fragmentList's order.
        idle();
        return packets.fragmentList.get(index).getView();
    }

    /**
     * Chooses the balance in the pay picker and types the pay password.
     */
    private static void payByBalance(String password) throws Exception {
        // The balance row of the pay picker is tapped, then the password goes into the password
        // panel that it opens.
        waitFor("the pay picker", () -> dialogWith(R.id.android_base_llPayBalance) != null);
        dialogWith(R.id.android_base_llPayBalance).findViewById(R.id.android_base_llPayBalance).performClick();
        waitFor("the pay password", () -> dialogWith(R.id.android_base_payP) != null);
        type(dialogWith(R.id.android_base_payP).getWindow().getDecorView(), R.id.android_base_payP, password);
    }

    private static void sendPaidByBalance(RedpackageActivity packets, View page) throws Exception {
        // Only correct for users whose pay password is 123456, as every test here sets.
        page.findViewById(R.id.btn_redpackage).performClick();
        payByBalance("123456");
        waitFor("the packet to be sent", packets::isFinishing);
    }

    /**
     * The packet of the title as the current user's chat holds it.
     */
    private static JSONObject packetIn(String title) {
        // Only red-packet messages are looked at, by their action attribute; the first whose JSON
        // body has the title wins, and the default of "" skips messages without that attribute.
        for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
            for (EMMessage message : conversation.getAllMessages()) {
                if ("CHAT_ACTION_RED".equals(message.getStringAttribute("action", ""))) {
                    JSONObject packet = JSONObject.parseObject(((EMTextMessageBody) message.getBody()).getMessage());
                    if (title.equals(packet.getString("redTitle"))) {
                        return packet;
                    }
                }
            }
        }
        throw new AssertionError("no packet " + title);
    }

    /**
     * A packet paid from the sender's balance and sent into the chat group from the sender's own
     * device, as the packet screens do; the fields are what those screens add to the server's
     * answer.
     */
    private static int sendOnDevice(Accounts.User sender, String to, boolean group, int count, double money, String title,
                                    Object... fields) throws Exception {
        // Follows the same order as paying in the app: create a RED order, pay it from the balance
        // with the MD5 of the pay password, then add the packet for that order.
        Object order = ((Map<?, ?>) server.callAs(sender, PAY + "order/addOrder", "orderPrefix", "RED", "orderTitle", "红包支付",
                "orderMoney", money)).get("orderCode");
        server.callAs(sender, PAY + "doBalancePay", "orderCode", order, "payPassword", MD5Encrypt.MD5("123456"));
        JSONObject packet = (JSONObject) JSON.toJSON(server.callAs(sender, RED + "addRed", "orderCode", order,
                "sendType", group ? 1 : 0, "redMoney", money, "redCount", count, "redTitle", title, "redType", group ? 1 : 0));
        // fields are key/value pairs copied onto the packet, e.g. ("redAnswer", "芝麻开门"); a last
        // key with no value is skipped.
        for (int i = 0; i + 1 < fields.length; i += 2) {
            packet.put(String.valueOf(fields[i]), fields[i + 1]);
        }
        EMMessage message = EMMessage.createTxtSendMessage(packet.toJSONString(), to);
        message.setChatType(group ? EMMessage.ChatType.GroupChat : EMMessage.ChatType.Chat);
        message.setAttribute("action", "CHAT_ACTION_RED");
        // The message is sent as the sender's, whoever is signed in, with the packet's JSON as its
        // text.
        EMClient.getInstance().chatManager().sendMessageFrom(sender.userCode, message);
        // The packet's id, used by theRedPacketRecords to take the packet by a server call.
        return packet.getIntValue("redId");
    }

    private static View packetTop(View messages, String title) {
        // Climbs from the title's text view to the packet's llTop view, the part that opens the
        // packet when tapped.
        View top = viewWithText(messages, title);
        while (top.getId() != R.id.llTop) {
            top = (View) top.getParent();
        }
        return top;
    }

    /**
     * Taps the packet in the chat; answers the take panel when it shows.
     */
    private static Dialog openPacket(View messages, String title) throws Exception {
        packetTop(messages, title).performClick();
        // The result is null when no take panel shows, e.g. for a packet already taken, where the
        // details screen opens instead.
        settle();
        return dialogWith(R.id.imgRedOpen);
    }

    /**
     * Answers the passphrase prompt shown last.
     */
    private static void answerPassphrase(String phrase) {
        assertEquals("请输入口令", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        answer(phrase);
    }

    /**
     * Opens the packet's details that the app started and checks the taker's share there.
     */
    private BravivioRedDetailsActivity assertDetails(String taker, double share) throws Exception {
        BravivioRedDetailsActivity details = next();
        View row = find(details, taker);
        while (row.getId() != R.id.android_base_llItem) {
            row = (View) row.getParent();
        }
        // The share is written as a double, so an int of 4 becomes "4.0元" and 3.27 becomes
        // "3.27元".
        assertEquals(share + "元", text(row, R.id.android_base_tvTakeMoney));
        return details;
    }
}
