/*
 * Drives the main screen after a login through what a user sees: the tab titles and the first
 * page, the badges that react to an incoming chat message and a contact request, the rankings and
 * profile menu entries, and logging out. Each test makes fresh server users with the base class's
 * helpers and enters the main screen. It then acts on views and checks the activity started next,
 * the intent extras it carries, or the state left in the chat client and the stored user.
 */
package com.bravivio.bravivio_bjq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravivio.bravivio_bjq.ScreenTestCase;
import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.activity.contact.NewFriendsActivity;
import com.bravivio.bravivio_bjq.activity.login.LoginActivity;
import com.bravivio.bravivio_bjq.activity.msg.NvshenActivity;
import com.bravivio.bravivio_bjq.activity.my.EditUserInfoActivity;
import com.bravivio.bravivio_bjq.activity.my.MyInforActivity;
import com.bravivio.bravivio_bjq.fragment.GoodFriendsFragment;
import com.bravivio.bravivio_bjq.view.AppUserInfo;
import com.bravivio.stubserver.Accounts;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MainScreenTest extends ScreenTestCase {

    @Test
    public void mainScreenShowsItsPagesAndFollowsNewMessagesAndRequests() throws Exception {
        Accounts.User me = newUser("主人");
        Accounts.User other = newUser("来客");
        MainActivity main = logIn(me);
        // A first login also starts the profile editor, so this check reads the application's next
        // started activity before anything else can start one.
        assertEquals(EditUserInfoActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // Child 0 of the sliding tab layout is the strip holding one TextView per tab, so the tab
        // titles are read by index.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.slidingTablayout)).getChildAt(0);
        assertEquals("好友", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("部落", ((TextView) tabs.getChildAt(2)).getText().toString());
        assertTrue(main.getSupportFragmentManager().getFragments().get(0) instanceof GoodFriendsFragment);

        // The message is addressed to me and sent as if from the other user, so the main screen
        // sees one unread message arrive.
        EMMessage message = EMMessage.createTxtSendMessage("你好", me.userCode);
        EMClient.getInstance().chatManager().sendMessageFrom(other.userCode, message);
        waitFor("the message badge", () -> main.findViewById(R.id.tv_new_message).getVisibility() == View.VISIBLE);
        assertEquals("新消息 1", text(main, R.id.tv_new_message));

        // A request from the other user to me on the server should raise the new-friends badge
        // with a count of one.
        server.contacts.request(other, me, "主人");
        waitFor("the request badge", () -> main.findViewById(R.id.tv_new_contact).getVisibility() == View.VISIBLE);
        assertEquals("新朋友 1", text(main, R.id.tv_new_contact));
        click(main, R.id.tv_new_contact);
        // A click on the badge both hides it and opens the requests screen.
        assertEquals(View.GONE, main.findViewById(R.id.tv_new_contact).getVisibility());
        assertTrue(next() instanceof NewFriendsActivity);
    }

    @Test
    public void theRankingsMenuOpensARanking() throws Exception {
        MainActivity main = enter(newUser("看榜"));
        menu(main, "排行榜");
        latestDialog().findViewById(R.id.ll_fuhao).performClick();
        NvshenActivity ranking = next();
        // The ranking entry passes its kind as the int extra "type"; the default of -1 makes a
        // missing extra fail the check.
        assertEquals(2, ranking.getIntent().getIntExtra("type", -1));
        assertEquals(main.getString(R.string.fuHaoTitle), text(ranking, R.id.tv_title));
    }

    @Test
    public void myProfileOpensFromTheMenuAndLeadsBackToMyGroups() throws Exception {
        Accounts.User me = newUser("看自己");
        MainActivity main = enter(me);
        MyInforActivity profile = fromMenu(main, "我的资料");
        assertEquals(me.userId, profile.getIntent().getIntExtra(MyInforActivity.EXTRA_USER_ID, 0));
        find(profile, "看自己");
        click(profile, R.id.ll_group);
        // The groups row closes the profile and leaves the main screen's pager on page 1.
        assertTrue(profile.isFinishing());
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void logOutReturnsToTheLoginScreen() throws Exception {
        Accounts.User me = newUser("退出者");
        MainActivity main = enter(me);
        menu(main, "退出登录");
        // The main screen finishes some time after the menu choice, so the test waits before
        // checking the login screen and that both the chat client's current user and the stored
        // user are cleared.
        waitFor("the log out", main::isFinishing);
        assertTrue(next() instanceof LoginActivity);
        assertNull(EMClient.getInstance().getCurrentUser());
        assertNull(AppUserInfo.getUser());
    }
}
