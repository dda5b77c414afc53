/*
 * Screen tests for pages reached from the main menu: one's own posts, follows, guards, feedback
 * and about. Each test seeds data with server calls under `RELATION`, then opens the page with
 * `fromMenu`. It acts on a row through its delete button or long-click menu, then checks both the
 * shown list and the list the server keeps. `follow` is shared: type 0 is used for following and
 * type 1 for guarding.
 */
package com.bravivio.bravivio_bjq.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.bravivio.android.base.activity.BravivioBrowserActivity;
import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.ScreenTestCase;
import com.bravivio.bravivio_bjq.server.ServerUrl;
import com.bravivio.stubserver.Accounts;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class MyPagesTest extends ScreenTestCase {

    /**
     * Shared prefix of the relation paths used by these tests and `follow`.
     */
    private static final String RELATION = "/Server_BJQ/mobile/relation/";

    @Test
    public void myPostsDeleteOne() throws Exception {
        Accounts.User me = newUser("发帖人");
        server.callAs(me, RELATION + "dynamic/addDynamic", "type", 1, "dynamicContent", "第一条动态");
        server.callAs(me, RELATION + "dynamic/addDynamic", "type", 1, "dynamicContent", "第二条动态");
        MyDynamicActivity posts = fromMenu(enter(me), "我的动态");
        find(posts, "第二条动态");
        // `row` climbs from the found text to its list row, so the delete button clicked is the
        // first post's.
        row(find(posts, "第一条动态")).findViewById(R.id.img_delete).performClick();
        waitFor("the post deleted", () -> !shows(posts, "第一条动态"));
        assertTrue(shows(posts, "第二条动态"));
        // The server keeps only the second post.
        assertEquals(1, ((List<?>) server.callAs(me, RELATION + "dynamic/dynamicByUser", "userId", me.userId)).size());
    }

    @Test
    public void myFollowsUnfollowOne() throws Exception {
        Accounts.User me = newUser("粉丝");
        Accounts.User star = newUser("明星");
        Accounts.User idol = newUser("偶像");
        follow(me, star, 0);
        follow(me, idol, 0);
        MyFollowActivity follows = fromMenu(enter(me), "我的关注");
        find(follows, "偶像");
        // The long click opens a menu, and the item with the given text is chosen.
        longClick(row(find(follows, "明星")), "取消关注");
        waitFor("the unfollow", () -> !shows(follows, "明星"));
        assertTrue(shows(follows, "偶像"));
        // Relation type 0 now lists only the remaining follow.
        assertEquals(1, ((List<?>) server.callAs(me, RELATION + "userRelation", "userId", me.userId, "relationType", 0)).size());
    }

    @Test
    public void myGuardsEndOne() throws Exception {
        Accounts.User me = newUser("守护者");
        Accounts.User guarded = newUser("被守护");
        follow(me, guarded, 1);
        MyGuardActivity guards = fromMenu(enter(me), "我的守护");
        longClick(row(find(guards, "被守护")), "解除守护");
        waitFor("the guard ended", () -> !shows(guards, "被守护"));
        assertTrue(((List<?>) server.callAs(me, RELATION + "userRelation", "userId", me.userId, "relationType", 1)).isEmpty());
    }

    @Test
    public void feedbackNeedsACategoryAndText() throws Exception {
        FeedbackActivity feedback = fromMenu(enter(newUser("反馈者")), "意见反馈");
        // `assertRefused` clicks and expects the message, so the missing category is refused
        // before the missing text.
        assertRefused(feedback, R.id.btn_submit, "请选择问题分类");
        // Picking a category moves the refusal on to the empty text.
        click(feedback, R.id.tv_gn_question);
        assertRefused(feedback, R.id.btn_submit, "请输入遇到的问题或建议");
        type(feedback, R.id.et_question, "群聊里的图片打不开");
        click(feedback, R.id.btn_submit);
        waitFor("the feedback sent", feedback::isFinishing);
        // The typed text reaches the server as `adviceContent`.
        assertEquals("群聊里的图片打不开", server.lastParams("/Server_BJQ/mobile/advice/addAdice").get("adviceContent"));
    }

    @Test
    public void aboutShowsTheProtocolAndDialsTheServicePhone() throws Exception {
        AboutActivity about = fromMenu(enter(newUser("好奇者")), "关于我们");
        click(about, R.id.tv_xieyi);
        Activity browser = next();
        // The protocol opens in the browser activity, with `ServerUrl.protocol` passed as its URL
        // extra.
        assertEquals(ServerUrl.protocol, browser.getIntent().getStringExtra(BravivioBrowserActivity.EXTRA_URL));
        click(about, R.id.ll_phone);
        // Dialing asks for confirmation first; the intent is started only after `confirm`.
        confirm();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13000000000", dial.getDataString());
    }

    private static void follow(Accounts.User user, Accounts.User other, int relationType) throws Exception {
        // Sends the follower's id as `aUserId` as well as the followed user's `bUserId`.
        server.callAs(user, RELATION + "addUserAttention", "aUserId", user.userId, "bUserId", other.userId, "relationType", relationType);
    }

}
