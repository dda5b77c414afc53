/*
 * Two tests of the push module. The first sets, adds and removes tags through
 * AConfig.onTagsListener, reads them back from JPushTagAliasUtils through its callback, then
 * empties PHConfig.pushTags and reruns PHConfig.initConfig to check the same tags come back. The
 * second broadcasts a JPush custom message whose extra JSON carries an action and expects that
 * action posted on the default EventBus. It then checks that NotificationBroadcastReceiver cancels
 * the notification whose id is the hashCode of the conversation id it is given.
 */
package com.bravivio.base.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.bravivio.android.base.AConfig;
import com.bravivio.android.base.AConstant;
import com.bravivio.bravivio_bjq.AppTestCase;
import com.bravivio.bravivio_bjq.receiver.NotificationBroadcastReceiver;
import com.bravivio.base.push.receiver.JPushTagAliasUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

public class PushTest extends AppTestCase {

    @Test
    public void tagsReachThePushServiceComeBackAndStayCached() throws Exception {
        launch();
        Context app = RuntimeEnvironment.getApplication();
        // Order matters: set gives {北京, vip}, add makes it {北京, vip, 新人}, and remove drops vip,
        // leaving {北京, 新人}, the set both assertions expect.
        AConfig.onTagsListener.setTags("北京", "vip");
        AConfig.onTagsListener.addTags("新人");
        AConfig.onTagsListener.removeTags("vip");
        // Lets the tag calls finish on the main looper before the tags are read.
        idle();
        // An AtomicReference carries the callback's answer into the lambda that waitFor polls.
        final AtomicReference<Set<String>> returned = new AtomicReference<>();
        JPushTagAliasUtils.getInstance(app).getAllTags(new JPushTagAliasUtils.TagAlisCallBack() {
            @Override
            public void onReturnAllTags(Set<String> tags) {
                returned.set(tags);
            }
        });
        waitFor("the tags from the push service", () -> returned.get() != null);
        assertEquals(new HashSet<>(Arrays.asList("北京", "新人")), returned.get());

        // Emptying the in-memory set first makes the last check depend on what initConfig reloads,
        // not on what the calls above left behind.
        PHConfig.pushTags = new HashSet<>();
        PHConfig.initConfig(app);
        assertEquals(new HashSet<>(Arrays.asList("北京", "新人")), AConfig.onTagsListener.getAllTags());
    }

    @Test
    public void aPushMessageReachesTheReceiversAndANotificationIsCancelled() throws Exception {
        launch();
        Context app = RuntimeEnvironment.getApplication();
        Actions subscriber = new Actions();
        EventBus.getDefault().register(subscriber);
        // setPackage keeps the broadcast to this app's receivers.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").setPackage(app.getPackageName())
                .putExtra("cn.jpush.android.MSG_ID", "1").putExtra("cn.jpush.android.MESSAGE", "hello")
                .putExtra("cn.jpush.android.EXTRA", "{\"action\":\"refresh_group\",\"data\":\"\"}"));
        // The extra's "action" value, here refresh_group, must arrive as a plain String event.
        waitFor("the push message", () -> subscriber.actions.contains("refresh_group"));
        // Unregistering stops the subscriber from collecting events posted later in the test.
        EventBus.getDefault().unregister(subscriber);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted under the same id the receiver works out from the
        // conversation id: the string's hashCode.
        manager.notify("bjq100".hashCode(), new Notification());
        app.sendBroadcast(new Intent(app, NotificationBroadcastReceiver.class)
                .putExtra(AConstant.BravivioChatActivity.EXTRA_CONVERSATION_ID.name(), "bjq100"));
        idle();
        // Null means nothing is left under that id, so the receiver cancelled it.
        assertNull(shadowOf(manager).getNotification("bjq100".hashCode()));
    }

    public static class Actions {
        final Set<String> actions = new HashSet<>();

        @Subscribe
        public void onEvent(String action) {
            actions.add(action);
        }
    }
}
