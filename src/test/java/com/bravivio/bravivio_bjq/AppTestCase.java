package com.bravivio.bravivio_bjq;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.bravivio.android.base.AIntent;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bravivio.bravivio_bjq.activity.MainActivity;
import com.bravivio.bravivio_bjq.activity.msg.ChatActivity;
import com.bravivio.stubserver.Accounts;
import com.bravivio.stubserver.StubServer;
import com.hyphenate.chat.EMClient;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs the app as Android would (BJQApplication from the manifest, then its screens) against the
 * server stand-in, and drives the screens as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    private static final AtomicInteger phones = new AtomicInteger((int) (System.nanoTime() % 1000000));
    protected static StubServer server;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
    }

    /**
     * The next test starts the app as a new process does, with a new EventBus: the screens and
     * listeners that this test's app registered (BJQApplication registers some at each start)
     * receive nothing of the next one's.
     */
    @After
    public void dropTheEventBus() throws Exception {
        Field instance = EventBus.class.getDeclaredField("defaultInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * A phone number no test has used yet.
     */
    protected static String newPhone() {
        return "139" + String.format("%08d", phones.incrementAndGet() % 100000000);
    }

    /**
     * A registered user, with a chat account, as registering makes them.
     */
    protected static Accounts.User newUser(String nickName) throws Exception {
        Accounts.User user = server.accounts.create(newPhone(), "secret12", nickName);
        EMClient.getInstance().createAccount(user.userCode, "EM_PASSWORD_PLACEHOLDER");
        return user;
    }

    /**
     * Logs the user in from the launcher and opens the main screen.
     */
    protected MainActivity logIn(Accounts.User user) throws Exception {
        Activity login = launch();
        type(login, R.id.et_phone, user.userPhone);
        type(login, R.id.et_password, user.userPassword);
        click(login, R.id.btn_login);
        waitFor("logging in", login::isFinishing);
        return next();
    }

    /**
     * Opens the launcher activity of the manifest.
     */
    protected Activity launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        return open(main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name));
    }

    /**
     * Opens the screen that the app started last (by its class or by its action).
     */
    protected <T extends Activity> T next() throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        if (intent.getComponent() == null) {
            ResolveInfo screen = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            assertNotNull("no screen answers " + intent, screen);
            intent.setClassName(screen.activityInfo.packageName, screen.activityInfo.name);
        }
        return open(intent);
    }

    @SuppressWarnings("unchecked")
    protected <T extends Activity> T open(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        idle();
        return screen.get();
    }

    /**
     * Closes the screens the test opened: the bus outlives a test, so a screen left open would
     * keep receiving the next test's events; a progress left showing would outlive its looper.
     */
    @After
    public void closeScreens() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (!screens.get(i).get().isDestroyed()) {
                screens.get(i).pause().stop().destroy();
            }
        }
        screens.clear();
        AIntent.doHideProgress();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the app work (its requests reach the server, their answers the screens) until the
     * condition holds.
     */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("waited in vain for " + what);
    }

    /**
     * Waits until the app shows the toast.
     */
    protected static void waitForToast(final String text) throws Exception {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view to click", view);
        view.performClick();
        idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Calls an endpoint of the server stand-in as the user's own device does, with the fields
     * given as name, value, …, for what happens on another device or what the app has no screen
     * for; fails unless it succeeds, else answers its JSON.
     */
    protected static JSONObject post(Accounts.User user, String path, Object... fields) throws Exception {
        StringBuilder body = new StringBuilder("userId=" + user.userId + "&userCode=" + user.userCode);
        for (int i = 0; i + 1 < fields.length; i += 2) {
            body.append('&').append(fields[i]).append('=').append(URLEncoder.encode(String.valueOf(fields[i + 1]), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL("http://203.0.113.10" + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        String text = new String(org.apache.commons.io.IOUtils.toByteArray(connection.getInputStream()), StandardCharsets.UTF_8);
        JSONObject answer = JSON.parseObject(text);
        if (!answer.getBooleanValue("success")) {
            fail(path + ": " + text);
        }
        return answer;
    }

    /**
     * Makes two users friends as a request agreed on the friend's device does.
     */
    protected static void befriend(Accounts.User user, Accounts.User friend) throws Exception {
        String contact = "/chat_server/mobile/easemob/contact/";
        post(user, contact + "addContact", "sUserCode", friend.userCode, "markName", friend.userNickName);
        int contactId = post(friend, contact + "checkContact").getJSONArray("data").getJSONObject(0).getIntValue("contactId");
        post(friend, contact + "agreeContact", "contactId", contactId, "markName", user.userNickName);
    }

    /**
     * A chat group of the owner with the members, made on the owner's device; its code.
     */
    protected static String createGroup(Accounts.User owner, String name, Accounts.User... members) throws Exception {
        Object[] fields = new Object[2 + 2 * members.length];
        fields[0] = "cgroupName";
        fields[1] = name;
        for (int i = 0; i < members.length; i++) {
            fields[2 + 2 * i] = "cgroupMembers[" + i + "]";
            fields[3 + 2 * i] = members[i].userCode;
        }
        return post(owner, "/chat_server/mobile/easemob/chat/group/addGroup", fields).getJSONObject("data").getString("cgroupCode");
    }

    /**
     * Opens the chat with a friend from the main screen's friends page (its default group).
     */
    protected ChatActivity openFriendChat(MainActivity main, String friendName) throws Exception {
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(0);
        idle();
        ExpandableListView groups = main.findViewById(R.id.expandableListview);
        waitFor("the friend groups", () -> groups.getCount() > 0);
        groups.performItemClick(groups.getChildAt(0), 0, 0);
        waitFor("the friend " + friendName, () -> viewWithText(groups, friendName) != null);
        return openChat(viewWithText(groups, friendName));
    }

    /**
     * Opens a group chat from the main screen's group chats page.
     */
    protected ChatActivity openGroupChat(MainActivity main, String groupName) throws Exception {
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(1);
        View list = main.findViewById(R.id.groupListView);
        waitFor("the group " + groupName, () -> {
            main.getWindow().getDecorView().requestLayout();
            idle();
            return viewWithText(list, groupName) != null;
        });
        return openChat(viewWithText(list, groupName));
    }

    private ChatActivity openChat(View row) throws Exception {
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        idle();
        ChatActivity chat = next();
        waitFor("the chat's actions", () -> chat.findViewById(R.id.action_gift) != null);
        return chat;
    }

    /**
     * The first shown view under root with exactly this text, null when there is none.
     */
    protected static View viewWithText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The latest dialog on screen that holds the view, null when there is none.
     */
    protected static Dialog dialogWith(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
                return shown.get(i);
            }
        }
        return null;
    }

    /**
     * The message of the latest alert, null when none was shown.
     */
    protected static String latestAlert() {
        return ShadowAlertDialog.getLatestAlertDialog() == null ? null
                : String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }
}
