/*
 * Exercises the contact features end to end: friend groups, group chats split by creator and
 * member, friend requests, user and group search, filtering by sex, age and area, fate matching,
 * and group creation. Each test seeds users, friendships, groups or requests through the base
 * class's `server` before entering the main screen, so the screens load that data. After acting on
 * the screens it checks both what they show and what the server recorded. Two private helpers find
 * a page of the group chat tabs and expand a friend group in the main screen's expandable list.
 */
package com.bravivio.bravivio_bjq.activity.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;

import com.bravivio.android.base.views.list.BravivioSwipeRefreshRecyclerView;
import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.ScreenTestCase;
import com.bravivio.bravivio_bjq.activity.MainActivity;
import com.bravivio.bravivio_bjq.activity.msg.ChatActivity;
import com.bravivio.bravivio_bjq.activity.msg.ChatSetActivity;
import com.bravivio.bravivio_bjq.activity.msg.MoveGroupActivity;
import com.bravivio.bravivio_bjq.entity.UserEntity;
import com.bravivio.stubserver.Accounts;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import org.junit.Test;

import java.util.Arrays;
import java.util.Map;

public class ContactsTest extends ScreenTestCase {

    @Test
    public void friendsByGroupOpenAChat() throws Exception {
        Accounts.User me = newUser("甲");
        Accounts.User friend = newUser("乙");
        server.contacts.befriend(me, friend);
        MainActivity main = enter(me);
        // The friend's message arrives before the chat opens, so the chat must show it once
        // loaded.
        EMClient.getInstance().chatManager().sendMessageFrom(friend.userCode, EMMessage.createTxtSendMessage("在吗", me.userCode));
        expand(main, "我的好友");
        tap(main, "乙");
        ChatActivity chat = next();
        assertEquals(friend.userCode, chat.getIntent().getStringExtra("conversation_id"));

        // the friend's avatar opens the chat settings, which move the friend to another group
        server.contacts.addGroup(me, "同事");
        // The group is added on the server after the main screen loaded, so only the move screen,
        // opened later, can list it.
        find(chat, "在吗");
        chat.findViewById(R.id.imgHead).performClick();
        ChatSetActivity set = next();
        find(set, "乙");
        tap(set, "移动分组");
        MoveGroupActivity move = next();
        tap(move, "同事");
        // The move screen closes after the choice; the settings screen's label, the server's
        // record and the main list after expanding must all show the new group.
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
        // The list's long-click listener is called directly with the default group's row at
        // position 0, which opens the dialog holding the group management entry.
        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
        tap(latestDialog(), "分组管理");
        DivideGroupMangActivity groups = next();
        tap(groups, "添加分组");
        answer("同学");
        // Each group change shows in the list only after a server round trip, hence waiting rather
        // than asserting at once.
        waitFor("the new group", () -> shows(groups, "同学"));
        tap(groups, "同学");
        answer("老同学");
        waitFor("the renamed group", () -> shows(groups, "老同学"));
        tap(groups, "添加分组");
        answer("家人");
        waitFor("the second group", () -> shows(groups, "家人"));
        // The server keeps the default group first and the renamed group in the place where it was
        // added.
        assertEquals(Arrays.asList("我的好友", "老同学", "家人"), server.contacts.groupNames(me));
        ((View) find(groups, "老同学").getParent().getParent()).findViewById(R.id.img_delete).performClick();
        // The delete icon sits two levels up from the name's text view in the group's row; the
        // deletion runs only once the dialog is confirmed.
        confirm();
        waitFor("the group deleted", () -> !shows(groups, "老同学"));
        assertEquals(Arrays.asList("我的好友", "家人"), server.contacts.groupNames(me));
        close(groups);
        // Once the manager closes, the main screen's list shows the remaining group.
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
        // Page 0 is the page with no arguments, which shows section headings for created and
        // joined groups.
        View all = groupPage(main, 0);
        find(all, "我创建的群");
        find(all, "我加入的群");
        tap(main, "我加入的");
        View joined = groupPage(main, 2);
        find(joined, "戊的群");
        // Each filtered page shows only its own side of the two groups.
        assertFalse(shows(joined, "丁的群"));
        tap(main, "我创建的");
        View created = groupPage(main, 1);
        find(created, "丁的群");
        assertFalse(shows(created, "戊的群"));
        tap(created, "丁的群");
        ChatActivity chat = next();
        assertEquals(mine, chat.getIntent().getStringExtra("conversation_id"));
    }

    @Test
    public void refuseOneFriendRequestAndAgreeToAnother() throws Exception {
        Accounts.User me = newUser("己");
        Accounts.User refused = newUser("庚");
        Accounts.User agreed = newUser("辛");
        server.contacts.request(refused, me, "庚");
        server.contacts.request(agreed, me, "辛");
        server.contacts.addGroup(me, "同学");
        MainActivity main = enter(me);
        NewFriendsActivity requests = fromMenu(main, "新朋友");
        // row lifts the name's view to its list row so that row's refuse and agree buttons can be
        // found.
        View row = row(find(requests, "庚"));
        row.findViewById(R.id.tv_refuse).performClick();
        confirm();
        waitFor("the refusal", () -> row(find(requests, "庚")).findViewById(R.id.tv_tip).getVisibility() == View.VISIBLE);
        assertEquals("已拒绝", text(requests, R.id.tv_tip));
        // A refused request leaves no group link for that user on the server.
        assertEquals(null, server.contacts.groupOf(me, refused));

        row(find(requests, "辛")).findViewById(R.id.tv_agree).performClick();
        SelectFriendedGroup select = next();
        // Agreeing opens a group picker; the chosen group and the remark typed next both go into
        // the acceptance, after which both screens close.
        tap(select, "同学");
        answer("小辛");
        waitFor("both screens to close", () -> select.isFinishing() && requests.isFinishing());
        assertEquals("同学", server.contacts.groupOf(me, agreed));
        // The accepting user files the friend under the chosen group, while the requesting user
        // gets the default group.
        assertEquals("我的好友", server.contacts.groupOf(agreed, me));
        expand(main, "同学");
        find(main, "小辛");
    }

    @Test
    public void searchAUserToAddAndAGroupToSeeItsMembers() throws Exception {
        Accounts.User me = newUser("癸");
        Accounts.User found = newUser("寻人甲");
        Accounts.User owner = newUser("群主子");
        server.chatGroups.create(owner, "寻人群", found);
        // The keyword is contained in both the user's nickname and the group's name, so one search
        // lists both.
        SearchFriendsActivity search = search(enter(me), "寻人");
        tap(search, "寻人甲");
        AddFriendPageActivity add = next();
        click(add, R.id.btn_add_friend);
        answer("小寻");
        waitForToast("好友申请已发送");
        // The remark typed for the request reaches the server as the markName parameter of the
        // addContact call.
        assertEquals("小寻", server.lastParams("/chat_server/mobile/easemob/contact/addContact").get("markName"));

        tap(search, "寻人群");
        AddGroupPageActivity group = next();
        // The group's details load from the server; the count of 2 covers the owner and the one
        // member.
        waitFor("the group's details", () -> "共2人".equals(text(group, R.id.tv_group_count)));
        click(group, R.id.llContainer);
        GroupMemberListActivity members = next();
        find(members, "群主子");
        find(members, "寻人甲");
    }

    @Test
    public void lookUpUsersBySexAgeAndArea() throws Exception {
        Accounts.User me = newUser("子");
        Accounts.User wanted = newUser("杭州姑娘");
        // Sex, age and city are set on the server's user objects after creation, before the lookup
        // queries for them.
        wanted.userSex = 1;
        wanted.userAge = 22;
        wanted.userCity = "杭州市";
        Accounts.User other = newUser("杭州小伙");
        other.userSex = 0;
        other.userAge = 22;
        other.userCity = "杭州市";
        LookupActivity lookup = fromMenu(enter(me), "筛选");
        click(lookup, R.id.tv_woman);
        click(lookup, R.id.ll_age);
        // The wheel indexes are checked against the label the screen then shows, so a change in
        // the wheels' data fails here first.
        pickInWheels(0, 2);
        assertEquals("18 - 25岁", text(lookup, R.id.tv_age));
        click(lookup, R.id.ll_area);
        pickInWheels(3, 0);
        assertEquals("浙江省 - 杭州市", text(lookup, R.id.tv_area));
        click(lookup, R.id.btn_lookup);
        SearchFriendsActivity result = next();
        find(result, "杭州姑娘");
        // The other user matches on age and city but not on sex, so the filter must leave them
        // out.
        assertFalse(shows(result, "杭州小伙"));
    }

    @Test
    public void fateMatchOpensTheAddFriendPage() throws Exception {
        Accounts.User me = newUser("丑");
        newUser("有缘人");
        FateMatchActivity match = fromMenu(enter(me), "缘分配对");
        // Matches load after the screen opens, and the first is whichever user the server chose,
        // so the test reads that entry's nickname instead of assuming the user made above.
        waitFor("a match", () -> ((BravivioSwipeRefreshRecyclerView<?>) match.findViewById(R.id.recyclerView)).getData().size() > 0);
        UserEntity first = (UserEntity) ((BravivioSwipeRefreshRecyclerView<?>) match.findViewById(R.id.recyclerView)).getData().get(0);
        tap(match, first.getUserNickName());
        AddFriendPageActivity add = next();
        assertEquals(first.getUserNickName(), text(add, R.id.tv_nickName));
        click(add, R.id.btn_add_friend);
        answer(first.getUserNickName());
        waitForToast("好友申请已发送");
        // The request carries the matched user's code as the sUserCode parameter.
        assertEquals(first.getUserCode(), server.lastParams("/chat_server/mobile/easemob/contact/addContact").get("sUserCode"));
    }

    @Test
    public void createAGroupWithAFriend() throws Exception {
        Accounts.User me = newUser("寅");
        Accounts.User friend = newUser("卯");
        server.contacts.befriend(me, friend);
        MainActivity main = enter(me);
        CreateGroupActivity create = fromMenu(main, "创建群聊");
        click(create, R.id.cir_group);
        pickPicture();
        type(create, R.id.et_group_name, "寅卯之群");
        click(create, R.id.btn_confirm);
        CreateGroupSuccessActivity members = next();
        ((CompoundButton) row(find(members, "卯")).findViewById(R.id.cb_checked)).setChecked(true);
        // Checking one member updates the count shown in the create button's label.
        assertEquals("立即创建(1)", text(members, R.id.btn_create_group));
        click(members, R.id.btn_create_group);
        waitForToast("创建成功");
        // A successful creation closes both the name screen and the member picker.
        assertTrue(create.isFinishing() && members.isFinishing());

        String code = server.chatGroups.codeOf(me, "寅卯之群");
        Map<String, Object> group = server.chatGroups.details(code);
        // The server's details keep the owner and the members in separate lists, while the chat
        // client's group lists the owner first, then the friend.
        assertEquals(Arrays.asList(me.userCode), group.get("群主"));
        assertEquals(Arrays.asList(friend.userCode), group.get("成员"));
        assertNotNull(group.get("image"));
        assertEquals(Arrays.asList(me.userCode, friend.userCode), EMClient.getInstance().groupManager().getGroupMembers(code));
        tap(main, "群聊");
        find(groupPage(main, 0), "寅卯之群");
    }

    @Test
    public void createGroupRefusesAMissingAvatarNameOrAgreement() throws Exception {
        CreateGroupActivity create = fromMenu(enter(newUser("辰")), "创建群聊");
        // Each press of confirm is refused with the message of the first failing check, in this
        // order: avatar, name, name length, agreement; a one-character name is refused and ten
        // characters pass.
        assertRefused(create, R.id.btn_confirm, "请选择群头像");
        click(create, R.id.cir_group);
        pickPicture();
        assertRefused(create, R.id.btn_confirm, "请输入群名称");
        type(create, R.id.et_group_name, "辰");
        assertRefused(create, R.id.btn_confirm, "群名称过长,(2~10)");
        type(create, R.id.et_group_name, "一二三四五六七八九十");
        // The agreement box starts checked, so the first click unchecks it for the refusal and the
        // second checks it again before the confirm that goes through.
        click(create, R.id.cb_service_sm);
        assertRefused(create, R.id.btn_confirm, "请同意服务声明");
        click(create, R.id.cb_service_sm);
        click(create, R.id.btn_confirm);
        assertEquals("一二三四五六七八九十", ((CreateGroupSuccessActivity) next()).getIntent().getStringExtra("group_name"));
    }

    /**
     * A page of the group chats' tabs (all, created, joined).
     */
    private static View groupPage(MainActivity main, int index) {
        // Fragment 1 of the main screen is the group chats' page, whose child fragments are the
        // three tab pages.
        Fragment pages = main.getSupportFragmentManager().getFragments().get(1);
        for (Fragment page : pages.getChildFragmentManager().getFragments()) {
            // Pages are told apart by their arguments: no arguments means the all page, index 0;
            // any other page matches when the text of its argument bundle contains "created" for
            // index 1 or "joined" for every other index.
            if (page.getArguments() == null ? index == 0 : page.getArguments().toString().contains(index == 1 ? "created" : "joined")) {
                return page.getView();
            }
        }
        // Fails the test when no child page matches, for example before the group tab has created
        // its pages.
        throw new AssertionError("no group page " + index);
    }

    private void expand(MainActivity main, String group) throws Exception {
        View row = find(main, group);
        ExpandableListView list = main.findViewById(R.id.expandableListview);
        // Climbs from the group's text view to the list's direct child, because getPositionForView
        // and performItemClick need the row itself.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        // Lets the expansion lay out its children before the caller searches them.
        idle();
    }
}
