/*
 * One screen test follows a visitor from search to a user's profile, then through follow, friend
 * request and chat. The star's tag, album picture and a fan's gift are seeded through server calls
 * before the visitor enters, and the profile must show each. `openProfile` opens the profile again
 * from the same search result, so the second profile reflects the friendship the star agreed to
 * through the server.
 */
package com.bravivio.bravivio_bjq.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.ScreenTestCase;
import com.bravivio.bravivio_bjq.activity.contact.AddFriendPageActivity;
import com.bravivio.bravivio_bjq.activity.msg.ChatActivity;
import com.bravivio.stubserver.Accounts;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

public class MyInforTest extends ScreenTestCase {

    @Test
    public void aUsersProfileThenFollowAddAsFriendAndChat() throws Exception {
        Accounts.User me = newUser("访客");
        Accounts.User star = newUser("明星");
        Accounts.User fan = newUser("粉丝");
        // the star's own tag and picture, and a fan's gift
        server.callAs(star, "/Server_BJQ/mobile/tag/addUserTag", "tagId", 1);
        // One 20×20 picture, so the album container holds one child.
        server.callAs(star, "/Server_BJQ/mobile/album/addUserAlbum", "album[0].albumImage", png("me.png", 20, 20));
        server.accounts.credit(fan, 10);
        // The fan's credit of 10 pays for one gift with id 1, shown as "1份" with one child in the
        // gift container.
        server.callAs(fan, "/Server_BJQ/mobile/gift/shopGift", "bUserId", star.userId, "giftId", 1, "number", 1);

        tap(search(enter(me), star.userAccount), star.userNickName);
        AddFriendPageActivity found = next();
        MyInforActivity profile = openProfile(found);
        waitFor("the star's profile", () -> "明星".equals(text(profile, R.id.tv_nickname)));
        // The tag added with `tagId` 1 is expected to show as "阳光".
        assertNotNull(viewWithText(profile.findViewById(R.id.flexbox_tag_container), "阳光"));
        assertEquals("1份", text(profile, R.id.tv_gift_count));
        assertEquals(1, ((ViewGroup) profile.findViewById(R.id.ll_gift_container)).getChildCount());
        assertEquals(1, ((ViewGroup) profile.findViewById(R.id.ll_album_container)).getChildCount());
        // Opening the gift list is refused with a toast instead of a new screen.
        click(profile, R.id.ll_gift);
        assertEquals("只有会员可见！", ShadowToast.getTextOfLatestToast());

        click(profile, R.id.tv_follow);
        waitForToast("关注成功");
        // After a successful follow, the follow button is hidden.
        assertEquals(View.GONE, profile.findViewById(R.id.tv_follow).getVisibility());

        // The add-friend button's text is set only after the relation loads, hence the wait.
        waitFor("the stranger's button", () -> "加好友".equals(text(profile, R.id.tv_add_friend)));
        click(profile, R.id.tv_add_friend);
        answer("星星");
        // the server keeps the last request of each path, of any test: this one's once answered
        settle();
        // The mark name typed in the answer dialog is sent as `markName`, and later becomes the
        // chat's title.
        assertEquals("星星", server.lastParams("/chat_server/mobile/easemob/contact/addContact").get("markName"));
        click(profile, R.id.tv_add_friend);
        // A second request before any answer is refused with an alert.
        assertEquals("请不要重复加好友！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // once the star has agreed, the profile starts a chat
        Map<?, ?> request = (Map<?, ?>) ((List<?>) server.callAs(star, "/chat_server/mobile/easemob/contact/checkContact")).get(0);
        // The star agrees using the `contactId` of the first request `checkContact` lists for it.
        server.callAs(star, "/chat_server/mobile/easemob/contact/agreeContact", "contactId", request.get("contactId"));
        // A fresh profile is needed because the first one's button was set before the agreement.
        MyInforActivity again = openProfile(found);
        waitFor("the friend's button", () -> "聊一聊".equals(text(again, R.id.tv_add_friend)));
        click(again, R.id.tv_add_friend);
        ChatActivity chat = next();
        // The chat title shows the mark name, not the star's nickname.
        waitFor("the chat with the star", () -> "星星".equals(text(chat, R.id.tv_title)));
    }

    private MyInforActivity openProfile(AddFriendPageActivity found) throws Exception {
        click(found, R.id.ll_user_info);
        return next();
    }
}
