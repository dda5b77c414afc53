package com.bravivio.bravivio_bjq.activity.msg;

import static org.junit.Assert.assertEquals;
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.bravivio.android.base.views.list.BravivioSwipeRefreshRecyclerView;
import com.bravivio.bravivio_bjq.AppTestCase;
import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.activity.MainActivity;
import com.bravivio.stubserver.Accounts;
import com.hyphenate.chat.EMClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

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
public class ChatTest extends AppTestCase {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void sendEachKindAndThePeerReceivesIt() throws Exception {
        Accounts.User me = newUser("甲");
        Accounts.User friend = newUser("乙");
        server.contacts.befriend(me.userCode, friend.userCode);
        ChatActivity chat = openFriendChat(logIn(me), "乙");
        click(chat, R.id.ll_send_button);
        type(chat, R.id.et_content, "你好");
        click(chat, R.id.ll_send_button);
        File png = file("photo.png", Files.readAllBytes(new File("src/main/res/drawable-xhdpi/android_base_default_img.png").toPath()));
        pick(chat, png, false);
        pick(chat, png, true);
        pick(chat, file("clip.mp4", new byte[64]), false);
        waitFor("the image row", () -> rows(chat).size() == 4);
        // the picture made a face, then sent from the face panel
        longClick(row(chat, 1).findViewById(R.id.android_base_tvMessageImage), "添加为表情");
        click(chat, R.id.ll_send_face);
        waitFor("the face", () -> {
            layout(chat);
            return chat.findViewById(R.id.android_base_imgFace) != null;
        });
        click(chat, R.id.android_base_imgFace);
        recordVoice(chat);
        click(chat, R.id.action_file);
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file("notes.txt", "北极圈".getBytes("UTF-8")))));
        click(chat, R.id.action_location);
        Activity place = next();
        ((EditText) find(place.getWindow().getDecorView(), EditText.class)).setText("北京路1号");
        find(place.getWindow().getDecorView(), Button.class).performClick();
        List<String> kinds = Arrays.asList("text:你好", "image", "flash", "video", "image", "voice:1\"", "file:notes.txt",
                "location:北京路1号");
        assertRows(chat, kinds);

        EMClient.getInstance().logout(true);
        MainActivity main = logIn(friend);
        waitFor("the unread count", () -> "新消息 8".equals(text(main, R.id.tv_new_message)));
        click(main, R.id.tv_new_message);
        ChatActivity theirs = openFriendChat(main, "甲");
        assertRows(theirs, kinds);
        theirs.finish();
        waitFor("the count gone", () -> main.findViewById(R.id.tv_new_message).getVisibility() == View.GONE);
    }

    /**
     * Opens the friend's chat from the 好友 page: the default friend group, then the friend.
     */
    private ChatActivity openFriendChat(MainActivity main, String name) throws Exception {
        ExpandableListView list = main.findViewById(R.id.expandableListview);
        waitFor("the friend groups", () -> list.getExpandableListAdapter().getGroupCount() > 0);
        layout(main);
        list.performItemClick(list.getChildAt(0), 0, 0);
        waitFor("the friends", () -> {
            layout(main);
            return findText(list, name) != null;
        });
        View row = findText(list, name);
        while (row.getId() != R.id.llItem) {
            row = (View) row.getParent();
        }
        row.performClick();
        return next();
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
        Activity album = next();
        if (flash) {
            find(album.getWindow().getDecorView(), CheckBox.class).performClick();
        }
        shadowOf(album).receiveResult(shadowOf(album).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file)));
        idle();
    }

    /**
     * Holds the voice panel's record button for a little more than a second.
     */
    private static void recordVoice(ChatActivity chat) throws Exception {
        click(chat, R.id.ll_send_voice);
        View button = chat.findViewById(R.id.flRecordVoice);
        long down = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Thread.sleep(1100);
        button.dispatchTouchEvent(MotionEvent.obtain(down, down + 1100, MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
    }

    /**
     * Long-presses the view and picks the item of the menu it shows.
     */
    private static void longClick(View view, String item) {
        view.performLongClick();
        idle();
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item).performClick();
        idle();
    }

    static void layout(Activity activity) {
        activity.getWindow().getDecorView().requestLayout();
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

    static void assertRows(Activity chat, List<String> kinds) throws Exception {
        try {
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
        TreeMap<Integer, View> rows = new TreeMap<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            ViewGroup container = row.findViewById(R.id.chatContainer);
            if (container != null && container.getChildCount() > 0) {
                rows.put(-list.getChildAdapterPosition(row), container.getChildAt(0));
            }
        }
        return new ArrayList<>(rows.values());
    }

    private static String kind(View content) {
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
        return "?";
    }

    static View findText(View view, String text) {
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

    static View find(View view, Class<? extends View> type) {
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
