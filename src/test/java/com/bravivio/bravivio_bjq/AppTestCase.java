package com.bravivio.bravivio_bjq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.bravivio.android.base.AIntent;
import com.bravivio.android.base.utils.OKHttpUtils;
import com.bravivio.bravivio_bjq.activity.MainActivity;
import com.bravivio.bravivio_bjq.activity.msg.ChatActivity;
import com.bravivio.stubserver.Accounts;
import com.bravivio.stubserver.StoredFiles;
import com.bravivio.stubserver.StubServer;
import com.hyphenate.chat.EMClient;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/**
 * Runs the app as Android would (BJQApplication from the manifest, then its screens) against the
 * server stand-in, and drives the screens as a user does. What happens on another user's device
 * is a call of the server stand-in as that user ({@code server.callAs}).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /**
     * Seeded from the clock and kept below 1000000, so separate runs start from different numbers.
     * The counter is shared by every test in the JVM.
     */
    private static final AtomicInteger phones = new AtomicInteger((int) (System.nanoTime() % 1000000));
    protected static StubServer server;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once per test class, and shared by all the tests in that class.
        server = StubServer.start();
    }

    /**
     * A phone number no test has used yet.
     */
    protected static String newPhone() {
        // Eight digits after 139. For example, counter 1234 gives "13900001234". The modulo wraps
        // the counter after 100000000.
        return "139" + String.format("%08d", phones.incrementAndGet() % 100000000);
    }

    /**
     * A registered user, with a chat account, as registering makes them.
     */
    protected static Accounts.User newUser(String nickName) throws Exception {
        Accounts.User user = server.accounts.create(newPhone(), "secret12", nickName);
        // The chat account is named by the user's code.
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
        // The login screen finishes only once the server has answered. The main screen is started
        // at that point.
        waitFor("logging in", login::isFinishing);
        return next();
    }

    /**
     * Logs in and leaves the profile page that the first login opens unopened.
     */
    protected MainActivity enter(Accounts.User user) throws Exception {
        MainActivity main = logIn(user);
        // Takes the profile page out of the started queue, so that next() opens the main screen's
        // successors instead.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return main;
    }

    /**
     * Opens the launcher activity of the manifest.
     */
    protected Activity launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The first launcher activity of the package. get(0) throws if the manifest declares none.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        return open(main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name));
    }

    /**
     * Opens the screen that the app started last (by its class or by its action), waiting for
     * the app to start one: many screens are started by the answer to a request.
     */
    protected <T extends Activity> T next() throws Exception {
        waitFor("a screen to be started",
                () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // An implicit intent names no class, so it is resolved to the activity the manifest gives
        // it.
        if (intent.getComponent() == null) {
            ResolveInfo screen = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            assertNotNull("no screen answers " + intent, screen);
            intent.setClassName(screen.activityInfo.packageName, screen.activityInfo.name);
        }
        return open(intent);
    }

    /**
     * Opens the screen and lets it load: a user sees a screen once the answers to its requests
     * are shown (a chat, say, loads its target, then the peer's profile, which its gift action
     * takes).
     */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T open(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and visible.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        // Recorded so that endTheApp can close it.
        screens.add(screen);
        settle();
        return screen.get();
    }

    /**
     * Ends this test's app, so that the next test starts it as a new process does: the screens
     * the test opened are closed (a progress left showing would outlive its looper), then the
     * EventBus and the chat SDK's listeners of this process are dropped. BJQApplication
     * registers on both at each start, and the JVM keeps them: the next test's app would
     * otherwise get each message once for every app started before it. The chat cloud itself
     * (accounts, conversations) stays, as the server stand-in does.
     */
    @After
    public void endTheApp() throws Exception {
        // Closes the screens newest first. Those the app already destroyed are skipped.
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (!screens.get(i).get().isDestroyed()) {
                screens.get(i).pause().stop().destroy();
            }
        }
        screens.clear();
        AIntent.doHideProgress();
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        // With the static default instance nulled, the next EventBus.getDefault() builds a fresh
        // bus.
        bus.set(null, null);
        EMClient chat = EMClient.getInstance();
        for (Object manager : new Object[]{chat.chatManager(), chat.callManager(), chat.conferenceManager()}) {
            // Each manager must keep its listeners in a List field named "listeners", or this
            // lookup or cast fails.
            Field listeners = manager.getClass().getDeclaredField("listeners");
            listeners.setAccessible(true);
            ((List<?>) listeners.get(manager)).clear();
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the app work (its requests reach the server, their answers the screens) until the
     * condition holds.
     */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // Ten seconds in all. The main looper runs before every check.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.call()) {
                return;
            }
            // The pause lets background threads, such as OkHttp's, move on between checks.
            Thread.sleep(20);
        }
        fail("waited in vain for " + what);
    }

    /**
     * Lets the app work until every request it made is answered and the answers have reached
     * the screens (an answer may make further requests).
     */
    protected static void settle() throws Exception {
        waitFor("the app's requests to be answered", () -> {
            if (requests() > 0) {
                return false;
            }
            // Idles once more and checks again, because an answer handled on this pass may start a
            // new request.
            idle();
            return requests() == 0;
        });
    }

    /**
     * The app's requests under way: OkHttp counts a call until its callback has handed the
     * answer to the main thread.
     */
    private static int requests() throws Exception {
        // Reads OKHttpUtils's private fields by name; renaming them breaks this lookup.
        Field instance = OKHttpUtils.class.getDeclaredField("instance");
        Field client = OKHttpUtils.class.getDeclaredField("client");
        instance.setAccessible(true);
        client.setAccessible(true);
        Object utils = instance.get(null);
        // No instance yet means the app has not made any request.
        if (utils == null) {
            return 0;
        }
        Dispatcher calls = ((OkHttpClient) client.get(utils)).dispatcher();
        // Counts calls both running and waiting in the queue.
        return calls.runningCallsCount() + calls.queuedCallsCount();
    }

    /**
     * Waits until the app shows the toast.
     */
    protected static void waitForToast(final String text) throws Exception {
        // Only the latest toast is compared, so a later toast hides an earlier one.
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view to click", view);
        view.performClick();
        // Runs the work the click posted to the main thread.
        idle();
    }

    protected static void type(Activity activity, int id, String text) {
        type(activity.getWindow().getDecorView(), id, text);
    }

    protected static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Clicks and checks that the screen refuses with the message and stays open.
     */
    protected static void assertRefused(Activity activity, int button, String message) {
        // Cleared first, so a toast from an earlier step cannot pass the check.
        ShadowToast.reset();
        click(activity, button);
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    /**
     * Opens the chat with a friend from the main screen's friends page (its default group).
     */
    protected ChatActivity openFriendChat(MainActivity main, String friendName) throws Exception {
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(0);
        idle();
        ExpandableListView groups = main.findViewById(R.id.expandableListview);
        waitFor("the friend groups", () -> groups.getCount() > 0);
        // Expands the first group, the default one.
        groups.performItemClick(groups.getChildAt(0), 0, 0);
        return openChat(find(groups, friendName));
    }

    /**
     * Opens a group chat from the main screen's group chats page.
     */
    protected ChatActivity openGroupChat(MainActivity main, String groupName) throws Exception {
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(1);
        return openChat(find(main.findViewById(R.id.groupListView), groupName));
    }

    private ChatActivity openChat(View row) throws Exception {
        clickable(row).performClick();
        idle();
        ChatActivity chat = next();
        // Waits for the gift action, which appears only after the peer's profile has loaded.
        waitFor("the chat's actions", () -> chat.findViewById(R.id.action_gift) != null);
        return chat;
    }

    /**
     * Lays the window of the view out again, as a frame does.
     */
    protected static void layout(View view) {
        // requestLayout alone does nothing until the looper runs. Idling runs the layout pass,
        // which creates list rows.
        view.getRootView().requestLayout();
        idle();
    }

    protected static void layout(Activity activity) {
        layout(activity.getWindow().getDecorView());
    }

    /**
     * The view under root showing the text, waiting for it to appear.
     */
    protected static View find(View root, String text) throws Exception {
        View[] found = new View[1];
        waitFor("a view showing " + text, () -> {
            layout(root);
            found[0] = viewWithText(root, text);
            return found[0] != null;
        });
        return found[0];
    }

    protected static View find(Activity activity, String text) throws Exception {
        return find(activity.getWindow().getDecorView(), text);
    }

    /**
     * Whether a view under root shows the text now.
     */
    protected static boolean shows(View root, String text) {
        layout(root);
        return viewWithText(root, text) != null;
    }

    protected static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    /**
     * The first shown view under root with exactly this text, null when there is none.
     */
    protected static View viewWithText(View root, String text) {
        // A hidden view hides everything under it, so its whole subtree is skipped.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The text must match exactly; a view that only contains it does not count.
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
     * The views of the type under root (root included), top first.
     */
    protected static <V> List<V> views(View root, Class<V> type) {
        List<V> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        // Depth first, with a parent before its children.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found.addAll(views(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }

    /**
     * The view, or the nearest view around it, that takes clicks.
     */
    protected static View clickable(View view) {
        // If nothing up the tree is clickable, the loop stops at the root and returns it.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * The latest dialog on screen that holds the view, null when there is none.
     */
    protected static Dialog dialogWith(int id) {
        return latestShown(dialog -> dialog.findViewById(id) != null);
    }

    /**
     * The latest dialog on screen that shows the text, null when there is none.
     */
    protected static Dialog dialogWith(String text) {
        return latestShown(dialog -> viewWithText(dialog.getWindow().getDecorView(), text) != null);
    }

    private static Dialog latestShown(Predicate<Dialog> holds) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searches newest first and skips dialogs that have been dismissed since.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && holds.test(shown.get(i))) {
                return shown.get(i);
            }
        }
        return null;
    }

    /**
     * The window of the dialog shown last.
     */
    protected static View latestDialog() {
        // There must be a shown dialog; this does not check for one.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /**
     * The message of the latest alert, null when none was shown.
     */
    protected static String latestAlert() {
        return ShadowAlertDialog.getLatestAlertDialog() == null ? null
                : String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    /**
     * The first fragment of the type in the screen, searched through the fragments' own ones.
     */
    protected static <F extends Fragment> F fragment(FragmentActivity screen, Class<F> type) {
        return fragment(screen.getSupportFragmentManager(), type);
    }

    private static <F extends Fragment> F fragment(FragmentManager manager, Class<F> type) {
        for (Fragment fragment : manager.getFragments()) {
            // Searches depth first, through each fragment's own child manager before moving to the
            // next fragment.
            F found = type.isInstance(fragment) ? type.cast(fragment) : fragment(fragment.getChildFragmentManager(), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * A PNG picture of that size in the test's folder.
     */
    protected File png(String name, int width, int height) throws Exception {
        File file = folder.newFile(name);
        // An all-black RGB image. The TemporaryFolder deletes the file after the test.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /**
     * The file that the server stand-in keeps under the path or address.
     */
    protected static byte[] stored(String path) throws Exception {
        return StoredFiles.read(server, path);
    }
}
