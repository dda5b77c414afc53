/*
 * Receives JPush broadcasts and branches on the action string. Most actions are only logged, and
 * an opened notification relaunches the app's launch activity. Custom messages are stored by
 * message id and turned into EventBus events by checkExtras. Chat messages become an Intent
 * carrying the action, data and raw JSON, and any other action is posted as its bare string.
 */
package com.bravivio.base.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

/**
 * push推送接收器
 */
public class BaseJPushReceiver extends BroadcastReceiver {

	private static final String TAG = "JPush";
	/**
	 * Static, so it is shared across receiver instances; it maps message id to raw extra JSON, and
	 * entries are not removed here.
	 */
	private static Map<String, String> extras = new HashMap<>();

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
			Log.d(TAG, "[JPushReceiver] 接收Registration Id : " + bundle.getString("cn.jpush.android.REGISTRATION_ID"));
		} else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
			Log.d(TAG, "[JPushReceiver] 接收到推送下来自定义的通知");
			// A missing extra defaults to an empty string, which checkExtras skips.
			extras.put(bundle.getString("cn.jpush.android.MSG_ID"), bundle.getString("cn.jpush.android.EXTRA", ""));
			checkExtras(bundle.getString("cn.jpush.android.EXTRA", ""));
		} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
			Log.d(TAG, "[JPushReceiver] 接收到推送下来的通知");
			Log.d(TAG, "[JPushReceiver] 接收到推送下来的通知的ID: " + bundle.getInt("cn.jpush.android.NOTIFICATION_ID"));
		} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
			Intent i = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			// NEW_TASK is needed because a receiver's context is not an Activity.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			context.startActivity(i);
		} else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
			Log.d(TAG, "[JPushReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
		} else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
			boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
			Log.w(TAG, "[JPushReceiver]" + intent.getAction() + " connected state change to " + connected);
		} else {
			Log.d(TAG, "[JPushReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	private void checkExtras(String extra) {
		Log.d(TAG, "[JPushReceiver] 自定义的消息：" + extra);
		if (StringUtils.isNotEmpty(extra)) {
			try {
				// Example: {"action":"ACTION_CHAT_MESSAGE","data":"42"} posts an Intent whose
				// EXTRA_DATA is "42", while {"action":"refresh"} posts the string "refresh".
				Map map = JSON.parseObject(extra, Map.class);
				String action = (String) map.get("action");
				String data = (String) map.get("data");
				if (action.equals("ACTION_CHAT_MESSAGE")) {
					Intent intent = new Intent();
					intent.putExtra("EXTRA_DO_ACTION", action);
					intent.putExtra("EXTRA_DATA", data);
					intent.putExtra("EXTRA_DO_MAP_DATA", extra);
					EventBus.getDefault().post(intent);
				} else {
					EventBus.getDefault().post(action);
				}
			} catch (Exception e) {
				Log.e("STAG", "扩展消息转换失败：" + e.getLocalizedMessage());
			}
		}
	}

}
