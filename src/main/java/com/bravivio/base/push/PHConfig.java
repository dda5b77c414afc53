/*
 * Sets up JPush and keeps the app's push tags in a static set mirrored to a cache entry, so the
 * set survives restarts. initConfig must run first. It stores the context, starts JPush, reloads
 * the cached tags and installs an AConfig listener. That listener's set, add and remove methods
 * update the set, rewrite the cache and forward the change to JPushTagAliasUtils. A nested
 * EventBus subscriber handles tag changes that arrive as Intents and calls JPushInterface
 * directly.
 */
package com.bravivio.base.push;

import android.content.Context;
import android.content.Intent;
import android.support.v4.util.ArraySet;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.bravivio.android.base.AConfig;
import com.bravivio.android.base.utils.BaseAppUtils;
import com.bravivio.base.push.receiver.JPushTagAliasUtils;

import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PHConfig {

	public static Context context;
	public static Set<String> pushTags = new ArraySet<>();

	/**
	 * 推送配置初始化。
	 *
	 * @param context
	 */
	public static void initConfig(Context context) {
		initConfig(context, false);
	}

	/**
	 * 推送配置初始化。
	 *
	 * @param context
	 */
	public static void initConfig(Context context, boolean isDebug) {
		PHConfig.context = context;
		JPushInterface.setDebugMode(isDebug);
		JPushInterface.init(context);
		// When the cache yields nothing, the check below falls back to an empty HashSet, replacing
		// the initial ArraySet.
		pushTags = JSON.parseObject(BaseAppUtils.getCacheValue("PushTags"), Set.class);
		if (pushTags == null)
			pushTags = new HashSet<>();
		// Asks JPush directly with a clock-based sequence, so JPushTagAliasUtils has no action
		// recorded for it and ignores the result.
		JPushInterface.getAllTags(context, (int) System.currentTimeMillis());
		// Each call registers another listener, so calling initConfig twice makes every tag event
		// handled twice.
		EventBus.getDefault().register(new PHConfig.OnEventListener());

		AConfig.onTagsListener = new AConfig.OnPushListener() {
			@Override
			public Set<String> getAllTags() {
				Set<String> tags = JSON.parseObject(BaseAppUtils.getCacheValue("PushTags"), Set.class);
				if (tags != null)
					pushTags.addAll(tags);
				return pushTags;
			}

			@Override
			public void setTags(String... tags) {
				if (tags.length == 0)
					return;
				pushTags.clear();
				for (String tag : tags) {
					pushTags.add(tag);
				}
				// filterValidTags returns a new set, which becomes pushTags; the raw array is
				// still passed on below, and the helper filters it again.
				pushTags = JPushInterface.filterValidTags(pushTags);
				BaseAppUtils.setCacheValue("PushTags", JSON.toJSONString(pushTags));
				JPushTagAliasUtils.getInstance(context).setTags(tags);
			}

			@Override
			public void addTags(String... tags) {
				if (tags.length == 0)
					return;
				Set<String> addTags = new HashSet<>();
				for (String tag : tags) {
					addTags.add(tag);
				}
				pushTags.addAll(addTags);
				BaseAppUtils.setCacheValue("PushTags", JSON.toJSONString(pushTags));
				JPushTagAliasUtils.getInstance(context).addTags(tags);
			}

			@Override
			public void removeTags(String... tags) {
				if (tags.length == 0)
					return;
				for (String tag : tags) {
					pushTags.remove(tag);
				}
				BaseAppUtils.setCacheValue("PushTags", JSON.toJSONString(pushTags));
				JPushTagAliasUtils.getInstance(context).removeTags(tags);
			}
		};
	}

	public static class OnEventListener {

		@Subscribe()
		public void onEvent(Intent intent) {
			if (intent.getExtras().containsKey("EXTRA_DO_ACTION")) {
				String action = intent.getStringExtra("EXTRA_DO_ACTION");
				// Adds the tag, then sends the whole local set with setTags, so the server's tags
				// become that set; removal below deletes only the one tag.
				if (action.equals("ACTION_SET_TAG")) {
					String tag = intent.getStringExtra("EXTRA_DATA");
					pushTags.add(tag);
					pushTags = JPushInterface.filterValidTags(pushTags);
					JPushInterface.setTags(context, (int) System.currentTimeMillis(), pushTags);
					BaseAppUtils.setCacheValue("PushTags", JSON.toJSONString(pushTags));
				} else if (action.equals("ACTION_REMOVE_TAG")) {
					String tag = intent.getStringExtra("EXTRA_DATA");
					pushTags.remove(tag);
					Set<String> delTags = new HashSet<>();
					delTags.add(tag);
					JPushInterface.deleteTags(context, (int) System.currentTimeMillis(), delTags);
					BaseAppUtils.setCacheValue("PushTags", JSON.toJSONString(pushTags));
				}
			}
		}

	}

}
