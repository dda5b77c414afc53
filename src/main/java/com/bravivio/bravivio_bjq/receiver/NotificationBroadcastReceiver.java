/*
 * Cancels a conversation's notification when this broadcast arrives, using the hash of the
 * conversation id as the notification id.
 */
package com.bravivio.bravivio_bjq.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bravivio.android.base.AConstant;
import com.bravivio.android.base.utils.BaseAppUtils;

/**
 * 点击消息列表时
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {

    public NotificationBroadcastReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String conversationId = intent.getStringExtra(AConstant.BravivioChatActivity.EXTRA_CONVERSATION_ID.name());
        // A missing conversation id extra leaves conversationId null, and hashCode() then throws
        // NullPointerException.
        BaseAppUtils.cancelNotify(context, conversationId.hashCode());
    }
}
