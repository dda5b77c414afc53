/*
 * Screen tests for editing one's own profile. They cover the avatar through the crop, each text
 * field, the fields required before leaving, the album limit and deletion, tags and hobbies, and
 * the real-name check. Each test checks both the values the stub server keeps, on `Accounts.User`
 * or its profiles view, and the text the app shows. `names` and `texts` turn a server list and a
 * shown box into string lists so they can be compared in order. `pressBack` sends a whole back key
 * press.
 */
package com.bravivio.bravivio_bjq.activity.my;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bravivio.android.base.activity.image.BravivioCropImageActivity;
import com.bravivio.android.base.views.control.BravivioViewPager;
import com.bravivio.android.base.views.list.BravivioRecyclerView;
import com.bravivio.bravivio_bjq.BJQApplication;
import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.ScreenTestCase;
import com.bravivio.bravivio_bjq.activity.MainActivity;
import com.bravivio.bravivio_bjq.entity.UserAlbumEntity;
import com.bravivio.bravivio_bjq.fragment.SquareFragment;
import com.bravivio.stubserver.Accounts;
import com.bravivio.stubserver.Profiles;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProfileTest extends ScreenTestCase {

    /**
     * Native graphics let the stored picture be decoded and measured.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void changeTheAvatarThroughTheAlbumAndTheCrop() throws Exception {
        Accounts.User user = newUser("换头像");
        // A first login opens the profile editor, which `next` returns.
        logIn(user);
        EditUserInfoActivity editor = next();
        click(editor, R.id.ll_head);
        pickPictures(png("头像.png", 80, 60));
        BravivioCropImageActivity crop = next();
        // The first button in the crop screen's content confirms the crop.
        views(crop.findViewById(android.R.id.content), Button.class).get(0).performClick();
        waitForToast("修改成功");
        assertNotNull(user.userHeadImg);
        String shownUrl = BJQApplication.getInstance().getUserInfo().getUserHeadImgUrl();
        byte[] kept = stored(shownUrl);
        // The 80×60 picture is stored 60 wide after the crop, read back through the URL the app
        // keeps for the user.
        assertEquals(60, BitmapFactory.decodeByteArray(kept, 0, kept.length).getWidth());
    }

    @Test
    public void changeTheProfileEachFieldKeptByTheServerAndShownAgain() throws Exception {
        Accounts.User user = newUser("小雪");
        click(openProfilePage(user), R.id.ll_imgRight);
        EditUserInfoActivity editor = next();
        click(editor, R.id.ll_nickname);
        answer("北极熊");
        waitFor("the nickname", () -> "北极熊".equals(text(editor, R.id.tv_nickname)));
        click(editor, R.id.ll_age);
        answer("25");
        waitFor("the age", () -> "25岁".equals(text(editor, R.id.tv_age)));
        click(editor, R.id.ll_person_height);
        answer("180");
        waitFor("the height", () -> "180cm".equals(text(editor, R.id.tv_person_height)));
        click(editor, R.id.ll_age);
        // An age of 0 is refused with an alert, and the earlier 25 stays, as the final checks
        // show.
        answer("0");
        waitFor("the refusal", () -> "请输入正确的年龄".equals(latestAlert()));
        click(editor, R.id.ll_weight);
        answer("70");
        waitFor("the weight", () -> "70kg".equals(text(editor, R.id.tv_weight)));
        click(editor, R.id.ll_person_sign);
        // Clearing toasts makes sure the toast read next comes from the empty signature.
        ShadowToast.reset();
        answer("");
        assertEquals("请输入签名", ShadowToast.getTextOfLatestToast());
        click(editor, R.id.ll_person_sign);
        answer("冰天雪地");
        waitFor("the signature", () -> "冰天雪地".equals(text(editor, R.id.tv_person_sign)));
        click(editor, R.id.ll_location_city);
        // Wheel positions 2 and 2 give "珠海市", which is kept by the server and shown.
        pickInWheels(2, 2);
        settle();
        assertEquals("珠海市", user.userCity);
        assertEquals("珠海市", text(editor, R.id.tv_city));
        click(editor, R.id.ll_sex);
        // Choosing woman makes the server keep sex 1.
        latestDialog().findViewById(R.id.tv_woman).performClick();
        // the editor refuses a second change once it has the server's answer
        settle();
        assertEquals(1, user.userSex);
        assertEquals("女", text(editor, R.id.tv_sex));
        ShadowToast.reset();
        click(editor, R.id.ll_sex);
        assertEquals("性别不可重复修改", ShadowToast.getTextOfLatestToast());

        assertEquals("北极熊", user.userNickName);
        assertEquals(25, user.userAge);
        assertEquals(180, user.userHeight);
        assertEquals(70, user.userWeight);
        assertEquals("冰天雪地", user.userSign);
    }

    @Test
    public void leavingTheEditorIsRefusedWhileTheProfileIsIncomplete() throws Exception {
        Accounts.User user = newUser("未完善");
        // Only the avatar is set here, so sex, age and city are still missing.
        server.callAs(user, "/Server_BJQ/mobile/user/editUserInfo", "userHeadImg", png("旧头像.png", 40, 40));
        logIn(user);
        EditUserInfoActivity editor = next();
        // Both the back view and the back key are refused while any required field is missing.
        assertRefused(editor, R.id.ll_back, "请完善头像、昵称、性别、年龄和所在城市");
        pressBack(editor);
        assertFalse(editor.isFinishing());
        click(editor, R.id.ll_sex);
        latestDialog().findViewById(R.id.tv_man).performClick();
        settle();
        assertEquals(0, user.userSex);
        click(editor, R.id.ll_age);
        answer("30");
        settle();
        assertEquals(30, user.userAge);
        // Still refused after sex and age, because the city is missing.
        assertRefused(editor, R.id.ll_back, "请完善头像、昵称、性别、年龄和所在城市");
        click(editor, R.id.ll_location_city);
        // Wheel positions 0 and 0 give "北京市"; with that the back key finishes the editor.
        pickInWheels(0, 0);
        settle();
        assertEquals("北京市", user.userCity);
        pressBack(editor);
        assertTrue(editor.isFinishing());
    }

    @Test
    public void myAlbumTakesAtMostFivePicturesAndDeletesTheMarkedOne() throws Exception {
        Accounts.User user = newUser("相册主人");
        logIn(user);
        EditUserInfoActivity editor = next();
        click(editor, R.id.ll_album);
        MyAlbumActivity album = next();
        BravivioRecyclerView<?> grid = album.findViewById(R.id.recyclerView);
        click(album, R.id.img_right);
        // Six pictures picked at once leave five in the grid.
        pickPictures(png("1.png", 20, 20), png("2.png", 20, 20), png("3.png", 20, 20), png("4.png", 20, 20),
                png("5.png", 20, 20), png("6.png", 20, 20));
        waitForToast("上传成功");
        waitFor("five pictures", () -> grid.getData().size() == 5);
        click(album, R.id.img_right);
        // A seventh picture is refused by the server.
        pickPictures(png("7.png", 20, 20));
        // The upload's progress is an alert too: wait for the server's refusal itself.
        waitFor("the refusal", () -> "相册最多5张图片，还可上传0张".equals(latestAlert())
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The server keeps the five pictures as well.
        assertEquals(5, ((List<?>) server.bjq.profiles.view(user).get("userAlbum")).size());

        RecyclerView rows = grid.getSuperRecyclerView();
        // A long click on a picture brings up the delete marks used next.
        rows.getChildAt(0).findViewById(R.id.img_album).performLongClick();
        idle();
        // The id is read from the data at the same position as the row whose mark is clicked.
        int marked = ((UserAlbumEntity) grid.getData().get(1)).getAlbumId();
        rows.getChildAt(1).findViewById(R.id.img_delete).performClick();
        // The right-hand button then deletes the marked picture.
        click(album, R.id.img_right);
        waitForToast("删除成功");
        waitFor("four pictures", () -> grid.getData().size() == 4);
        for (Object kept : (List<?>) server.bjq.profiles.view(user).get("userAlbum")) {
            assertNotEquals(marked, ((Profiles.AlbumView) kept).albumId);
        }
        // The app's cached user info drops the picture too.
        assertEquals(4, BJQApplication.getInstance().getUserInfo().getUserAlbum().size());
    }

    @Test
    public void pickTagsAndHobbiesAndAddACustomTagShownOnTheProfilePage() throws Exception {
        Accounts.User user = newUser("有标签");
        MyInforActivity profile = openProfilePage(user);
        click(profile, R.id.ll_imgRight);
        EditUserInfoActivity editor = next();
        click(editor, R.id.ll_myTag);
        MyTagsActivity tags = next();
        View tagBox = tags.findViewById(R.id.flbox_my_tag);
        // The tags load asynchronously.
        waitFor("the tags", () -> ((ViewGroup) tagBox).getChildCount() > 0);
        viewWithText(tagBox, "幽默").performClick();
        viewWithText(tagBox, "吃货").performClick();
        // Each tap is saved at the server at once; tapping a picked tag again unpicks it.
        waitFor("two tags", () -> names(user, "userTag", "tagName").size() == 2);
        viewWithText(tagBox, "吃货").performClick();
        waitFor("the tag unpicked", () -> names(user, "userTag", "tagName").equals(Arrays.asList("幽默")));
        click(tags, R.id.tv_customer_tag);
        // Clearing toasts makes sure the empty-name toast is the one read.
        ShadowToast.reset();
        answer("");
        assertEquals("不可为空！", ShadowToast.getTextOfLatestToast());
        click(tags, R.id.tv_customer_tag);
        answer("滑雪");
        waitForToast("添加成功");
        waitFor("the custom tag", () -> names(user, "userTag", "tagName").equals(Arrays.asList("幽默", "滑雪")));
        waitFor("the custom tag shown", () -> texts(tagBox).contains("滑雪"));
        // A custom tag that has been added is shown already picked.
        assertTrue(viewWithText(tagBox, "滑雪").isSelected());

        click(editor, R.id.ll_aihao);
        HobbyActivity hobbies = next();
        View hobbyBox = hobbies.findViewById(R.id.flbox_my_hobby);
        waitFor("the hobbies", () -> ((ViewGroup) hobbyBox).getChildCount() > 0);
        viewWithText(hobbyBox, "音乐").performClick();
        viewWithText(hobbyBox, "电影").performClick();
        waitFor("two hobbies", () -> names(user, "userInterest", "interestName").size() == 2);
        viewWithText(hobbyBox, "电影").performClick();
        waitFor("the hobby unpicked", () -> names(user, "userInterest", "interestName").equals(Arrays.asList("音乐")));
        // Leaving and reopening the hobbies checks that the kept choice is shown picked, and can
        // be unpicked and picked again.
        click(hobbies, R.id.ll_back);
        click(editor, R.id.ll_aihao);
        View hobbiesAgain = ((HobbyActivity) next()).findViewById(R.id.flbox_my_hobby);
        waitFor("the hobbies again", () -> texts(hobbiesAgain).contains("音乐") && viewWithText(hobbiesAgain, "音乐").isSelected());
        viewWithText(hobbiesAgain, "音乐").performClick();
        waitFor("the kept hobby unpicked", () -> names(user, "userInterest", "interestName").isEmpty());
        viewWithText(hobbiesAgain, "音乐").performClick();
        waitFor("the kept hobby picked again", () -> names(user, "userInterest", "interestName").equals(Arrays.asList("音乐")));

        // The profile page opened at the start must show the new tags and hobbies without being
        // reopened.
        View info = profile.findViewById(R.id.infoView);
        waitFor("the profile's tags", () -> texts(info.findViewById(R.id.flbox_tag)).equals(Arrays.asList("幽默", "滑雪"))
                && texts(info.findViewById(R.id.flbox_hobby)).equals(Arrays.asList("音乐")));
    }

    @Test
    public void realNameCheckFromTheApplicationRefusesEachMissingPartThenIsKept() throws Exception {
        Accounts.User user = newUser("实名者");
        MainActivity main = enter(user);
        ((BravivioViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(2);
        idle();
        // The square page's manager view opens a screen whose `ll_renzheng` leads to the real-name
        // form.
        fragment(main, SquareFragment.class).getView().findViewById(R.id.ll_manager).performClick();
        click(next(), R.id.ll_renzheng);
        RealnameActivity realName = next();
        // The missing parts are refused in this order: front picture, back picture, name, then ID
        // number.
        assertRefused(realName, R.id.btn_confirm, "请上传身份证正面");
        File front = png("正面.png", 30, 20);
        click(realName, R.id.img_IDA);
        pickPictures(front);
        assertRefused(realName, R.id.btn_confirm, "请上传身份证反面");
        click(realName, R.id.img_IDB);
        pickPictures(png("反面.png", 30, 20));
        assertRefused(realName, R.id.btn_confirm, "请输入真实姓名");
        type(realName, R.id.et_real_name, "林雪");
        assertRefused(realName, R.id.btn_confirm, "请输入身份证号码");
        type(realName, R.id.et_ID_card, "11010519491231002X");
        click(realName, R.id.btn_confirm);
        waitForToast("提交成功，请等待审核");
        assertTrue(realName.isFinishing());
        Profiles.TruthView kept = (Profiles.TruthView) server.callAs(user, "/Server_BJQ/mobile/usertruth/showUserTruth");
        assertEquals("林雪", kept.userTruthName);
        assertEquals("11010519491231002X", kept.userIDCard);
        // The check is kept with the state "审核中".
        assertEquals("审核中", kept.truthStateStr);
        // The front picture is stored byte for byte as picked.
        assertArrayEquals(Files.readAllBytes(front.toPath()), stored(kept.userIDCardA));
        assertNotNull(kept.userIDCardB);
    }

    /**
     * Logs in, leaves the editor a first login opens, and opens one's own profile page (更多,
     * 我的资料).
     */
    private MyInforActivity openProfilePage(Accounts.User user) throws Exception {
        return fromMenu(enter(user), "我的资料");
    }

    private static void pressBack(Activity activity) {
        // Both down and up are sent: Android's default back handling runs on the up event of a
        // press that began with a down.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /**
     * The names of the user's tags or interests as the server keeps them.
     */
    private static List<String> names(Accounts.User user, String list, String name) {
        List<String> names = new ArrayList<>();
        for (Object item : (List<?>) server.bjq.profiles.view(user).get(list)) {
            // `String.valueOf` turns an item that does not convert to a JSON object into the text
            // "null".
            names.add(String.valueOf(JSON.toJSON(item) instanceof JSONObject ? ((JSONObject) JSON.toJSON(item)).get(name) : null));
        }
        return names;
    }

    private static List<String> texts(View box) {
        List<String> texts = new ArrayList<>();
        // The order is the order `views` returns, and the tag test's equality checks depend on it.
        for (TextView view : views(box, TextView.class)) {
            texts.add(view.getText().toString());
        }
        return texts;
    }
}
