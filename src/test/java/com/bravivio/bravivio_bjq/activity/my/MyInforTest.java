package com.bravivio.bravivio_bjq.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bravivio.bravivio_bjq.AppTestCase;
import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.activity.MainActivity;
import com.bravivio.bravivio_bjq.activity.contact.AddFriendPageActivity;
import com.bravivio.bravivio_bjq.activity.msg.ChatActivity;
import com.bravivio.stubserver.Accounts;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class MyInforTest extends AppTestCase {

    @Test
    public void aUsersProfileThenFollowAddAsFriendAndChat() throws Exception {
        Accounts.User me = newUser("访客");
        Accounts.User star = newUser("明星");
        Accounts.User fan = newUser("粉丝");
        // the star's own tag and picture, and a fan's gift
        post("/Server_BJQ/mobile/tag/addUserTag", new FormBody.Builder()
                .add("userCode", star.userCode).add("tagId", "1").build());
        byte[] png = Files.readAllBytes(new File("src/main/res/drawable-xhdpi/android_base_default_img.png").toPath());
        post("/Server_BJQ/mobile/album/addUserAlbum", new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("userCode", star.userCode)
                .addFormDataPart("album[0].albumImage", "me.png", RequestBody.create(MediaType.parse("image/png"), png)).build());
        server.accounts.credit(fan, 10);
        post("/Server_BJQ/mobile/gift/shopGift", new FormBody.Builder().add("userCode", fan.userCode)
                .add("bUserId", String.valueOf(star.userId)).add("giftId", "1").add("number", "1").build());

        AddFriendPageActivity found = search(logIn(me), star);
        MyInforActivity profile = openProfile(found);
        waitFor("the star's profile", () -> "明星".equals(text(profile, R.id.tv_nickname)));
        assertNotNull(findText(profile.findViewById(R.id.flexbox_tag_container), "阳光"));
        assertEquals("1份", text(profile, R.id.tv_gift_count));
        assertEquals(1, ((ViewGroup) profile.findViewById(R.id.ll_gift_container)).getChildCount());
        assertEquals(1, ((ViewGroup) profile.findViewById(R.id.ll_album_container)).getChildCount());

        click(profile, R.id.tv_follow);
        waitForToast("关注成功");
        assertEquals(View.GONE, profile.findViewById(R.id.tv_follow).getVisibility());

        waitFor("the stranger's button", () -> "加好友".equals(text(profile, R.id.tv_add_friend)));
        click(profile, R.id.tv_add_friend);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) find(prompt.getWindow().getDecorView(), EditText.class)).setText("星星");
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the friend request", () -> server.lastParams("/chat_server/mobile/easemob/contact/addContact") != null);
        assertEquals("星星", server.lastParams("/chat_server/mobile/easemob/contact/addContact").get("markName"));
        waitFor("the request answered", () -> !ShadowDialog.getLatestDialog().isShowing());
        click(profile, R.id.tv_add_friend);
        assertEquals("请不要重复加好友！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // once the star has agreed, the profile starts a chat
        String request = post("/chat_server/mobile/easemob/contact/checkContact", new FormBody.Builder()
                .add("userCode", star.userCode).build()).getJSONArray("data").getJSONObject(0).getString("contactId");
        post("/chat_server/mobile/easemob/contact/agreeContact", new FormBody.Builder()
                .add("userCode", star.userCode).add("contactId", request).build());
        MyInforActivity again = openProfile(found);
        waitFor("the friend's button", () -> "聊一聊".equals(text(again, R.id.tv_add_friend)));
        click(again, R.id.tv_add_friend);
        ChatActivity chat = next();
        waitFor("the chat with the star", () -> "星星".equals(text(chat, R.id.tv_title)));
    }

    /**
     * Finds the user by their account through the main screen's 更多 → 搜索.
     */
    private AddFriendPageActivity search(MainActivity main, Accounts.User user) throws Exception {
        click(main, R.id.ll_textRight);
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "搜索").performClick();
        Activity search = next();
        EditText field = search.findViewById(R.id.et_search);
        field.setText(user.userAccount);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("the user found", () -> {
            search.getWindow().getDecorView().requestLayout();
            idle();
            return findText(search.getWindow().getDecorView(), user.userNickName) != null;
        });
        View row = findText(search.getWindow().getDecorView(), user.userNickName);
        while (row.getId() != R.id.llItem) {
            row = (View) row.getParent();
        }
        row.performClick();
        return next();
    }

    private MyInforActivity openProfile(AddFriendPageActivity found) throws Exception {
        click(found, R.id.ll_user_info);
        return next();
    }

    /**
     * Sends a request to the server's endpoint, as another user's app does.
     */
    private static JSONObject post(String path, RequestBody body) throws Exception {
        Request request = new Request.Builder().url("http://203.0.113.10" + path).post(body).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            JSONObject answer = JSON.parseObject(response.body().string());
            assertEquals(answer.toString(), true, answer.getBooleanValue("success"));
            return answer;
        }
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View find(View view, Class<? extends View> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
