/*
 * Screen tests for the gift picker and the rankings, run against the stub server. They check both
 * the app's text and the balances the server keeps. Each test sets up users, friendships, groups
 * and credit through `server` calls, enters the app as one user and walks the screens with the
 * ScreenTestCase helpers. It then checks toasts, view text and the users' `balance` fields. The
 * private helpers share the picker flow: `openGifts` or `giftsShown` wait until the gift list is
 * shown, `pickGift` waits for a picture in external storage, and `pickCount` chooses a row of the
 * count dialog. The ranking test seeds gifts, likes and follows only through server calls, and
 * reads each ranking screen through `assertRanking` and `shownNames`.
 */
package com.bravivio.bravivio_bjq.activity.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.ScreenTestCase;
import com.bravivio.bravivio_bjq.activity.MainActivity;
import com.bravivio.bravivio_bjq.activity.tribe.DynamicDetailsActivity;
import com.bravivio.stubserver.Accounts;
import com.bravivio.stubserver.Posts;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GiftTest extends ScreenTestCase {

    @Test
    public void giveAGiftInAOneToOneChat() throws Exception {
        Accounts.User giver = newUser("送礼甲");
        Accounts.User peer = newUser("收礼乙");
        server.contacts.befriend(giver, peer);
        // With 100 credited, the count picked by `ll_item5` (shown as 10) is refused with a toast.
        // The count picked by `ll_item6` is accepted and costs exactly the 100, since afterwards
        // the giver holds 0 and the peer 100.
        server.accounts.credit(giver, 100);
        SelectGiftActivity gifts = openGifts(openFriendChat(enter(giver), "收礼乙"));
        assertEquals("S币余额：100", text(gifts, R.id.tv_balance));
        pickGift(gifts, "城堡");
        pickCount(gifts, R.id.ll_item5);
        assertEquals("10", text(gifts, R.id.tv_count));
        click(gifts, R.id.tv_send);
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        pickCount(gifts, R.id.ll_item6);
        click(gifts, R.id.tv_send);
        // The send is asynchronous, so the balances are read only once the picker has finished.
        waitFor("the gift to be given", gifts::isFinishing);
        assertEquals("赠送成功", ShadowToast.getTextOfLatestToast());
        // The delta of 0 asks for an exact match of the balance.
        assertEquals(0, giver.balance, 0);
        assertEquals(100, peer.balance, 0);

        ChatActivity peerChat = openFriendChat(enter(peer), "送礼甲");
        View messages = peerChat.findViewById(R.id.ease_list_view);
        waitFor("the gift in the peer's chat", () -> messages.findViewById(R.id.img_giftMessage) != null);
        // No view in the peer's chat may show the literal text "null", so every field of the gift
        // message must reach the peer.
        assertNull(viewWithText(messages, "null"));
    }

    @Test
    public void giveAGiftToAFriendInAGroupChat() throws Exception {
        Accounts.User giver = newUser("群礼甲");
        Accounts.User friend = newUser("群礼乙");
        Accounts.User member = newUser("群礼丙");
        server.contacts.befriend(giver, friend);
        server.chatGroups.create(giver, "礼物群", friend, member);
        // A single perfume at the default count costs the whole 10: the giver ends at 0 and the
        // friend at 10.
        server.accounts.credit(giver, 10);
        ChatActivity chat = openGroupChat(enter(giver), "礼物群");
        SelectGiftActivity gifts = openGifts(chat);
        pickGift(gifts, "香水");
        click(gifts, R.id.tv_send);
        // In a group chat, sending first opens a receiver picker instead of giving at once.
        SendToGiftActivity sendTo = next();
        tap(sendTo, "群礼乙");
        confirm();
        waitFor("the gift to be given", sendTo::isFinishing);
        // Finishing the receiver picker also finishes the gift picker behind it.
        assertTrue(gifts.isFinishing());
        assertEquals(0, giver.balance, 0);
        assertEquals(10, friend.balance, 0);
        // The tip is built from the giver's name, the receiver's name, the count 1 and the gift
        // name.
        String tip = "群礼甲送给群礼乙1个香水";
        find(chat.findViewById(R.id.ease_list_view), tip);

        // The third member takes no part in the gift, yet still gets both the tip and the gift
        // message.
        View messages = openGroupChat(enter(member), "礼物群").findViewById(R.id.ease_list_view);
        waitFor("the tip and the gift in the group", () -> viewWithText(messages, tip) != null
                && messages.findViewById(R.id.img_giftMessage) != null);
    }

    @Test
    public void rewardAPostWithAGift() throws Exception {
        Accounts.User reader = newUser("打赏甲");
        Accounts.User author = newUser("作者乙");
        server.contacts.befriend(reader, author);
        server.callAs(author, "/Server_BJQ/mobile/relation/dynamic/addDynamic", "type", 1, "dynamicContent", "晚霞真好看");
        server.accounts.credit(reader, 30);
        MainActivity main = enter(reader);
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(2);
        ((ViewPager) main.findViewById(R.id.android_base_viewPager)).setCurrentItem(1);
        // The pager moves above are needed before the post's text can be tapped, and `idle` lets
        // that page load.
        idle();
        tap(main, "晚霞真好看");
        DynamicDetailsActivity details = next();
        waitFor("the post's details", () -> "晚霞真好看".equals(text(details, R.id.tv_content)));
        assertEquals("0", text(details, R.id.tv_gift_count));
        click(details, R.id.img_sendGift);
        // The picker is opened from the post details rather than a chat, so `giftsShown` is used
        // instead of `openGifts`.
        SelectGiftActivity gifts = giftsShown();
        assertEquals("打赏", text(gifts, R.id.tv_send));
        // Here the balance arrives asynchronously, unlike the chat case where it is asserted at
        // once.
        waitFor("the balance", () -> "S币余额：30".equals(text(gifts, R.id.tv_balance)));
        pickGift(gifts, "香水");
        // With 30 credited, the count from `ll_item4` is refused. The one from `ll_item6` costs
        // 10: the reader goes from 30 to 20 and the author from 0 to 10.
        pickCount(gifts, R.id.ll_item4);
        click(gifts, R.id.tv_send);
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        pickCount(gifts, R.id.ll_item6);
        click(gifts, R.id.tv_send);
        waitFor("the reward", gifts::isFinishing);
        waitFor("the post's gift count", () -> "1".equals(text(details, R.id.tv_gift_count)));
        assertEquals(20, reader.balance, 0);
        assertEquals(10, author.balance, 0);
    }

    @Test
    public void theRankingsFollowTheGiftsTheLikesAndTheFollowers() throws Exception {
        Accounts.User goddess = newUser("榜女一");
        Accounts.User lady = newUser("榜女二");
        Accounts.User god = newUser("榜男一");
        Accounts.User man = newUser("榜男二");
        Accounts.User rich = newUser("榜富一");
        Accounts.User richer = newUser("榜富二");
        for (Accounts.User user : new Accounts.User[]{goddess, lady, god, man}) {
            // Sex 1 goes to the two women and 0 to the two men, and each ranking below is checked
            // against these groups.
            server.callAs(user, "/Server_BJQ/mobile/user/editUserInfo", "userSex", user == goddess || user == lady ? 1 : 0);
        }
        // The rich user, with 10, gives 3 roses and 1 rose. The richer user, with 30, gives 2
        // perfumes and 1 rose. So the richer user has spent more.
        server.accounts.credit(rich, 10);
        server.accounts.credit(richer, 30);
        give(rich, goddess, ROSE, 3);
        give(rich, lady, ROSE, 1);
        give(richer, god, PERFUME, 2);
        give(richer, man, ROSE, 1);
        server.contacts.befriend(rich, goddess);
        server.contacts.befriend(rich, lady);
        server.contacts.befriend(richer, goddess);
        like(rich, goddess);
        like(richer, goddess);
        like(rich, lady);
        // Relation type 0 follows: the second man gets two followers and the first man one.
        server.callAs(rich, "/Server_BJQ/mobile/relation/addUserAttention", "bUserId", man.userId, "relationType", 0);
        server.callAs(richer, "/Server_BJQ/mobile/relation/addUserAttention", "bUserId", man.userId, "relationType", 0);
        server.callAs(rich, "/Server_BJQ/mobile/relation/addUserAttention", "bUserId", god.userId, "relationType", 0);

        MainActivity main = enter(rich);
        // The expected orders follow from the seeded data. The first woman got more roses (3
        // against 1) and more likes (2 against 1). The first man got perfumes rather than a rose.
        // The richer user spent more. The second man has two followers against one.
        assertRanking(main, R.id.ll_nvshen, "女神榜", "榜女一", "榜女二");
        assertRanking(main, R.id.ll_nanshen, "男神榜", "榜男一", "榜男二");
        assertRanking(main, R.id.ll_fuhao, "富豪榜", "榜富二", "榜富一");
        assertRanking(main, R.id.ll_meili, "魅力榜", "榜女一", "榜女二");
        assertRanking(main, R.id.ll_renqi, "人气榜", "榜男二", "榜男一");
    }

    /**
     * Gift ids sent as `giftId` by `give`.
     */
    private static final int ROSE = 1, PERFUME = 4;

    /**
     * Gives through the server alone, without any screen, for the ranking test's setup.
     */
    private static void give(Accounts.User giver, Accounts.User receiver, int giftId, int count) throws Exception {
        server.callAs(giver, "/Server_BJQ/mobile/gift/shopGift", "giftId", giftId, "number", count, "targetId", -1,
                "bUserId", receiver.userId);
    }

    /**
     * The fan likes a friend circle post of the author's.
     */
    private static void like(Accounts.User fan, Accounts.User author) throws Exception {
        // Each call posts a new entry, so every like lands on its own post; the returned
        // `dynamicId` is what `doClick` takes as its target.
        int postId = ((Posts.DynamicView) server.callAs(author, "/Server_BJQ/mobile/relation/dynamic/addDynamic", "type", 1,
                "dynamicContent", "看我")).dynamicId;
        server.callAs(fan, "/Server_BJQ/mobile/relation/click/doClick", "targetType", 0, "targetId", postId, "clickType", 0);
    }

    /**
     * Opens the ranking from the main screen's menu and checks that the first user is shown
     * before the second in the day's list.
     */
    private void assertRanking(MainActivity main, int entry, String title, String first, String second) throws Exception {
        menu(main, "排行榜");
        // The ranking menu shows a dialog; `dialogWith` finds the one holding the entry's view.
        dialogWith(entry).findViewById(entry).performClick();
        idle();
        NvshenActivity ranking = next();
        assertEquals(title, text(ranking, R.id.tv_title));
        // The list loads asynchronously, so wait until the lower-ranked name shows; the first name
        // must then come earlier in the list.
        waitFor(title, () -> shownNames(ranking).contains(second));
        List<String> names = shownNames(ranking);
        // The message carries the whole list so a failure shows what was ranked.
        assertTrue(title + " " + names, names.indexOf(first) >= 0 && names.indexOf(first) < names.indexOf(second));
        // Finishing the screen returns to the main screen before the next ranking is opened from
        // its menu.
        ranking.finish();
    }

    /**
     * The names of the day's list: the three at the top, then the rows.
     */
    private static List<String> shownNames(NvshenActivity ranking) {
        List<String> names = new ArrayList<>();
        // The three top names come first, so an index below three means one of the top places.
        for (int id : new int[]{R.id.tv_name1, R.id.tv_name2, R.id.tv_name3}) {
            names.add(text(ranking, id));
        }
        ViewGroup rows = ranking.findViewById(R.id.ll_list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            names.add(((TextView) rows.getChildAt(i).findViewById(R.id.tv_nickname)).getText().toString());
        }
        return names;
    }

    private SelectGiftActivity openGifts(ChatActivity chat) throws Exception {
        // The gift button in the chat's action bar opens the picker.
        chat.findViewById(R.id.action_gift).performClick();
        idle();
        return giftsShown();
    }

    private SelectGiftActivity giftsShown() throws Exception {
        SelectGiftActivity gifts = next();
        // Waiting for a known gift name confirms the list has loaded.
        find(gifts, "城堡");
        return gifts;
    }

    /**
     * Picks the gift and waits until its picture is kept on the device (what the chat sends).
     */
    private static void pickGift(SelectGiftActivity gifts, String name) throws Exception {
        tap(gifts, name);
        // `list()` is null until the directory exists. The wait passes as soon as any file is
        // there, so it only tells a first pick apart.
        File kept = new File(Environment.getExternalStorageDirectory(), "Bravivio/DCIM");
        waitFor("the gift's picture", () -> kept.list() != null && kept.list().length > 0);
    }

    private static void pickCount(SelectGiftActivity gifts, int row) {
        click(gifts, R.id.ll_select_count);
        // The dialog must be shown before the pick and gone after it, so the pick closes it.
        assertNotNull(dialogWith(row));
        dialogWith(row).findViewById(row).performClick();
        idle();
        assertNull(dialogWith(row));
    }
}
