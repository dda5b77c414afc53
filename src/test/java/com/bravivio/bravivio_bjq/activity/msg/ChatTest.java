/*
 * Tests the chat screen for one-to-one and group conversations: sending each kind of message,
 * loading older history, recall, collection and forwarding, each checked on the sender's screen
 * and then again after logging in as a receiver. Rows are read back as short strings such as
 * "text:你好" or "image" by classifying each row's rendered content by the view ids it holds, and
 * assertRows waits until the list matches. The class's tall screen keeps a whole conversation laid
 * out, so every row has a view to inspect; the history test overrides it with a normal height.
 * Helpers write files in the base class's folder and drive the album, voice and forward pickers.
 */
package com.bravivio.bravivio_bjq.activity.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bravivio.android.base.views.list.BravivioSwipeRefreshRecyclerView;
import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.ScreenTestCase;
import com.bravivio.bravivio_bjq.activity.MainActivity;
import com.bravivio.stubserver.Accounts;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

/**
 * A tall screen, so that a whole conversation shows at once.
 */
@Config(qualifiers = "w360dp-h3000dp")
public class ChatTest extends ScreenTestCase {

    @Test
    public void openAFriendsChatAndAGroupChat() throws Exception {
        Accounts.User me = newUser("丙");
        Accounts.User friend = newUser("丁");
        Accounts.User member = newUser("戊");
        server.contacts.befriend(me, friend);
        server.chatGroups.create(me, "北极圈", friend, member);
        MainActivity main = logIn(me);
        ChatActivity chat = openFriendChat(main, "丁");
        // Once the friend's data loads, the title shows the name and the intimacy container holds
        // 5 children.
        waitFor("the friend's name and intimacy", () -> "丁".equals(text(chat, R.id.tv_title))
                && chat.ll_intimacy_container.getChildCount() == 5);
        chat.finish();
        ChatActivity group = openGroupChat(main, "北极圈");
        // The group title includes its member count, 3 for me, the friend and the member.
        waitFor("the group's name and size", () -> "北极圈（3）".equals(text(group, R.id.tv_title)));
        type(group, R.id.et_content, "大家好");
        click(group, R.id.ll_send_button);
        assertRows(group, Arrays.asList("text:大家好"));

        // Logging out of the chat client first lets the next login receive the messages as the
        // other user.
        EMClient.getInstance().logout(true);
        ChatActivity theirs = openGroupChat(logIn(member), "北极圈");
        assertRows(theirs, Arrays.asList("text:大家好"));
        // In a group chat each row shows the sender's nickname.
        waitFor("the sender's name", () -> "丙".equals(((TextView) row(theirs, 0).getRootView()
                .findViewById(R.id.tv_nickName)).getText().toString()));
    }

    @Test
    public void sendEachKindAndThePeerReceivesIt() throws Exception {
        Accounts.User me = newUser("甲");
        Accounts.User friend = newUser("乙");
        server.contacts.befriend(me, friend);
        ChatActivity chat = openFriendChat(logIn(me), "乙");
        // A send with an empty input adds no row, so the text typed next is row 0.
        click(chat, R.id.ll_send_button);
        type(chat, R.id.et_content, "你好");
        click(chat, R.id.ll_send_button);
        // The picks come in this order: normal photo, flash photo, video; a video skips the
        // confirm dialog.
        pick(chat, photo(), false);
        pick(chat, photo(), true);
        pick(chat, file("clip.mp4", new byte[64]), false);
        // The four rows are text, image, flash and video; the test waits for them all before
        // acting on row 1, the normal image.
        waitFor("the image row", () -> rows(chat).size() == 4);
        // the picture made a face, then sent from the face panel
        longClick(row(chat, 1).findViewById(R.id.android_base_tvMessageImage), "添加为表情");
        // The face panel shows the saved face only after a while, so each poll lays the screen out
        // again until its image view exists; a click on it sends a second image row.
        click(chat, R.id.ll_send_face);
        waitFor("the face", () -> {
            layout(chat);
            return chat.findViewById(R.id.android_base_imgFace) != null;
        });
        click(chat, R.id.android_base_imgFace);
        // A press of 1100 ms is shown in the voice row as 1".
        recordVoice(chat);
        click(chat, R.id.action_file);
        // The file picker's result is handed back by hand with the file's Uri, and the row then
        // shows the file's name.
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file("notes.txt", "北极圈".getBytes("UTF-8")))));
        click(chat, R.id.action_location);
        Activity place = next();
        // The location screen's input and send button are found as the first EditText and the
        // first Button under its decor view.
        views(place.getWindow().getDecorView(), EditText.class).get(0).setText("北京路1号");
        views(place.getWindow().getDecorView(), Button.class).get(0).performClick();
        // Eight rows in sending order; the second image is the face sent from the panel.
        List<String> kinds = Arrays.asList("text:你好", "image", "flash", "video", "image", "voice:1\"", "file:notes.txt",
                "location:北京路1号");
        assertRows(chat, kinds);

        EMClient.getInstance().logout(true);
        MainActivity main = logIn(friend);
        // The friend's main screen counts all eight messages as unread.
        waitFor("the unread count", () -> "新消息 8".equals(text(main, R.id.tv_new_message)));
        click(main, R.id.tv_new_message);
        ChatActivity theirs = openFriendChat(main, "甲");
        assertRows(theirs, kinds);
        // the flash photo shows once
        row(theirs, 2).findViewById(R.id.tvMessageImage).performClick();
        // The flash photo's viewer is built from the intent it was started with and then
        // destroyed, after which the row's image must be disabled.
        Robolectric.buildActivity(BravivioShowShanImageActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().destroy();
        waitFor("the flash photo used", () -> !row(theirs, 2).findViewById(R.id.tvMessageImage).isEnabled());
        theirs.finish();
        // Closing the chat clears the unread badge.
        waitFor("the count gone", () -> main.findViewById(R.id.tv_new_message).getVisibility() == View.GONE);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aLongConversationShowsTwentyAndTheOlderOnesAtTheTop() throws Exception {
        Accounts.User me = newUser("寅");
        Accounts.User friend = newUser("卯");
        server.contacts.befriend(me, friend);
        // The messages are sent 2 ms apart, so their send times differ and keep their order.
        for (int i = 1; i <= 25; i++) {
            EMMessage message = EMMessage.createTxtSendMessage("第" + i + "条", me.userCode);
            message.setAttribute("action", "text");
            EMClient.getInstance().chatManager().sendMessageFrom(friend.userCode, message);
            Thread.sleep(2);
        }
        ChatActivity chat = openFriendChat(logIn(me), "卯");
        BravivioSwipeRefreshRecyclerView<EMMessage> list = chat.findViewById(R.id.swipeRefreshRecyclerview);
        // The first load takes the newest 20, so the last row is message 25.
        waitFor("the newest twenty", () -> list.getData().size() == 20);
        assertEquals("text:第25条", rows(chat).get(rows(chat).size() - 1));
        // One scroll may not reach the top, so each poll scrolls up again until the other 5 have
        // loaded and message 1 is first.
        list.getSuperRecyclerView().scrollBy(0, -100000);
        waitFor("the older five", () -> {
            list.getSuperRecyclerView().scrollBy(0, -100000);
            return list.getData().size() == 25 && rows(chat).get(0).equals("text:第1条");
        });
    }

    @Test
    public void recallAMessage() throws Exception {
        Accounts.User me = newUser("己");
        Accounts.User friend = newUser("庚");
        server.contacts.befriend(me, friend);
        ChatActivity chat = openFriendChat(logIn(me), "庚");
        type(chat, R.id.et_content, "说错了");
        click(chat, R.id.ll_send_button);
        assertRows(chat, Arrays.asList("text:说错了"));
        // The recall replaces the row with a tip on both sides, worded for the sender and for the
        // receiver.
        longClick(row(chat, 0).findViewById(R.id.tvMessage), "撤回消息");
        assertRows(chat, Arrays.asList("tip:你撤回了一条消息"));

        EMClient.getInstance().logout(true);
        assertRows(openFriendChat(logIn(friend), "己"), Arrays.asList("tip:对方撤回了一条消息"));
    }

    @Test
    public void collectAMessageThenSendAndDeleteItInMyCollection() throws Exception {
        Accounts.User me = newUser("辛");
        Accounts.User friend = newUser("壬");
        server.contacts.befriend(me, friend);
        ChatActivity chat = openFriendChat(logIn(me), "壬");
        type(chat, R.id.et_content, "收藏我");
        click(chat, R.id.ll_send_button);
        pick(chat, photo(), false);
        assertRows(chat, Arrays.asList("text:收藏我", "image"));
        longClick(row(chat, 0).findViewById(R.id.tvMessage), "收藏");
        longClick(row(chat, 1).findViewById(R.id.android_base_tvMessageImage), "收藏");

        click(chat, R.id.action_collection);
        MyCollectionActivity collection = next();
        // The collection lists the later collected item first: the image, then the text.
        waitFor("the collected messages", () -> rows(collection, R.id.llContainer).equals(Arrays.asList("image", "text:收藏我")));
        // only a text goes out again
        longClick(collection.findViewById(R.id.llItem), "发送");
        // A collected image cannot be sent; a dialog says so and the chat stays the same.
        assertEquals("该类型赞不支持发送", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // The second child of the items' parent is the collected text, which goes out to the open
        // chat as a third row.
        longClick(((ViewGroup) collection.findViewById(R.id.llItem).getParent()).getChildAt(1), "发送");
        assertRows(chat, Arrays.asList("text:收藏我", "image", "text:收藏我"));

        click(chat, R.id.action_collection);
        MyCollectionActivity again = next();
        waitFor("the collected messages", () -> rows(again, R.id.llContainer).size() == 2);
        // Deleting the first item, the image, leaves only the text.
        longClick(again.findViewById(R.id.llItem), "删除");
        waitFor("the picture deleted", () -> rows(again, R.id.llContainer).equals(Arrays.asList("text:收藏我")));
    }

    @Test
    public void forwardAMessageToAFriendAndToAGroup() throws Exception {
        Accounts.User me = newUser("癸");
        Accounts.User friend = newUser("子");
        Accounts.User other = newUser("丑");
        server.contacts.befriend(me, friend);
        server.contacts.befriend(me, other);
        server.chatGroups.create(me, "转发群", other);
        ChatActivity chat = openFriendChat(logIn(me), "子");
        type(chat, R.id.et_content, "转给你们");
        click(chat, R.id.ll_send_button);
        assertRows(chat, Arrays.asList("text:转给你们"));

        // to a friend picked from the friends
        forward(chat, R.id.ll_select_friends, "丑");
        // to a group picked from the groups
        forward(chat, R.id.ll_select_group, "转发群");
        // to a conversation of the list
        longClick(row(chat, 0).findViewById(R.id.tvMessage), "转发");
        ForwardToActivity forwardTo = next();
        // The third forward picks the group straight from the forward screen's own list.
        send(forwardTo, "转发群");

        EMClient.getInstance().logout(true);
        MainActivity main = logIn(other);
        ChatActivity friendChat = openFriendChat(main, "癸");
        assertRows(friendChat, Arrays.asList("text:转给你们"));
        friendChat.finish();
        // The group receives the message twice, through the group picker and from the list, while
        // the other user's direct chat gets one copy.
        assertRows(openGroupChat(main, "转发群"), Arrays.asList("text:转给你们", "text:转给你们"));
    }

    /**
     * Forwards the chat's first message through the picker that the ForwardToActivity's header
     * opens, to the named target.
     */
    private void forward(ChatActivity chat, int picker, String target) throws Exception {
        longClick(row(chat, 0).findViewById(R.id.tvMessage), "转发");
        ForwardToActivity forwardTo = next();
        // The forward screen is laid out before its header is clicked.
        layout(forwardTo);
        click(forwardTo, picker);
        send(next(), target);
        // The forward screen must close once the picker has sent.
        assertTrue(forwardTo.isFinishing());
    }

    /**
     * Picks the target in the list of the screen and sends from the preview.
     */
    private void send(Activity screen, String target) throws Exception {
        View row = find(screen, target);
        // Climbs from the name to the clickable row, which carries one of the two row ids that
        // these lists use.
        while (row.getId() != R.id.ll_send_msg && row.getId() != R.id.android_base_llItem) {
            row = (View) row.getParent();
        }
        row.performClick();
        idle();
        // The send button of the preview dialog opened by the row click.
        latestDialog().findViewById(R.id.tv_send).performClick();
        idle();
        assertTrue(screen.isFinishing());
    }

    private File photo() throws Exception {
        // The bytes of a drawable from the app's own resources, so the file decodes as a real
        // picture.
        return file("photo.png", Files.readAllBytes(new File("src/main/res/drawable-xhdpi/android_base_default_img.png").toPath()));
    }

    private File file(String name, byte[] content) throws Exception {
        File file = new File(folder.getRoot(), name);
        Files.write(file.toPath(), content);
        return file;
    }

    /**
     * Picks the file in the album from the input bar, as a flash photo when asked.
     */
    private void pick(ChatActivity chat, File file, boolean flash) throws Exception {
        click(chat, R.id.ll_send_photo);
        pickPictures(file);
        // A video has no confirm dialog; a flash photo first takes the first item of the list
        // dialog, then confirms.
        if (!file.getName().endsWith(".mp4")) {
            if (flash) {
                ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
            }
            confirm();
        }
    }

    /**
     * Holds the voice panel's record button for a little more than a second.
     */
    private static void recordVoice(ChatActivity chat) throws Exception {
        click(chat, R.id.ll_send_voice);
        View button = chat.findViewById(R.id.flRecordVoice);
        // Both events share one down time, and the up event's time is 1100 ms later to match the
        // real sleep between them.
        long down = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Thread.sleep(1100);
        button.dispatchTouchEvent(MotionEvent.obtain(down, down + 1100, MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
    }

    /**
     * The rows of the chat list, oldest first, each told by its render's layout.
     */
    static List<String> rows(Activity chat) {
        List<String> kinds = new ArrayList<>();
        for (View content : contents(chat)) {
            kinds.add(kind(content));
        }
        return kinds;
    }

    /**
     * The messages that the screen's list renders into the containers of the id, top first.
     */
    static List<String> rows(Activity screen, int container) {
        layout(screen);
        List<String> kinds = new ArrayList<>();
        collectRows(screen.getWindow().getDecorView(), container, kinds);
        return kinds;
    }

    private static void collectRows(View view, int container, List<String> kinds) {
        // A matching container gives only its first child and is not searched any deeper; other
        // views are searched through all their children.
        if (view.getId() == container && ((ViewGroup) view).getChildCount() > 0) {
            kinds.add(kind(((ViewGroup) view).getChildAt(0)));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectRows(((ViewGroup) view).getChildAt(i), container, kinds);
            }
        }
    }

    static void assertRows(Activity chat, List<String> kinds) throws Exception {
        try {
            // On a timeout, assertEquals replaces the wait's failure with one showing the expected
            // and the actual rows.
            waitFor("the rows " + kinds, () -> rows(chat).equals(kinds));
        } catch (AssertionError e) {
            assertEquals(kinds, rows(chat));
        }
    }

    static View row(Activity chat, int index) {
        return contents(chat).get(index);
    }

    /**
     * The rendered contents of the chat list's rows, oldest first.
     */
    private static List<View> contents(Activity chat) {
        layout(chat);
        RecyclerView list = ((BravivioSwipeRefreshRecyclerView<?>) chat.findViewById(R.id.swipeRefreshRecyclerview)).getSuperRecyclerView();
        // Keys are negated adapter positions, so the map puts the highest position first; with the
        // newest message at position 0 this gives oldest first, and duplicate positions keep the
        // last view put.
        TreeMap<Integer, View> rows = new TreeMap<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            ViewGroup container = row.findViewById(R.id.chatContainer);
            // Children with no chatContainer, or with an empty one, give no row.
            if (container != null && container.getChildCount() > 0) {
                rows.put(-list.getChildAdapterPosition(row), container.getChildAt(0));
            }
        }
        return new ArrayList<>(rows.values());
    }

    private static String kind(View content) {
        // The checks run in a fixed order and the first id found wins, so content holding several
        // of these ids gets the earlier kind; android_base_tvMessage means a voice row only inside
        // a voice container and a tip otherwise.
        if (content.findViewById(R.id.tvMessage) != null) {
            return "text:" + ((TextView) content.findViewById(R.id.tvMessage)).getText();
        } else if (content.findViewById(R.id.tvMessageImage) != null) {
            return "flash";
        } else if (content.findViewById(R.id.android_base_imgPlay) != null) {
            return "video";
        } else if (content.findViewById(R.id.android_base_tvMessageImage) != null) {
            return "image";
        } else if (content.findViewById(R.id.android_base_llVoiceContainer) != null) {
            return "voice:" + ((TextView) content.findViewById(R.id.android_base_tvMessage)).getText();
        } else if (content.findViewById(R.id.tvContent) != null) {
            return "file:" + ((TextView) content.findViewById(R.id.tvContent)).getText();
        } else if (content.findViewById(R.id.tvMap) != null) {
            return "location:" + ((TextView) content.findViewById(R.id.tvMap)).getText();
        } else if (content.findViewById(R.id.android_base_tvMessage) != null) {
            return "tip:" + ((TextView) content.findViewById(R.id.android_base_tvMessage)).getText();
        }
        // Unknown content gives "?", which makes any row comparison fail and shows where.
        return "?";
    }
}
