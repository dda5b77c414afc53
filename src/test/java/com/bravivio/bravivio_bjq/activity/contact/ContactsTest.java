package com.bravivio.bravivio_bjq.activity.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ExpandableListView;

import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.ScreenTestCase;
import com.bravivio.bravivio_bjq.activity.MainActivity;
import com.bravivio.bravivio_bjq.activity.msg.ChatActivity;
import com.bravivio.bravivio_bjq.activity.msg.ChatSetActivity;
import com.bravivio.bravivio_bjq.activity.msg.MoveGroupActivity;
import com.bravivio.stubserver.Accounts;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import org.junit.Test;

import java.util.Arrays;

public class ContactsTest extends ScreenTestCase {

    @Test
    public void friendsByGroupOpenAChat() throws Exception {
        Accounts.User me = newUser("甲");
        Accounts.User friend = newUser("乙");
        server.contacts.befriend(me, friend);
        MainActivity main = enter(me);
        EMClient.getInstance().chatManager().sendMessageFrom(friend.userCode, EMMessage.createTxtSendMessage("在吗", me.userCode));
        expand(main, "我的好友");
        tap(main, "乙");
        ChatActivity chat = next();
        assertEquals(friend.userCode, chat.getIntent().getStringExtra("conversation_id"));

        // the friend's avatar opens the chat settings, which move the friend to another group
        server.contacts.addGroup(me, "同事");
        find(chat, "在吗");
        chat.findViewById(R.id.imgHead).performClick();
        ChatSetActivity set = next();
        tap(set, "移动分组");
        MoveGroupActivity move = next();
        tap(move, "同事");
        waitFor("the move", move::isFinishing);
        assertEquals("同事", text(set, R.id.tv_group));
        assertEquals("同事", server.contacts.groupOf(me, friend));
        expand(main, "同事");
        find(main, "乙");
    }

    @Test
    public void manageFriendGroups() throws Exception {
        Accounts.User me = newUser("丙");
        MainActivity main = enter(me);
        View row = find(main, "我的好友");
        ExpandableListView list = main.findViewById(R.id.expandableListview);
        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
        tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "分组管理");
        DivideGroupMangActivity groups = next();
        tap(groups, "添加分组");
        answer("同学");
        waitFor("the new group", () -> shows(groups, "同学"));
        tap(groups, "同学");
        answer("老同学");
        waitFor("the renamed group", () -> shows(groups, "老同学"));
        tap(groups, "添加分组");
        answer("家人");
        waitFor("the second group", () -> shows(groups, "家人"));
        assertEquals(Arrays.asList("我的好友", "老同学", "家人"), server.contacts.groupNames(me));
        ((View) find(groups, "老同学").getParent().getParent()).findViewById(R.id.img_delete).performClick();
        confirm();
        waitFor("the group deleted", () -> !shows(groups, "老同学"));
        assertEquals(Arrays.asList("我的好友", "家人"), server.contacts.groupNames(me));
        close(groups);
        find(main, "家人");
    }

    @Test
    public void myGroupChatsCreatedAndJoinedByTag() throws Exception {
        Accounts.User me = newUser("丁");
        Accounts.User other = newUser("戊");
        String mine = server.chatGroups.create(me, "丁的群", other);
        server.chatGroups.create(other, "戊的群", me);
        MainActivity main = enter(me);
        tap(main, "群聊");
        View all = groupPage(main, 0);
        find(all, "我创建的群");
        find(all, "我加入的群");
        tap(main, "我加入的");
        View joined = groupPage(main, 2);
        find(joined, "戊的群");
        assertFalse(shows(joined, "丁的群"));
        tap(main, "我创建的");
        View created = groupPage(main, 1);
        find(created, "丁的群");
        assertFalse(shows(created, "戊的群"));
        tap(created, "丁的群");
        ChatActivity chat = next();
        assertEquals(mine, chat.getIntent().getStringExtra("conversation_id"));
    }

    /**
     * A page of the group chats' tabs (all, created, joined).
     */
    private static View groupPage(MainActivity main, int index) {
        Fragment pages = main.getSupportFragmentManager().getFragments().get(1);
        for (Fragment page : pages.getChildFragmentManager().getFragments()) {
            if (page.getArguments() == null ? index == 0 : page.getArguments().toString().contains(index == 1 ? "created" : "joined")) {
                return page.getView();
            }
        }
        throw new AssertionError("no group page " + index);
    }

    private void expand(MainActivity main, String group) throws Exception {
        View row = find(main, group);
        ExpandableListView list = main.findViewById(R.id.expandableListview);
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        idle();
    }
}
