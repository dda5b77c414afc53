/*
 * Robolectric screen tests for the tribe section of the main screen, run against a stub server
 * reached through the base class. Each test first seeds users, tribes, posts and audits through
 * server calls made as other users (publishAs, auditAs, manager). It then logs one user in and
 * clicks through the activities and fragments, polling list data, counts and toasts with waitFor.
 * The helpers at the end depend on order: openTribePage must run before any fragment lookup, and
 * rowWithText only sees rows that are currently attached, so tests scroll and idle before
 * searching.
 */
package com.bravivio.bravivio_bjq.activity.tribe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravivio.android.base.views.control.BravivioViewPager;
import com.bravivio.android.base.views.list.BravivioRecyclerView;
import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.ScreenTestCase;
import com.bravivio.bravivio_bjq.activity.MainActivity;
import com.bravivio.bravivio_bjq.activity.msg.FrowardFriendsActivity;
import com.bravivio.bravivio_bjq.fragment.AlreadyAuditFragment;
import com.bravivio.bravivio_bjq.fragment.FriendCircleFragment;
import com.bravivio.bravivio_bjq.fragment.InAuditPostFragment;
import com.bravivio.bravivio_bjq.fragment.InReleasePostFragment;
import com.bravivio.bravivio_bjq.fragment.SquareFragment;
import com.bravivio.bravivio_bjq.fragment.StayAuditFragment;
import com.bravivio.bravivio_bjq.fragment.TopicFragment;
import com.bravivio.bravivio_bjq.fragment.TribeItemFragment;
import com.bravivio.bravivio_bjq.entity.DynamicEntity;
import com.bravivio.bravivio_bjq.entity.TribeTalkEntity;
import com.bravivio.stubserver.Accounts;
import com.bravivio.stubserver.Posts;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class PostsTest extends ScreenTestCase {

    /**
     * Shared path prefix for the post endpoints (add, audit, show, list for audit); endpoint names
     * are appended directly, so the trailing slash is needed.
     */
    private static final String DYNAMIC = "/Server_BJQ/mobile/relation/dynamic/";
    /**
     * Values sent as the "type" field of post calls; openTribe also uses TRIBE as the page index
     * of the inner pager.
     */
    private static final int SQUARE = 0, FRIEND_CIRCLE = 1, TRIBE = 2;

    @Test
    public void browseTheSquareTheFriendCircleAndATribePagedWithTheTopNotice() throws Exception {
        // The reader views the feeds, while the neighbour publishes, so what the reader sees is
        // another user's content.
        Accounts.User reader = newUser("读者");
        Accounts.User neighbour = newUser("邻居");
        server.bjq.tribes.addNotice("冬季交友活动开始啦");
        Accounts.User squareManager = manager(0);
        // The first square post carries a picture under the field name dynamicFiles[0], and it is
        // published first, so it is the oldest once the loop below has run.
        auditAs(squareManager, SQUARE, publishAs(neighbour, SQUARE, 0, "广场1", "dynamicFiles[0]", png("广场.png", 40, 30)), 0, "允许发布");
        // Publishes 广场2 to 广场11, ten more posts and eleven in all; with a first page of ten, 广场11
        // heads the list and 广场1 only arrives with page two, at index 10.
        for (int i = 2; i <= 11; i++) {
            auditAs(squareManager, SQUARE, publishAs(neighbour, SQUARE, 0, "广场" + i), 0, "允许发布");
        }
        // addDepart answers the new tribe's id, which is used as departId from here on.
        int tribeId = server.bjq.tribes.addDepart("雪乡", 0);
        auditAs(manager(tribeId), TRIBE, publishAs(neighbour, TRIBE, tribeId, "部落里的话"), 0, "允许发布");
        // The reader's own friend-circle post is never audited, yet the friend circle lists it
        // below.
        publishAs(reader, FRIEND_CIRCLE, 0, "我的朋友圈");

        MainActivity main = openTribePage(reader);
        View strip = main.findViewById(R.id.android_base_tabLayout);
        // The square tab's label must not be drawn in the strip's own background colour.
        assertNotEquals(((ColorDrawable) strip.getBackground()).getColor(),
                ((TextView) viewWithText(strip, "广场")).getCurrentTextColor());
        SquareFragment square = fragment(main, SquareFragment.class);
        BravivioRecyclerView<?> squareList = list(square);
        // Exactly ten rows: the first page holds ten of the eleven posts.
        waitFor("the square's first page", () -> squareList.getData().size() == 10);
        assertEquals("冬季交友活动开始啦", text(square.getView(), R.id.tv_gonggong));
        assertEquals("广场11", firstRowText(squareList, R.id.tv_content));
        // Scrolling far past the end makes the list load its next page.
        squareList.getSuperRecyclerView().scrollBy(0, 100000);
        waitFor("the square's second page", () -> squareList.getData().size() > 10);
        assertEquals("广场1", ((DynamicEntity) squareList.getData().get(10)).getDynamicContent());
        // The eleventh row is not attached until scrolled to, and rowWithText only searches
        // attached rows, so scroll and idle first.
        squareList.getSuperRecyclerView().scrollToPosition(10);
        idle();
        // The container is shown because this post was published with a picture.
        assertTrue(rowWithText(squareList, "广场1").findViewById(R.id.llContainer).isShown());

        BravivioRecyclerView<?> circleList = list(fragment(main, FriendCircleFragment.class));
        waitFor("the friend circle", () -> circleList.getData().size() == 1);
        assertEquals("我的朋友圈", firstRowText(circleList, R.id.tv_content));

        TopicFragment tribe = openTribe(main, "雪乡", tribeId);
        BravivioRecyclerView<?> tribeList = list(tribe);
        waitFor("the tribe's feed", () -> tribeList.getData().size() == 1);
        assertEquals("部落里的话", firstRowText(tribeList, R.id.tv_content));
        // The same notice set with addNotice heads the tribe's feed as well as the square.
        assertEquals("冬季交友活动开始啦", text(tribe.getView(), R.id.tv_gonggong));
    }

    @Test
    public void publishWithTextAndPicturesShowsWhereItsTypeSays() throws Exception {
        Accounts.User author = newUser("作者");
        int tribeId = server.bjq.tribes.addDepart("冰湖", 0);
        MainActivity main = openTribePage(author);
        FriendCircleFragment circle = fragment(main, FriendCircleFragment.class);
        // The friend circle's publish button opens ReleaseActivity, which next() answers.
        circle.getView().findViewById(R.id.img_release).performClick();
        ReleaseActivity release = next();
        // With no text and no picture, publishing is refused with a toast.
        assertRefused(release, R.id.tv_release, "请填写发布内容");
        File picture = png("雪景.png", 40, 30);
        // The upload area opens the picture picker; pickPictures selects the file and confirm()
        // closes the step.
        release.findViewById(R.id.ll_upload).performClick();
        pickPictures(picture);
        confirm();
        type(release, R.id.et_content, "今天下雪了");
        click(release, R.id.tv_release);
        // Friend-circle posts need no audit, hence the plain success toast, unlike the tribe post
        // below.
        waitForToast("发布成功");
        BravivioRecyclerView<?> circleList = list(circle);
        waitFor("the post in the friend circle", () -> circleList.getData().size() == 1);
        assertEquals("今天下雪了", firstRowText(circleList, R.id.tv_content));
        DynamicEntity shown = (DynamicEntity) circleList.getData().get(0);
        // stored() reads the bytes the stub server kept at that URL; equal bytes show the picture
        // reached the server unchanged.
        assertArrayEquals(Files.readAllBytes(picture.toPath()), stored(shown.getDynamicFiles().get(0).getFilePathUrl()));
        // A friend-circle post must not appear among the square's posts.
        for (Object post : list(fragment(main, SquareFragment.class)).getData()) {
            assertNotEquals("今天下雪了", ((DynamicEntity) post).getDynamicContent());
        }

        openTribe(main, "冰湖", tribeId);
        // The tribe tab has its own publish button, and a post from there needs a topic.
        fragment(main, TribeItemFragment.class).getView().findViewById(R.id.img_release).performClick();
        release = next();
        type(release, R.id.et_content, "树洞开张");
        // Text alone is not enough here: a tribe post is refused until a topic is chosen.
        assertRefused(release, R.id.tv_release, "请选择动态话题");
        click(release, R.id.ll_topic);
        pickTopic("冰湖");
        assertEquals("冰湖", text(release, R.id.tv_topic));
        click(release, R.id.tv_release);
        // Tribe posts wait for audit, so the toast says so and the post is not shown at once.
        waitForToast("发布成功，请等待管理员审核");
        // The chief is appointed only after publishing, then lists waiting posts (dynamicState 0)
        // to find the new one.
        Accounts.User chief = newUser("酋长");
        server.bjq.tribes.makeChief(tribeId, chief.userId);
        List<?> waiting = (List<?>) server.callAs(chief, DYNAMIC + "auditDynamicByUser", "type", TRIBE, "dynamicState", 0, "departId", tribeId);
        assertEquals("树洞开张", ((Posts.DynamicView) waiting.get(0)).dynamicContent);
    }

    @Test
    public void openAPostToCommentReplyLikeAndUnlike() throws Exception {
        Accounts.User reader = newUser("读者");
        Accounts.User neighbour = newUser("邻居");
        int postId = publishAs(neighbour, SQUARE, 0, "看极光去");
        auditAs(manager(0), SQUARE, postId, 0, "允许发布");
        // parentId -1 makes this a top-level comment, so the post starts with one comment.
        server.callAs(neighbour, "/Server_BJQ/mobile/relation/comment/addComment", "commentContent", "沙发",
                "targetId", postId, "parentId", -1);
        MainActivity main = openTribePage(reader);
        BravivioRecyclerView<?> square = list(fragment(main, SquareFragment.class));
        waitFor("the post", () -> rowWithText(square, "看极光去") != null);
        rowWithText(square, "看极光去").performClick();
        DynamicDetailsActivity details = next();
        waitFor("the post's details", () -> "看极光去".equals(text(details, R.id.tv_content)));
        // The single comment seeded by the neighbour.
        assertEquals("1", text(details, R.id.tv_comment_count));

        // An empty comment is refused before anything is sent.
        assertRefused(details, R.id.img_send, "请输入评论内容");
        type(details, R.id.et_comment, "写得好");
        click(details, R.id.img_send);
        // The count goes from 1 to 2, and the new comment is the second row, after the seeded one.
        waitFor("the comment", () -> "2".equals(text(details, R.id.tv_comment_count)));
        ViewGroup comments = details.findViewById(R.id.ll_comment);
        assertEquals("写得好", ((TextView) comments.getChildAt(1).findViewById(R.id.tv_content)).getText().toString());

        // Replying to the first comment puts its author's name into the hint; a reply also raises
        // the total, to 3.
        comments.getChildAt(0).findViewById(R.id.tv_reply).performClick();
        assertEquals("评论：邻居", ((TextView) details.findViewById(R.id.et_comment)).getHint().toString());
        type(details, R.id.et_comment, "同意");
        click(details, R.id.img_send);
        waitFor("the reply", () -> "3".equals(text(details, R.id.tv_comment_count)));
        // Replies are nested under their parent comment, not added as top-level rows.
        ViewGroup replies = comments.getChildAt(0).findViewById(R.id.ll_level_meum);
        assertEquals("同意", ((TextView) replies.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());

        // The like button toggles: the first click likes and the name list starts with the reader.
        click(details, R.id.img_dynamic_zan);
        waitFor("the like", () -> "1".equals(text(details, R.id.tv_zan_count)));
        assertTrue(text(details, R.id.tv_zan_person).startsWith("读者"));
        // The square row behind the details screen picks up the new like and comment counts.
        waitFor("the square's counts", () -> "1".equals(firstRowText(square, R.id.tv_zan_count))
                && "3".equals(firstRowText(square, R.id.tv_comment_count)));
        // Reopening the post shows the like kept; a second click takes it back to 0.
        click(details, R.id.ll_back);
        rowWithText(square, "看极光去").performClick();
        DynamicDetailsActivity again = next();
        waitFor("the post's details again", () -> "1".equals(text(again, R.id.tv_zan_count)));
        click(again, R.id.img_dynamic_zan);
        waitFor("the like taken back", () -> "0".equals(text(again, R.id.tv_zan_count)));
    }

    @Test
    public void shareAPostWhereWeChatIsMissingAndQqNotOpen() throws Exception {
        Accounts.User reader = newUser("分享者");
        auditAs(manager(0), SQUARE, publishAs(newUser("邻居"), SQUARE, 0, "分享这条"), 0, "允许发布");
        MainActivity main = openTribePage(reader);
        BravivioRecyclerView<?> square = list(fragment(main, SquareFragment.class));
        waitFor("the post", () -> rowWithText(square, "分享这条") != null);
        rowWithText(square, "分享这条").performClick();
        DynamicDetailsActivity details = next();
        waitFor("the post's details", () -> "分享这条".equals(text(details, R.id.tv_content)));
        // The share screen shows the post's text; each target is refused with a toast.
        click(details, R.id.img_share);
        DynamicShareActivity share = next();
        assertEquals("分享这条", text(share, R.id.tv_dynamic_content));
        // Under Robolectric no WeChat client is installed, so both WeChat targets report it
        // missing.
        assertRefused(share, R.id.ll_share_wx, "您的设备未安装微信客户端");
        assertRefused(share, R.id.ll_share_wxfriend, "您的设备未安装微信客户端");
        // Both QQ targets answer that the feature is not yet open.
        assertRefused(share, R.id.ll_share_qq, "暂未开通");
        assertRefused(share, R.id.ll_share_qqZone, "暂未开通");
    }

    @Test
    public void applyToManageTheSquareOrToBeATribesChief() throws Exception {
        Accounts.User user = newUser("申请人");
        int freeTribe = server.bjq.tribes.addDepart("北极村", 0);
        int ledTribe = server.bjq.tribes.addDepart("驯鹿营地", 0);
        // This tribe already has a chief, so applying to lead it is refused below.
        server.bjq.tribes.makeChief(ledTribe, newUser("老酋长").userId);
        MainActivity main = openTribePage(user);
        fragment(main, SquareFragment.class).getView().findViewById(R.id.ll_manager).performClick();
        ApplyManagerActivity apply = next();
        // The phone field is filled from the user's own phone number.
        assertEquals(user.userPhone, text(apply, R.id.et_phone));
        // Clearing the phone makes confirm refuse; restoring it moves the refusal on to the city.
        type(apply, R.id.et_phone, "");
        assertRefused(apply, R.id.btn_confirm, "请填写您的手机号码");
        type(apply, R.id.et_phone, user.userPhone);
        assertRefused(apply, R.id.btn_confirm, "请选择你所在的城市");
        click(apply, R.id.ll_city);
        // Wheel indices 2 and 1 give 深圳市, as the next assertion shows.
        pickInWheels(2, 1);
        assertEquals("深圳市", text(apply, R.id.tv_city));
        click(apply, R.id.btn_confirm);
        waitForToast("申请已提交，请等待审核");
        assertTrue(apply.isFinishing());
        Map<String, String> sent = server.lastParams("/Server_BJQ/mobile/apply/addApply");
        // A square manager application is sent with applyType 2 and a tribe chief one with 0, as
        // the second half checks.
        assertEquals("2", sent.get("applyType"));
        assertEquals("深圳市", sent.get("userCity"));

        openTribe(main, "驯鹿营地", ledTribe).getView().findViewById(R.id.ll_manager).performClick();
        // The refusal is a toast only; no application screen opens.
        assertEquals("此部落已有部落酋长，不可申请", ShadowToast.getTextOfLatestToast());
        openTribe(main, "北极村", freeTribe).getView().findViewById(R.id.ll_manager).performClick();
        apply = next();
        click(apply, R.id.ll_city);
        // Wheel indices 0 and 0 give 北京市, as checked in the sent parameters below.
        pickInWheels(0, 0);
        // A tribe application also needs a topic, unlike the square one.
        assertRefused(apply, R.id.btn_confirm, "请选择话题");
        click(apply, R.id.ll_topic);
        pickTopic("北极村");
        click(apply, R.id.btn_confirm);
        waitForToast("申请已提交，请等待审核");
        sent = server.lastParams("/Server_BJQ/mobile/apply/addApply");
        assertEquals("0", sent.get("applyType"));
        // The chosen topic's tribe is sent as departId.
        assertEquals(String.valueOf(freeTribe), sent.get("departId"));
        assertEquals("北京市", sent.get("userCity"));
    }

    @Test
    public void auditCentrePassesOnePostRefusesOneWithAReasonAndListsThem() throws Exception {
        Accounts.User chief = newUser("审核酋长");
        int tribeId = server.bjq.tribes.addDepart("极光部落", 0);
        server.bjq.tribes.makeChief(tribeId, chief.userId);
        int passed = publishAs(newUser("作者甲"), TRIBE, tribeId, "请通过");
        publishAs(newUser("作者乙"), TRIBE, tribeId, "请驳回");
        MainActivity main = openTribePage(chief);
        openTribe(main, "极光部落", tribeId);
        View tribePage = fragment(main, TribeItemFragment.class).getView();
        // The badge counts the two posts still waiting for audit.
        waitFor("the audit badge", () -> "2".equals(((TextView) tribePage.findViewById(R.id.tv_shenhe_unread_count)).getText().toString()));
        tribePage.findViewById(R.id.img_shen).performClick();
        AuditCenterActivity centre = next();
        // Both tabs of the audit centre are looked up once; their lists update in place as posts
        // move.
        BravivioRecyclerView<?> waiting = list(fragment(centre, StayAuditFragment.class));
        BravivioRecyclerView<?> audited = list(fragment(centre, AlreadyAuditFragment.class));
        waitFor("the waiting posts", () -> waiting.getData().size() == 2);

        rowWithText(waiting, "请通过").findViewById(R.id.ll_agree).performClick();
        waitForToast("审核通过");
        // A passed post leaves the waiting list.
        waitFor("the passed post to leave", () -> waiting.getData().size() == 1);
        // The tribe feed, read back as the chief, now begins with the passed post.
        List<?> tribeFeed = (List<?>) server.callAs(chief, DYNAMIC + "showDynamic", "type", TRIBE, "departId", tribeId);
        assertEquals(passed, ((Posts.DynamicView) tribeFeed.get(0)).dynamicId);

        rowWithText(waiting, "请驳回").findViewById(R.id.ll_return).performClick();
        RejectPostActivity reject = next();
        // Refusing needs a reason; confirming before choosing one is refused.
        assertRefused(reject, R.id.btn_confirm, "请选择驳回理由");
        BravivioRecyclerView<?> reasons = reject.findViewById(R.id.recyclerView);
        rowWithText(reasons, "广告骚扰").performClick();
        // Lets the reason selection settle before confirming.
        idle();
        click(reject, R.id.btn_confirm);
        waitForToast("已驳回");
        // The reject screen closes itself after a successful refusal.
        assertTrue(reject.isFinishing());
        waitFor("the refused post to leave", () -> waiting.getData().isEmpty());
        waitFor("the audited posts", () -> audited.getData().size() == 2);
        // Audited rows show the outcome followed by the opinion: the chosen reason for a refusal
        // and the pass opinion for the other.
        assertEquals("已驳回：广告骚扰", ((TextView) rowWithText(audited, "请驳回").findViewById(R.id.tv_audit_state)).getText().toString());
        assertEquals("审核通过：允许发布", ((TextView) rowWithText(audited, "请通过").findViewById(R.id.tv_audit_state)).getText().toString());
    }

    @Test
    public void myPostsWaitingAndAuditedDeleteOneAndSendARefusedOneAgain() throws Exception {
        Accounts.User author = newUser("发帖人");
        int tribeId = server.bjq.tribes.addDepart("冰雪部落", 0);
        Accounts.User chief = manager(tribeId);
        // Three posts by the author: one left waiting, one passed and one refused with a picture,
        // so one is waiting and two are audited.
        publishAs(author, TRIBE, tribeId, "还在等");
        int passed = publishAs(author, TRIBE, tribeId, "已通过");
        auditAs(chief, TRIBE, passed, 0, "允许发布");
        int refused = publishAs(author, TRIBE, tribeId, "被驳回", "dynamicFiles[0]", png("冰雕.png", 40, 30));
        auditAs(chief, TRIBE, refused, 1, "广告骚扰");
        MainActivity main = openTribePage(author);
        openTribe(main, "冰雪部落", tribeId);
        fragment(main, TribeItemFragment.class).getView().findViewById(R.id.img_post).performClick();
        MyPostActivity myPosts = next();
        BravivioRecyclerView<?> waiting = list(fragment(myPosts, InReleasePostFragment.class));
        BravivioRecyclerView<?> audited = list(fragment(myPosts, InAuditPostFragment.class));
        waitFor("my posts", () -> waiting.getData().size() == 1 && audited.getData().size() == 2);
        // A waiting post is labelled as under review rather than with a reason.
        assertEquals("管理员努力审核中，请稍后……", firstRowText(waiting, R.id.tv_post_state));
        assertEquals("驳回原因：广告骚扰", ((TextView) rowWithText(audited, "被驳回").findViewById(R.id.tv_post_state)).getText().toString());

        // Deleting asks for confirmation first, then removes the post from the audited list.
        rowWithText(audited, "已通过").findViewById(R.id.ll_delete).performClick();
        confirm();
        waitForToast("删除成功");
        waitFor("the deleted post to leave", () -> audited.getData().size() == 1);

        // Editing a refused post reopens ReleaseActivity filled with its text, but the topic must
        // be chosen again.
        rowWithText(audited, "被驳回").findViewById(R.id.ll_modify).performClick();
        ReleaseActivity edit = next();
        assertEquals("被驳回", text(edit, R.id.et_content));
        type(edit, R.id.et_content, "改好了");
        assertRefused(edit, R.id.tv_release, "请选择动态话题");
        assertTrue(edit.findViewById(R.id.ll_topic).isShown());
        click(edit, R.id.ll_topic);
        pickTopic("冰雪部落");
        click(edit, R.id.tv_release);
        waitForToast("修改成功，请等待管理员审核");
        // The resubmitted post leaves the audited list because it is waiting again.
        waitFor("the edited post to leave the audited ones", () -> audited.getData().isEmpty());
        List<?> again = (List<?>) server.callAs(chief, DYNAMIC + "auditDynamicByUser", "type", TRIBE, "dynamicState", 0, "departId", tribeId);
        Posts.DynamicView sent = (Posts.DynamicView) again.get(0);
        assertEquals("改好了", sent.dynamicContent);
        // Only the text was edited, yet the resubmitted post keeps its one picture.
        assertEquals(1, sent.dynamicFiles.size());
    }

    @Test
    public void deputyChiefsListedRemovedAfterConfirmingAndAddedUpToFive() throws Exception {
        Accounts.User chief = newUser("鹿角酋长");
        int tribeId = server.bjq.tribes.addDepart("鹿角部落", 0);
        server.bjq.tribes.makeChief(tribeId, chief.userId);
        // Four deputies are added directly, leaving room for one more under the limit of five.
        for (int i = 1; i <= 4; i++) {
            server.callAs(chief, "/Server_BJQ/mobile/departManager/addManager", "userId", newUser("副酋长" + i).userId,
                    "departId", tribeId);
        }
        Accounts.User friend = newUser("候选人");
        // A contact request accepted by the candidate makes them the chief's friend, so they
        // appear in the friends list used to add deputies.
        server.callAs(chief, "/chat_server/mobile/easemob/contact/addContact", "sUserCode", friend.userCode, "markName", "候选人");
        Map<?, ?> request = (Map<?, ?>) ((List<?>) server.callAs(friend, "/chat_server/mobile/easemob/contact/checkContact")).get(0);
        server.callAs(friend, "/chat_server/mobile/easemob/contact/agreeContact", "contactId", request.get("contactId"));

        MainActivity main = openTribePage(chief);
        openTribe(main, "鹿角部落", tribeId);
        View tribePage = fragment(main, TribeItemFragment.class).getView();
        // The audit entry only appears once the page knows the user leads this tribe, so wait for
        // it.
        waitFor("the audit entry", () -> tribePage.findViewById(R.id.img_shen).isShown());
        tribePage.findViewById(R.id.img_shen).performClick();
        AuditCenterActivity centre = next();
        // The right-hand icon only gets an image once the centre is ready; waiting avoids clicking
        // a blank view.
        waitFor("the chiefs' entry", () -> centre.img_right.getDrawable() != null);
        centre.img_right.performClick();
        SetDeputyChiefActivity deputies = next();
        ViewGroup rows = deputies.findViewById(R.id.ll_chief_container);
        waitFor("the deputies", () -> rows.getChildCount() == 4);
        assertEquals("鹿角酋长", text(deputies, R.id.tv_name));
        // The label counts deputies against the limit of five.
        assertEquals("副酋长(4/5)", text(deputies, R.id.tv_chief_count));

        click(deputies, R.id.ll_add_chief);
        FrowardFriendsActivity friends = next();
        BravivioRecyclerView<?> friendList = friends.findViewById(R.id.recyclerView);
        waitFor("the friends", () -> rowWithText(friendList, "候选人") != null);
        rowWithText(friendList, "候选人").performClick();
        waitForToast("添加副酋长成功");
        waitFor("the fifth deputy", () -> rows.getChildCount() == 5);
        // With five deputies, adding is refused with a toast.
        assertRefused(deputies, R.id.ll_add_chief, "副酋长最多5人");

        // Clicking a deputy row asks for confirmation, then removes that deputy.
        rows.getChildAt(0).performClick();
        confirm();
        waitForToast("取消成功");
        waitFor("the deputy removed", () -> rows.getChildCount() == 4);
        assertEquals("副酋长(4/5)", text(deputies, R.id.tv_chief_count));
        // Removes the rest one by one; left is read before the click, so each wait looks for
        // exactly one fewer row.
        while (rows.getChildCount() > 0) {
            int left = rows.getChildCount();
            rows.getChildAt(0).performClick();
            confirm();
            waitFor("one deputy fewer", () -> rows.getChildCount() == left - 1);
        }
        assertEquals("副酋长(0/5)", text(deputies, R.id.tv_chief_count));
    }

    /**
     * Another user's device publishes a post (with the files given as name, file, …); answers its
     * id.
     */
    private static int publishAs(Accounts.User author, int type, int departId, String content, Object... files)
            throws Exception {
        // Fields go out as alternating name and value pairs; files are added as further pairs
        // after the content.
        List<Object> fields = new ArrayList<>(Arrays.asList("type", type, "departId", departId, "dynamicContent", content));
        fields.addAll(Arrays.asList(files));
        // addDynamic answers the new post's view, whose id is returned.
        return ((Posts.DynamicView) server.callAs(author, DYNAMIC + "addDynamic", fields.toArray())).dynamicId;
    }

    /**
     * A manager's device passes (state 0) or refuses (1) a post.
     */
    private static void auditAs(Accounts.User manager, int type, int postId, int state, String opinion) throws Exception {
        // Sends the post's id as targetId; the audit state is 0 to pass or 1 to refuse, with the
        // opinion as reason.
        server.callAs(manager, DYNAMIC + "auditDyname", "type", type, "targetId", postId, "auditState", state,
                "auditOpinion", opinion);
    }

    /**
     * A new manager of the square (departId 0), or the chief of the tribe.
     */
    private static Accounts.User manager(int departId) throws Exception {
        Accounts.User manager = newUser("管理员");
        // departId 0 means the square, whose manager is a public manager; any other id gets a
        // chief.
        if (departId == 0) {
            server.bjq.tribes.makePublicManager(manager.userId);
        } else {
            server.bjq.tribes.makeChief(departId, manager.userId);
        }
        return manager;
    }

    /**
     * Logs in and turns the main screen to its tribe page (广场, 朋友圈, 部落), leaving the profile
     * editor that a first login opens.
     */
    private MainActivity openTribePage(Accounts.User user) throws Exception {
        // Page 2 of the main pager is the tribe page holding the square, friend circle and tribe
        // tabs.
        MainActivity main = enter(user);
        ((BravivioViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(2);
        // Lets the tribe page's fragments attach, so lookups and lists find their views.
        idle();
        return main;
    }

    private static BravivioRecyclerView<?> list(Fragment fragment) {
        // Each feed fragment's view holds its list under the same id.
        return fragment.getView().findViewById(R.id.recyclerView);
    }

    private static String firstRowText(BravivioRecyclerView<?> list, int id) {
        // findViewByPosition answers null when row 0 is not laid out; the assertion turns that
        // into a clear message.
        View row = list.getSuperRecyclerView().getLayoutManager().findViewByPosition(0);
        assertNotNull("the first row is not shown", row);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The shown row of the list that holds the text.
     */
    private static View rowWithText(BravivioRecyclerView<?> list, String text) {
        // Only attached child rows are searched, so a row scrolled out of view gives null.
        RecyclerView rows = list.getSuperRecyclerView();
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (viewWithText(rows.getChildAt(i), text) != null) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Turns the tribe page to the tribe's tab and answers its feed.
     */
    private static TopicFragment openTribe(MainActivity main, String name, int departId) throws Exception {
        ((BravivioViewPager) main.findViewById(R.id.android_base_viewPager)).setCurrentItem(TRIBE);
        // The tribe tab lists tribes by name; clicking one opens its feed as a nested page.
        View tribes = fragment(main, TribeItemFragment.class).getView();
        find(tribes, name).performClick();
        idle();
        // Feeds sit two fragment levels down, so each child's children are searched for the
        // TopicFragment whose depart-id argument matches.
        for (Fragment fragment : fragment(main, TribeItemFragment.class).getChildFragmentManager().getFragments()) {
            for (Fragment page : fragment.getChildFragmentManager().getFragments()) {
                if (page instanceof TopicFragment && page.getArguments().getInt(TopicFragment.EXTRA_DEPART_ID) == departId) {
                    return (TopicFragment) page;
                }
            }
        }
        // Reached when no attached feed has that depart id.
        throw new AssertionError("no feed of " + name);
    }

    /**
     * Picks the tribe in the topic screen that was opened last.
     */
    private void pickTopic(String name) throws Exception {
        // next() answers the topic screen opened by the caller's click.
        TopicActivity topics = next();
        BravivioRecyclerView<?> list = topics.findViewById(R.id.recyclerView);
        // Waits for the topics to load before searching them by name.
        waitFor("the topics", () -> !list.getData().isEmpty());
        // Scrolls to the matching topic so its row is attached; with no break, the last match is
        // the one scrolled to.
        for (int i = 0; i < list.getData().size(); i++) {
            if (name.equals(((TribeTalkEntity) list.getData().get(i)).getDepartName())) {
                list.getSuperRecyclerView().scrollToPosition(i);
            }
        }
        idle();
        // Clicking the row picks the topic; idling lets the result reach the calling screen.
        rowWithText(list, name).performClick();
        idle();
    }
}
