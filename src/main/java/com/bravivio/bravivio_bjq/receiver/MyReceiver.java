/*
 * Dispatches JPush broadcasts by their action string and logs each one. For custom messages it
 * parses the EXTRA field as JSON to read a pushType value; the other actions are only logged.
 */
package com.bravivio.bravivio_bjq.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.util.Map;

/**
 * 在应用存活时、所有动作监听
 */
public class MyReceiver extends BroadcastReceiver {

    private static final String TAG = "JPush";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        String action = intent.getAction();
        // Comparing from the constant avoids a NullPointerException for a null action, which falls
        // through to the final else branch.
        if ("cn.jpush.android.intent.REGISTRATION".equals(action)) {
            Log.d(TAG, "[MyReceiver] 接收Registration Id : " + bundle.getString("cn.jpush.android.REGISTRATION_ID"));
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(action)) {//推送的自定义消息
            Log.d("NEW", "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE") + bundle.toString());
            // The EXTRA field is parsed as JSON; if it is null or not an object, pushType stays null.
            Map<String, Object> entity = null;
            try {
                // fastjson's parseObject returns a JSONObject, which implements Map, so the raw
                // cast holds; malformed JSON throws a RuntimeException that is caught below.
                entity = (Map) JSON.parseObject(bundle.getString("cn.jpush.android.EXTRA"));
            } catch (RuntimeException e) {
                Log.w(TAG, "[MyReceiver] EXTRA is not a JSON object", e);
            }
            // The String cast runs outside the try, so a pushType holding a non-string value
            // throws ClassCastException here.
            String pushType = entity != null ? (String) entity.get("pushType") : null;
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知" + bundle.getString("cn.jpush.android.ALERT") + bundle.toString());
            // Bundle.getInt returns 0 when the notification id extra is absent.
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + bundle.getInt("cn.jpush.android.NOTIFICATION_ID"));
            String messageContent = bundle.getString("cn.jpush.android.ALERT");
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(action)) {
            Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(action)) {
            Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
        } else if ("cn.jpush.android.intent.CONNECTION".equals(action)) {
            // A missing connection extra counts as disconnected.
            boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
            Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            // Any other action, null included, is only logged.
            Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }
}
