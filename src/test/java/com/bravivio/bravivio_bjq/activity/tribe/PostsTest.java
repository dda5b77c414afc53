package com.bravivio.bravivio_bjq.activity.tribe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravivio.android.base.views.control.BravivioViewPager;
import com.bravivio.android.base.views.list.BravivioRecyclerView;
import com.bravivio.bravivio_bjq.AppTestCase;
import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.activity.MainActivity;
import com.bravivio.bravivio_bjq.fragment.FriendCircleFragment;
import com.bravivio.bravivio_bjq.fragment.SquareFragment;
import com.bravivio.bravivio_bjq.fragment.TopicFragment;
import com.bravivio.bravivio_bjq.fragment.TribeItemFragment;
import com.bravivio.bravivio_bjq.entity.DynamicEntity;
import com.bravivio.stubserver.Accounts;
import com.bravivio.stubserver.Posts;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.apache.commons.io.IOUtils;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

public class PostsTest extends AppTestCase {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static final String DYNAMIC = "/Server_BJQ/mobile/relation/dynamic/";
    private static final int SQUARE = 0, FRIEND_CIRCLE = 1, TRIBE = 2;
    /**
     * The server's first tribe, the first tab of the tribe page.
     */
    private static final int FIRST_TRIBE = 1;

    @Test
    public void browseTheSquareTheFriendCircleAndATribePagedWithTheTopNotice() throws Exception {
        Accounts.User reader = newUser("读者");
        Accounts.User neighbour = newUser("邻居");
        server.bjq.tribes.addNotice("冬季交友活动开始啦");
        for (int i = 1; i <= 11; i++) {
            publishAs(neighbour, SQUARE, 0, "广场" + i, true);
        }
        publishAs(neighbour, TRIBE, FIRST_TRIBE, "部落里的话", true);
        publishAs(reader, FRIEND_CIRCLE, 0, "我的朋友圈", false);

        MainActivity main = openTribePage(reader);
        SquareFragment square = fragment(main, SquareFragment.class);
        BravivioRecyclerView<?> squareList = list(square);
        waitFor("the square's first page", () -> squareList.getData().size() == 10);
        assertEquals("冬季交友活动开始啦", text(square, R.id.tv_gonggong));
        assertEquals("广场11", firstRowText(squareList, R.id.tv_content));
        squareList.getSuperRecyclerView().scrollBy(0, 100000);
        waitFor("the square's second page", () -> squareList.getData().size() == 11);

        BravivioRecyclerView<?> circleList = list(fragment(main, FriendCircleFragment.class));
        waitFor("the friend circle", () -> circleList.getData().size() == 1);
        assertEquals("我的朋友圈", firstRowText(circleList, R.id.tv_content));

        ((BravivioViewPager) main.findViewById(R.id.android_base_viewPager)).setCurrentItem(TRIBE);
        waitFor("the tribe tabs", () -> fragment(main, TopicFragment.class) != null);
        TopicFragment tribe = fragment(main, TopicFragment.class);
        BravivioRecyclerView<?> tribeList = list(tribe);
        waitFor("the tribe's feed", () -> tribeList.getData().size() == 1);
        assertEquals("部落里的话", firstRowText(tribeList, R.id.tv_content));
        assertEquals("冬季交友活动开始啦", text(tribe, R.id.tv_gonggong));
    }

    @Test
    public void publishWithTextAndPicturesShowsWhereItsTypeSays() throws Exception {
        Accounts.User author = newUser("作者");
        MainActivity main = openTribePage(author);
        FriendCircleFragment circle = fragment(main, FriendCircleFragment.class);
        circle.getView().findViewById(R.id.img_release).performClick();
        ReleaseActivity release = next();
        assertRefused(release, R.id.tv_release, "请填写发布内容");
        File picture = png("雪景.png");
        release.findViewById(R.id.ll_upload).performClick();
        pickPictures(picture);
        type(release, R.id.et_content, "今天下雪了");
        click(release, R.id.tv_release);
        waitForToast("发布成功");
        BravivioRecyclerView<?> circleList = list(circle);
        waitFor("the post in the friend circle", () -> circleList.getData().size() == 1);
        assertEquals("今天下雪了", firstRowText(circleList, R.id.tv_content));
        DynamicEntity shown = (DynamicEntity) circleList.getData().get(0);
        assertArrayEquals(Files.readAllBytes(picture.toPath()), download(shown.getDynamicFiles().get(0).getFilePathUrl()));
        assertEquals(0, list(fragment(main, SquareFragment.class)).getData().size());

        ((BravivioViewPager) main.findViewById(R.id.android_base_viewPager)).setCurrentItem(TRIBE);
        waitFor("the tribe page", () -> fragment(main, TribeItemFragment.class).getView().findViewById(R.id.img_release) != null);
        fragment(main, TribeItemFragment.class).getView().findViewById(R.id.img_release).performClick();
        release = next();
        type(release, R.id.et_content, "树洞开张");
        assertRefused(release, R.id.tv_release, "请选择动态话题");
        click(release, R.id.ll_topic);
        TopicActivity topics = next();
        waitFor("the topics", () -> rowWithText(topics.findViewById(R.id.recyclerView), "情感树洞") != null);
        rowWithText(topics.findViewById(R.id.recyclerView), "情感树洞").performClick();
        idle();
        assertEquals("情感树洞", text(release, R.id.tv_topic));
        click(release, R.id.tv_release);
        waitForToast("发布成功，请等待管理员审核");
        Accounts.User chief = newUser("酋长");
        server.bjq.tribes.makeChief(2, chief.userId);
        List<?> waiting = (List<?>) server.callAs(chief, DYNAMIC + "auditDynamicByUser", "type", TRIBE, "dynamicState", 0, "departId", 2);
        assertEquals("树洞开张", ((Posts.DynamicView) waiting.get(0)).dynamicContent);
    }

    @Test
    public void openAPostToCommentReplyLikeAndUnlike() throws Exception {
        Accounts.User reader = newUser("读者");
        Accounts.User neighbour = newUser("邻居");
        int postId = publishAs(neighbour, SQUARE, 0, "看极光去", true);
        server.callAs(neighbour, "/Server_BJQ/mobile/relation/comment/addComment", "commentContent", "沙发",
                "targetId", postId, "parentId", -1);
        MainActivity main = openTribePage(reader);
        BravivioRecyclerView<?> square = list(fragment(main, SquareFragment.class));
        waitFor("the post", () -> rowWithText(square, "看极光去") != null);
        rowWithText(square, "看极光去").performClick();
        DynamicDetailsActivity details = next();
        waitFor("the post's details", () -> "看极光去".equals(text(details, R.id.tv_content)));
        assertEquals("1", text(details, R.id.tv_comment_count));

        assertRefused(details, R.id.img_send, "请输入评论内容");
        type(details, R.id.et_comment, "写得好");
        click(details, R.id.img_send);
        waitFor("the comment", () -> "2".equals(text(details, R.id.tv_comment_count)));
        ViewGroup comments = details.findViewById(R.id.ll_comment);
        assertEquals("写得好", ((TextView) comments.getChildAt(1).findViewById(R.id.tv_content)).getText().toString());

        comments.getChildAt(0).findViewById(R.id.tv_reply).performClick();
        assertEquals("评论：邻居", ((TextView) details.findViewById(R.id.et_comment)).getHint().toString());
        type(details, R.id.et_comment, "同意");
        click(details, R.id.img_send);
        waitFor("the reply", () -> "3".equals(text(details, R.id.tv_comment_count)));
        ViewGroup replies = comments.getChildAt(0).findViewById(R.id.ll_level_meum);
        assertEquals("同意", ((TextView) replies.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());

        click(details, R.id.img_dynamic_zan);
        waitFor("the like", () -> "1".equals(text(details, R.id.tv_zan_count)));
        assertTrue(text(details, R.id.tv_zan_person).startsWith("读者"));
        waitFor("the square's counts", () -> "1".equals(firstRowText(square, R.id.tv_zan_count))
                && "3".equals(firstRowText(square, R.id.tv_comment_count)));
        click(details, R.id.img_dynamic_zan);
        waitFor("the like taken back", () -> "0".equals(text(details, R.id.tv_zan_count)));
    }

    @Test
    public void shareAPostWhereWeChatIsMissingAndQqNotOpen() throws Exception {
        Accounts.User reader = newUser("分享者");
        publishAs(newUser("邻居"), SQUARE, 0, "分享这条", true);
        MainActivity main = openTribePage(reader);
        BravivioRecyclerView<?> square = list(fragment(main, SquareFragment.class));
        waitFor("the post", () -> rowWithText(square, "分享这条") != null);
        rowWithText(square, "分享这条").performClick();
        DynamicDetailsActivity details = next();
        waitFor("the post's details", () -> "分享这条".equals(text(details, R.id.tv_content)));
        click(details, R.id.img_share);
        DynamicShareActivity share = next();
        assertEquals("分享这条", text(share, R.id.tv_dynamic_content));
        assertRefused(share, R.id.ll_share_wx, "您的设备未安装微信客户端");
        assertRefused(share, R.id.ll_share_wxfriend, "您的设备未安装微信客户端");
        assertRefused(share, R.id.ll_share_qq, "暂未开通");
        assertRefused(share, R.id.ll_share_qqZone, "暂未开通");
    }

    /**
     * Another user's device publishes a post, and (passed) a manager passes it; answers its id.
     */
    private static int publishAs(Accounts.User author, int type, int departId, String content, boolean passed)
            throws Exception {
        Posts.DynamicView post = (Posts.DynamicView) server.callAs(author, DYNAMIC + "addDynamic",
                "type", type, "departId", departId, "dynamicContent", content);
        if (passed && type != FRIEND_CIRCLE) {
            Accounts.User manager = newUser("管理员");
            if (type == SQUARE) {
                server.bjq.tribes.makePublicManager(manager.userId);
            } else {
                server.bjq.tribes.makeChief(departId, manager.userId);
            }
            server.callAs(manager, DYNAMIC + "auditDyname", "type", type, "targetId", post.dynamicId,
                    "auditState", 0, "auditOpinion", "允许发布");
        }
        return post.dynamicId;
    }

    /**
     * Logs in and turns the main screen to its tribe page (广场, 朋友圈, 部落), leaving the profile
     * editor that a first login opens.
     */
    private MainActivity openTribePage(Accounts.User user) throws Exception {
        MainActivity main = logIn(user);
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ((BravivioViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(2);
        idle();
        return main;
    }

    private static <F extends Fragment> F fragment(MainActivity main, Class<F> type) {
        return fragment(main.getSupportFragmentManager(), type);
    }

    private static <F extends Fragment> F fragment(FragmentManager manager, Class<F> type) {
        for (Fragment fragment : manager.getFragments()) {
            F found = type.isInstance(fragment) ? type.cast(fragment) : fragment(fragment.getChildFragmentManager(), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static BravivioRecyclerView<?> list(Fragment fragment) {
        return fragment.getView().findViewById(R.id.recyclerView);
    }

    private static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    private static String firstRowText(BravivioRecyclerView<?> list, int id) {
        View row = list.getSuperRecyclerView().getLayoutManager().findViewByPosition(0);
        assertNotNull("the first row is not shown", row);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private void pickPictures(File... pictures) throws Exception {
        Activity album = next();
        Intent picked = new Intent();
        ClipData clip = ClipData.newRawUri(null, Uri.fromFile(pictures[0]));
        for (int i = 1; i < pictures.length; i++) {
            clip.addItem(new ClipData.Item(Uri.fromFile(pictures[i])));
        }
        picked.setClipData(clip);
        shadowOf(album).receiveResult(shadowOf(album).getNextStartedActivity(), Activity.RESULT_OK, picked);
        idle();
    }

    private File png(String name) throws Exception {
        File file = folder.newFile(name);
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    private static byte[] download(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return IOUtils.toByteArray(in);
        }
    }

    private static void assertRefused(Activity activity, int button, String message) {
        ShadowToast.reset();
        click(activity, button);
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    /**
     * The shown row of the list that holds the text.
     */
    private static View rowWithText(BravivioRecyclerView<?> list, String text) {
        RecyclerView rows = list.getSuperRecyclerView();
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (holdsText(rows.getChildAt(i), text)) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean holdsText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (holdsText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
