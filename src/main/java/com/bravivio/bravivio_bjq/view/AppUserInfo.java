/*
 * Caches the signed-in user in a static field, stored as a JSON string under the "UserInfo" key in
 * memoryDataInfo. It also keeps a welcome-screen flag through ARecord. memoryDataInfo must be
 * assigned before getUser or setUser runs.
 */
package com.bravivio.bravivio_bjq.view;

import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.bravivio.android.base.ARecord;
import com.bravivio.bravivio_bjq.entity.UserEntity;

public class AppUserInfo {
	private static UserEntity user;

	public static UserEntity getUser() {
		// The stored JSON is parsed only while the cached user is null; with nothing stored, null
		// is returned.
		if (user == null&&AppUserInfo.memoryDataInfo.getString("UserInfo", null)!=null) {
			setUser(JSON.parseObject(AppUserInfo.memoryDataInfo.getString("UserInfo", null), UserEntity.class));
		}
		return user;
	}

	public static UserEntity setUser(UserEntity _user) {
		SharedPreferences.Editor ed = AppUserInfo.memoryDataInfo.edit();
		user = _user;
		if (_user != null) {
			ed.putString("UserInfo", JSON.toJSONString(_user));
		} else {
			ed.remove("UserInfo");
		}
		// commit writes synchronously, so the stored value is updated before setUser returns.
		ed.commit();
		return _user;
	}

	public static SharedPreferences memoryDataInfo;

	public static void setShowWelcome() {
		ARecord.get("Welcome").setAttr("isShow", false);
	}

	public static boolean isShowWelcome() {
		return ARecord.get("Welcome").getBoolean("isShow", true);

	}

}
