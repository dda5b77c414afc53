/*
 * Robolectric screen tests of group management, driven through the app's screens against the stub
 * server from ScreenTestCase. They cover reading a group's info and members, the owner's actions
 * (adding a manager, editing the group, setting the join mode, transferring it, writing notices,
 * opening the upgrade page), picking a red packet's recipient and the input box of a muted group.
 * Each test creates fresh users and a group on the server, enters the app as one of them and
 * reaches the group's info through openGroupInfo. Owner-only rows become visible only once the
 * group has loaded, so tests wait for them before clicking. Results are checked both on screen and
 * in the server's stored group through details or callAs.
 */
package com.bravivio.bravivio_bjq.activity.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.ScreenTestCase;
import com.bravivio.bravivio_bjq.activity.MainActivity;
import com.bravivio.bravivio_bjq.activity.contact.GroupMemberListActivity;
import com.bravivio.stubserver.Accounts;
import com.bravivio.stubserver.GroupNotices;
import com.hyphenate.chat.EMClient;

import org.junit.Test;

import java.util.Arrays;
import java.util.Map;

public class GroupManagementTest extends ScreenTestCase {

    @Test
    public void groupInfoShowsTheGroupAndItsMembers() throws Exception {
        Accounts.User owner = newUser("群主一");
        Accounts.User member = newUser("成员一");
        server.chatGroups.create(owner, "看群", member);
        GroupInfoActivity info = openGroupInfo(enter(member), "看群");
        // The count covers the owner and the one member, so "2人" means the group has loaded.
        waitFor("the group", () -> "2人".equals(text(info, R.id.tv_member_count)));
        assertEquals("看群", text(info, R.id.tv_group_name));
        // A plain member never sees the edit row.
        assertEquals(View.GONE, info.findViewById(R.id.ll_edit_group).getVisibility());
        click(info, R.id.ll_members);
        GroupMemberListActivity members = next();
        find(members, "群主一");
        find(members, "成员一");
    }

    @Test
    public void addAManager() throws Exception {
        Accounts.User owner = newUser("群主二");
        Accounts.User member = newUser("成员二");
        String code = server.chatGroups.create(owner, "管理群", member);
        GroupInfoActivity info = openGroupInfo(enter(owner), "管理群");
        waitFor("the owner's rows", () -> info.findViewById(R.id.ll_add_managers).getVisibility() == View.VISIBLE);
        click(info, R.id.ll_add_managers);
        AddManagersActivity add = next();
        tap(add, "成员二");
        // The picked member is added only after the confirm dialog is accepted.
        confirm();
        waitFor("the manager added", add::isFinishing);
        // The server keeps managers under "管理员" as a list of user codes.
        assertEquals(Arrays.asList(member.userCode), details(code).get("管理员"));
    }

    @Test
    public void editTheGroupsNameIntroductionAndAvatar() throws Exception {
        Accounts.User owner = newUser("群主三");
        String code = server.chatGroups.create(owner, "旧群名", newUser("成员三"));
        GroupInfoActivity info = openGroupInfo(enter(owner), "旧群名");
        waitFor("the owner's rows", () -> info.findViewById(R.id.ll_edit_group).getVisibility() == View.VISIBLE);
        click(info, R.id.ll_edit_group);
        EditGroupActivity edit = next();
        assertEquals("旧群名", text(edit, R.id.et_group_name));
        click(edit, R.id.rl_update_head);
        // The avatar row opens a picture picker, which pickPicture answers.
        pickPicture();
        type(edit, R.id.et_group_name, "新群名");
        type(edit, R.id.et_group_info, "一起看极光");
        click(edit, R.id.btn_modify);
        waitFor("the edit", edit::isFinishing);
        Map<String, Object> group = details(code);
        assertEquals("新群名", group.get("name"));
        assertEquals("一起看极光", group.get("details"));
        // An uploaded avatar is stored under a path starting with "upload/".
        assertTrue(String.valueOf(group.get("image")).startsWith("upload/"));
        // The info page must show the new name after the edit page closes.
        waitFor("the info shown again", () -> "新群名".equals(text(info, R.id.tv_group_name)));
    }

    @Test
    public void editGroupRefusesAnEmptyNameOrIntroduction() throws Exception {
        Accounts.User owner = newUser("群主四");
        server.chatGroups.create(owner, "空名群", newUser("成员四"));
        GroupInfoActivity info = openGroupInfo(enter(owner), "空名群");
        waitFor("the owner's rows", () -> info.findViewById(R.id.ll_edit_group).getVisibility() == View.VISIBLE);
        click(info, R.id.ll_edit_group);
        EditGroupActivity edit = next();
        type(edit, R.id.et_group_name, "");
        assertRefused(edit, R.id.btn_modify, "请输入群名称");
        // The name is refilled because it is checked first; only with a name does the empty
        // introduction get its own refusal.
        type(edit, R.id.et_group_name, "空名群");
        type(edit, R.id.et_group_info, "");
        assertRefused(edit, R.id.btn_modify, "请输入群介绍");
    }

    @Test
    public void setTheJoinModeAndSeeItAgain() throws Exception {
        Accounts.User owner = newUser("群主五");
        String code = server.chatGroups.create(owner, "入群群", newUser("成员五"));
        GroupInfoActivity info = openGroupInfo(enter(owner), "入群群");
        waitFor("the owner's rows", () -> info.findViewById(R.id.ll_join_mode).getVisibility() == View.VISIBLE);
        click(info, R.id.ll_join_mode);
        JoinGroupModeActivity mode = next();
        // The second choice needs a question and an answer; the server stores it as join type 1,
        // as checked below.
        click(mode, R.id.checkbox2);
        type(mode, R.id.et_question, "极光是什么颜色");
        type(mode, R.id.et_answer, "绿色");
        click(mode, R.id.ll_textRight);
        waitFor("the mode kept", mode::isFinishing);
        waitFor("the mode shown", () -> "需要回答问题并由管理员审核".equals(text(info, R.id.tv_join_mode)));

        click(info, R.id.ll_join_mode);
        JoinGroupModeActivity again = next();
        // Reopening the page must show the saved mode and answer again.
        assertTrue(((CompoundButton) again.findViewById(R.id.checkbox2)).isChecked());
        assertEquals("绿色", text(again, R.id.et_answer));
        type(again, R.id.et_answer, "翠绿");
        click(again, R.id.ll_textRight);
        waitFor("the answer kept", again::isFinishing);
        // Reads the stored join settings straight from the server, not from the screen.
        GroupNotices.JoinView kept = (GroupNotices.JoinView) server.callAs(owner,
                "/Server_BJQ/mobile/groupjoin/selectGroupJoinConfig", "groupCode", code);
        assertEquals(1, kept.joinType);
        assertEquals("翠绿", kept.questionAnswer);
        assertEquals("需要回答问题并由管理员审核", text(info, R.id.tv_join_mode));

        click(info, R.id.ll_join_mode);
        JoinGroupModeActivity fee = next();
        // The third choice needs a fee, entered as a decimal amount.
        click(fee, R.id.checkbox3);
        type(fee, R.id.et_money, "9.9");
        click(fee, R.id.ll_textRight);
        waitFor("the fee kept", fee::isFinishing);
        waitFor("the mode shown", () -> "付费入群".equals(text(info, R.id.tv_join_mode)));

        click(info, R.id.ll_join_mode);
        JoinGroupModeActivity third = next();
        // The saved fee is shown again before the mode is switched back to anyone may join.
        assertEquals("9.9", text(third, R.id.et_money));
        click(third, R.id.checkbox1);
        click(third, R.id.ll_textRight);
        waitFor("anyone may join", third::isFinishing);
        waitFor("the mode shown", () -> "允许任何人加群".equals(text(info, R.id.tv_join_mode)));
    }

    @Test
    public void transferTheGroupToAMember() throws Exception {
        Accounts.User owner = newUser("群主六");
        Accounts.User heir = newUser("继任者");
        String code = server.chatGroups.create(owner, "转让群", heir);
        GroupInfoActivity info = openGroupInfo(enter(owner), "转让群");
        waitFor("the owner's rows", () -> info.findViewById(R.id.ll_transfer).getVisibility() == View.VISIBLE);
        click(info, R.id.ll_transfer);
        TransferGroupActivity transfer = next();
        tap(transfer, "继任者");
        confirm();
        waitFor("the transfer", transfer::isFinishing);
        // Ownership moves to the heir, whose user code is now the only entry under "群主".
        assertEquals(Arrays.asList(heir.userCode), details(code).get("群主"));
        // The former owner loses the owner's rows on the still open info page.
        waitFor("the owner's rows hidden", () -> info.findViewById(R.id.ll_transfer).getVisibility() == View.GONE);
    }

    @Test
    public void writeANoticeThenSeeEditAndDeleteIt() throws Exception {
        Accounts.User owner = newUser("群主七");
        server.chatGroups.create(owner, "公告群", newUser("成员七"));
        GroupInfoActivity info = openGroupInfo(enter(owner), "公告群");
        waitFor("no notice", () -> "暂无公告".equals(text(info, R.id.tv_notice_title)));
        // Waiting for the owner's rows makes sure the role has loaded before the notice row is
        // tapped, since for the owner with no notice it opens the writing page.
        waitFor("the owner's rows", () -> info.findViewById(R.id.ll_edit_group).getVisibility() == View.VISIBLE);
        click(info, R.id.ll_notice);
        WriteNoticeActivity write = next();
        type(write, R.id.et_title, "周末聚会");
        type(write, R.id.et_content, "本周六晚上七点在冰雪大世界门口集合，不见不散");
        click(write, R.id.btn_release_notice);
        waitFor("the notice", () -> "周末聚会".equals(text(info, R.id.tv_notice_title)));

        click(info, R.id.ll_notice);
        NoticeDetailsActivity details = next();
        waitFor("the notice's text", () -> text(details, R.id.tv_content).startsWith("本周六"));
        click(details, R.id.btn_edit);
        WriteNoticeActivity edit = next();
        assertEquals("周末聚会", text(edit, R.id.et_title));
        type(edit, R.id.et_title, "周末聚会改期");
        click(edit, R.id.btn_release_notice);
        // Saving an edit from the details page closes both the writing and the details pages.
        waitFor("the edit", () -> edit.isFinishing() && details.isFinishing());
        waitFor("the edited notice", () -> "周末聚会改期".equals(text(info, R.id.tv_notice_title)));

        click(info, R.id.ll_notice);
        NoticeDetailsActivity again = next();
        // The right header button on the details page deletes the notice.
        click(again, R.id.ll_textRight);
        waitFor("the notice deleted", () -> "暂无公告".equals(text(info, R.id.tv_notice_title)));
    }

    @Test
    public void writeNoticeRefusesATitleOrBodyOutOfLength() throws Exception {
        Accounts.User owner = newUser("群主八");
        server.chatGroups.create(owner, "短文群", newUser("成员八"));
        GroupInfoActivity info = openGroupInfo(enter(owner), "短文群");
        waitFor("no notice", () -> "暂无公告".equals(text(info, R.id.tv_notice_title)));
        waitFor("the owner's rows", () -> info.findViewById(R.id.ll_edit_group).getVisibility() == View.VISIBLE);
        click(info, R.id.ll_notice);
        WriteNoticeActivity write = next();
        // The checks run in order: empty title, title under 4 characters, empty body, then body
        // under 15 characters.
        assertRefused(write, R.id.btn_release_notice, "请填写标题");
        type(write, R.id.et_title, "三个字");
        assertRefused(write, R.id.btn_release_notice, "标题字数在4-40字");
        type(write, R.id.et_title, "四个字了");
        assertRefused(write, R.id.btn_release_notice, "请填写正文");
        // 14 characters, one short of the 15 the body needs.
        type(write, R.id.et_content, repeat("短", 14));
        assertRefused(write, R.id.btn_release_notice, "正文字数在15-500字");
    }

    @Test
    public void theUpgradePageOpens() throws Exception {
        Accounts.User owner = newUser("群主九");
        server.chatGroups.create(owner, "升级群", newUser("成员九"));
        GroupInfoActivity info = openGroupInfo(enter(owner), "升级群");
        waitFor("the owner's rows", () -> info.findViewById(R.id.ll_upgrade).getVisibility() == View.VISIBLE);
        click(info, R.id.ll_upgrade);
        UpgradeGroupActivity upgrade = next();
        // The title must be the app's upgrade title string.
        assertEquals(upgrade.getString(R.string.upgradeGroupTitle), text(upgrade, R.id.tv_title));
    }

    @Test
    public void pickTheMemberWhoMayTakeARedPacket() throws Exception {
        Accounts.User sender = newUser("发红包");
        server.chatGroups.create(newUser("红包群主"), "红包群", sender, newUser("领红包"));
        ChatActivity chat = openGroupChat(enter(sender), "红包群");
        click(chat, R.id.ll_send_redPackage);
        RedpackageActivity red = next();
        // The red packet form lives in the activity's first fragment, so its views are reached
        // through that fragment's view.
        View hand = red.getSupportFragmentManager().getFragments().get(0).getView();
        hand.findViewById(R.id.tv_tip2).performClick();
        hand.findViewById(R.id.ll_select_members).performClick();
        SelectGroupMembersActivity select = next();
        // Picking a red packet's recipient opens the member list with chat type -1.
        assertEquals(-1, select.getIntent().getIntExtra(SelectGroupMembersActivity.EXTRA_CHAT_TYPE, 0));
        // The group owner is listed too, though not picked.
        find(select, "红包群主");
        tap(select, "领红包");
        // Picking one member finishes the list at once; the form then hides its hint and shows one
        // picked member.
        assertTrue(select.isFinishing());
        assertEquals(View.GONE, hand.findViewById(R.id.tv_hint).getVisibility());
        assertEquals(1, ((ViewGroup) hand.findViewById(R.id.ll_selects)).getChildCount());
    }

    @Test
    public void aMutedGroupMutesItsMembersButNotTheOwner() throws Exception {
        Accounts.User owner = newUser("群主十");
        Accounts.User member = newUser("成员十");
        String code = server.chatGroups.create(owner, "禁言群", member);
        // The group is muted directly on the server, with state 1, before anyone enters.
        server.callAs(owner, "/chat_server/mobile/easemob/chat/group/updateGroup", "cgroupCode", code, "cgroupState", 1);
        ChatActivity mine = openGroupChat(enter(owner), "禁言群");
        // The chat title shows the group name with its member count in full-width brackets.
        waitFor("the group", () -> shows(mine, "禁言群（2）"));
        assertTrue(mine.findViewById(R.id.et_content).isEnabled());

        EMClient.getInstance().logout(true);
        ChatActivity theirs = openGroupChat(enter(member), "禁言群");
        // A muted member's input shows the mute text and takes no typing.
        waitFor("the mute", () -> "全员禁言中".equals(text(theirs, R.id.et_content)));
        assertFalse(theirs.findViewById(R.id.et_content).isEnabled());
    }

    /**
     * Joins text the given number of times; zero gives an empty string.
     */
    private static String repeat(String text, int times) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < times; i++) {
            builder.append(text);
        }
        return builder.toString();
    }

    /**
     * The server's stored group, keyed by fields such as "name", "details", "image", "管理员" and
     * "群主".
     */
    private static Map<String, Object> details(String code) {
        return server.chatGroups.details(code);
    }

    /**
     * Opens the group's chat from the group chats page, then its info from the chat's header.
     */
    private GroupInfoActivity openGroupInfo(MainActivity main, String group) throws Exception {
        // The right header button of the group chat opens the group's info.
        click(openGroupChat(main, group), R.id.ll_imgRight);
        return next();
    }
}
