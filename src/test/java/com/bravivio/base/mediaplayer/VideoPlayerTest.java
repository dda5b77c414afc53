/*
 * Sends a video message from a friend to a new user through the chat SDK, opens their chat from
 * the friends page, taps the video row and checks the player screen that opens. The viewer must
 * hold a BravivioIJKMediaPlayerView wrapping a VideoView whose path ends with the clip's file
 * name, and a tap on the player must leave that VideoView started.
 */
package com.bravivio.base.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.VideoView;

import com.bravivio.base.mediaplayer.views.BravivioIJKMediaPlayerView;
import com.bravivio.bravivio_bjq.R;
import com.bravivio.bravivio_bjq.ScreenTestCase;
import com.bravivio.bravivio_bjq.activity.msg.ChatActivity;
import com.bravivio.stubserver.Accounts;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import org.junit.Test;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.file.Files;

public class VideoPlayerTest extends ScreenTestCase {

    @Test
    public void aChatsVideoMessagePlaysInPLConfigsVideoViewOnATap() throws Exception {
        Accounts.User me = newUser("看片甲");
        Accounts.User friend = newUser("拍片乙");
        server.contacts.befriend(me, friend);
        // The clip is only 64 zero bytes; the test checks just the path the player gets, not what
        // the file holds.
        File clip = File.createTempFile("clip", ".mp4");
        Files.write(clip.toPath(), new byte[64]);
        // A drawable from the app's own resources serves as the thumbnail, found by a path
        // relative to the working directory.
        File thumb = new File("src/main/res/drawable-xhdpi/android_base_default_img.png");
        // The 3 is the video length given to the SDK; the message is addressed to the user who
        // will read it.
        EMMessage video = EMMessage.createVideoSendMessage(clip.getPath(), thumb.getPath(), 3, me.userCode);
        video.setAttribute("action", "video");
        // Delivered as if the friend had sent it, so it shows up in the user's conversation with
        // that friend.
        EMClient.getInstance().chatManager().sendMessageFrom(friend.userCode, video);

        ChatActivity chat = openFriendChat(enter(me), "拍片乙");
        waitFor("the video row", () -> {
            // Rows of the chat list appear only after a layout pass, so each round lays the window
            // out again before looking.
            layout(chat);
            return chat.findViewById(R.id.android_base_tvMessageImage) != null;
        });
        chat.findViewById(R.id.android_base_tvMessageImage).performClick();
        Activity viewer = next();
        BravivioIJKMediaPlayerView player = views(viewer.getWindow().getDecorView(), BravivioIJKMediaPlayerView.class).get(0);
        VideoView videoView = views(player, VideoView.class).get(0);
        assertTrue(shadowOf(videoView).getVideoPath().endsWith(clip.getName()));
        player.performClick();
        // START is the state Robolectric's VideoView shadow records once start() is called.
        assertEquals(ShadowVideoView.START, shadowOf(videoView).getCurrentVideoState());
    }

}
