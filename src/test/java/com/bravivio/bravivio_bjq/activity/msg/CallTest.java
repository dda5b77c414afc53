/*
 * Robolectric screen tests of one-to-one and group voice calls, driven through the chat and call
 * screens against the stub server kept by ScreenTestCase. Each test creates fresh users, makes
 * them friends, enters as the caller and starts a call through call. call accepts the price dialog
 * and keeps the ring intent in a field, and incoming opens the callee's screen from that intent,
 * so incoming must follow a call in the same test. Sides are switched by logging out of the
 * EMClient and entering as the other user, whose chat is then checked for the same call records.
 */
package com.bravivio.bravivio_bjq.activity.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.ScreenTestCase;
import com.bravivio.bravivio_bjq.activity.MainActivity;
import com.bravivio.stubserver.Accounts;
import com.hyphenate.chat.EMClient;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class CallTest extends ScreenTestCase {

    /**
     * Set by call and read by incoming; JUnit makes a new instance for each test, so it never
     * carries over between tests.
     */
    private Intent ring;

    @Test
    public void aVoiceAndAVideoCallStartOnceThePriceIsAccepted() throws Exception {
        Accounts.User me = newUser("主叫甲");
        Accounts.User friend = newUser("被叫乙");
        server.contacts.befriend(me, friend);
        ChatActivity chat = openFriendChat(enter(me), "被叫乙");
        click(chat, R.id.action_voice);
        AlertDialog price = priceDialog();
        // Refusing the price must start no call screen, which the peek below checks without taking
        // anything from the queue.
        price.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        BravivioCallVoiceActivity voice = call(chat, R.id.action_voice);
        assertEquals("被叫乙", text(voice, R.id.tv_name));
        assertEquals("正在呼叫对方…", text(voice, R.id.tv_state));
        hangUp(voice);
        BravivioCallVideoActivity video = call(chat, R.id.action_video);
        assertEquals("视频通话", text(video, R.id.tv_title));
        hangUp(video);
    }

    @Test
    public void theCalleeAnswersThenTheCallEndsAndBothChatsShowItsDuration() throws Exception {
        Accounts.User me = newUser("通话甲");
        Accounts.User friend = newUser("通话乙");
        server.contacts.befriend(me, friend);
        ChatActivity chat = openFriendChat(enter(me), "通话乙");
        BravivioCallVoiceActivity outgoing = call(chat, R.id.action_voice);
        BravivioCallVoiceActivity incoming = incoming();
        assertEquals(View.VISIBLE, incoming.findViewById(R.id.btn_answer).getVisibility());
        click(incoming, R.id.btn_answer);
        // The clock is advanced 5.5 s, half a second past five ticks, so the timer reads 00:05
        // rather than landing on an edge.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5500));
        assertEquals("通话中 00:05", text(outgoing, R.id.tv_state));
        hangUp(outgoing);
        // Hanging up on the caller's side also finishes the callee's screen.
        assertTrue(incoming.isFinishing());
        find(chat, "聊天时长 00:05");

        // Logging out lets the friend enter on the same client; the duration must then come from
        // the friend's own copy of the record.
        EMClient.getInstance().logout(true);
        find(openFriendChat(enter(friend), "通话甲"), "聊天时长 00:05");
    }

    @Test
    public void aRejectedAndACancelledCallShowInBothChats() throws Exception {
        Accounts.User me = newUser("拒接甲");
        Accounts.User friend = newUser("拒接乙");
        server.contacts.befriend(me, friend);
        ChatActivity chat = openFriendChat(enter(me), "拒接乙");
        BravivioCallVoiceActivity outgoing = call(chat, R.id.action_voice);
        BravivioCallVoiceActivity incoming = incoming();
        assertEquals("拒绝", text(incoming, R.id.btn_hang_up));
        click(incoming, R.id.btn_hang_up);
        assertTrue(outgoing.isFinishing());
        find(chat, "已拒绝");
        // A second call, hung up before the callee answers, is recorded as cancelled.
        hangUp(call(chat, R.id.action_voice));
        find(chat, "已取消");

        EMClient.getInstance().logout(true);
        ChatActivity theirs = openFriendChat(enter(friend), "拒接甲");
        // The callee's chat shows each outcome from the other side's point of view.
        find(theirs, "对方已拒绝");
        find(theirs, "对方已取消");
    }

    @Test
    public void aGroupVoiceCallInvitesThePickedMembersWhoAnswerOrRejectIt() throws Exception {
        Accounts.User me = newUser("群聊发起");
        Accounts.User member = newUser("群聊受邀");
        Accounts.User other = newUser("群聊拒绝");
        server.contacts.befriend(me, member);
        server.contacts.befriend(me, other);
        // The fourth user is a member who is not picked, so the button below counts only the two
        // picked members.
        String group = server.chatGroups.create(me, "语音群", member, other, newUser("群聊旁观"));
        click(openGroupChat(enter(me), "语音群"), R.id.ll_imgRight);
        GroupInfoActivity info = next();
        tap(info, "群语音通话");
        SelectGroupMembersActivity select = next();
        tap(select, "群聊受邀");
        tap(select, "群聊拒绝");
        assertEquals("立即发起(2)", text(select, R.id.btn_group_voice));
        click(select, R.id.btn_group_voice);
        GroupCallVoiceActivity call = next();
        // The creator's panel shows for the caller from the start.
        assertEquals(View.VISIBLE, call.findViewById(R.id.ll_creator).getVisibility());

        EMClient.getInstance().logout(true);
        // The invitation arrives in the one-to-one chat with the caller, not in the group chat.
        ChatActivity chat = openFriendChat(enter(member), "群聊发起");
        // the invitation's row opens the call when tapped, not when shown
        find(chat, "[群语音通话]");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        tap(chat, "[群语音通话]");
        GroupCallVoiceActivity joining = next();
        assertEquals(group, joining.getIntent().getStringExtra(GroupCallVoiceActivity.EXTRA_GROUP_ID));
        assertEquals(View.GONE, joining.findViewById(R.id.ll_creator).getVisibility());
        click(joining, R.id.llReceive);
        // After answering, 2.5 s of clock gives a timer of 00:00:02 and shows the creator's panel
        // to the joining member too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(View.VISIBLE, joining.findViewById(R.id.ll_creator).getVisibility());
        assertEquals("00:00:02", text(joining, R.id.tv_time));
        close(chat);

        EMClient.getInstance().logout(true);
        tap(openFriendChat(enter(other), "群聊发起"), "[群语音通话]");
        GroupCallVoiceActivity rejecting = next();
        // Rejecting the invitation must finish the joining screen at once.
        click(rejecting, R.id.llReject);
        assertTrue(rejecting.isFinishing());
    }

    /**
     * Starts a call from the chat's action, accepting the price, and opens the caller's screen;
     * the call rings through CallReceiver, which starts the callee's screen.
     */
    private <T extends Activity> T call(ChatActivity chat, int action) throws Exception {
        click(chat, action);
        // The positive button accepts the price and starts the call.
        priceDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        T outgoing = next();
        // next has already taken the caller's screen, so the next started activity to appear is
        // the callee's screen from the ring.
        waitFor("the ring", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // getNextStartedActivity takes the intent off the queue, unlike peek, so later next calls
        // do not see it.
        ring = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return outgoing;
    }

    private static AlertDialog priceDialog() throws Exception {
        // Waits until a dialog with the price text exists, then looks it up again to return it.
        waitFor("the price", () -> dialogWith("本次通话将消耗1S币/分钟") != null);
        return (AlertDialog) dialogWith("本次通话将消耗1S币/分钟");
    }

    /**
     * Opens the callee's screen that the last call's ring started.
     */
    private BravivioCallVoiceActivity incoming() throws Exception {
        BravivioCallVoiceActivity incoming = open(ring);
        // This extra marks the screen as the callee's, which shows the answer button.
        assertTrue(incoming.getIntent().getBooleanExtra(BravivioCallVoiceActivity.EXTRA_IS_IN_COMING_CALL, false));
        return incoming;
    }

    private static void hangUp(Activity outgoing) {
        click(outgoing, R.id.btn_hang_up);
        // The screen must finish right after the tap, without waiting for the server.
        assertTrue(outgoing.isFinishing());
    }
}
