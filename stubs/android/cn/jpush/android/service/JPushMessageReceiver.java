/*
 * Stand-in for the JPush Android SDK, which no registry serves: the receiver of the results of
 * tag and alias operations (see JPushInterface).
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashSet;

import cn.jpush.android.api.JPushMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ArrayList<String> tags = intent.getStringArrayListExtra("tags");
        // The error code is always 0 here, so no result reports failure; the SDK passes the
        // service's error code.
        JPushMessage message = new JPushMessage(0, intent.getIntExtra("sequence", 0),
                tags == null ? null : new HashSet<>(tags), intent.getStringExtra("alias"));
        if ("alias".equals(intent.getStringExtra("operation"))) {
            onAliasOperatorResult(context, message);
        } else {
            onTagOperatorResult(context, message);
        }
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }
}
