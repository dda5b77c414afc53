package com.bravivio.bravivio_bjq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravivio.bravivio_bjq.AppTestCase;
import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.activity.my.EditUserInfoActivity;
import com.bravivio.bravivio_bjq.fragment.GoodFriendsFragment;
import com.bravivio.bravivio_bjq.fragment.GroupChatFragment;
import com.bravivio.bravivio_bjq.fragment.TribeFragment;
import com.bravivio.stubserver.Accounts;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MainScreenTest extends AppTestCase {

    @Test
    public void mainScreenShowsItsPagesAndFollowsNewMessagesAndRequests() throws Exception {
        Accounts.User me = newUser("主人");
        Accounts.User other = newUser("来客");
        MainActivity main = logIn(me);
        assertEquals(EditUserInfoActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.slidingTablayout)).getChildAt(0);
        assertEquals("好友", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("部落", ((TextView) tabs.getChildAt(2)).getText().toString());
        assertTrue(main.getSupportFragmentManager().getFragments().get(0) instanceof GoodFriendsFragment);

        EMMessage message = EMMessage.createTxtSendMessage("你好", me.userCode);
        EMClient.getInstance().chatManager().sendMessageFrom(other.userCode, message);
        waitFor("the message badge", () -> main.findViewById(R.id.tv_new_message).getVisibility() == View.VISIBLE);
        assertEquals("新消息 1", text(main, R.id.tv_new_message));

        server.contacts.request(other, me, "主人");
        waitFor("the request badge", () -> main.findViewById(R.id.tv_new_contact).getVisibility() == View.VISIBLE);
        assertEquals("新朋友 1", text(main, R.id.tv_new_contact));
    }
}
