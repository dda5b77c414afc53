/*
 * Stand-in for the JPush Android SDK, which no registry serves. No push service can be reached
 * here: the device's registration, tags and alias are kept in the app's preferences, and each
 * operation reports its result back to the app's receivers, as the service would.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class JPushInterface {

    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    private static final String VALID_TAG = "[\\w@!#$&*+=.|\\u4e00-\\u9fa5]{1,40}";

    /**
     * Does nothing in this stub; the SDK turns its debug logging on or off.
     */
    public static void setDebugMode(boolean debug) {
    }

    /**
     * Registers the device with the push service and tells the app's receivers its
     * registration id, kept across starts.
     */
    public static void init(Context context) {
        SharedPreferences preferences = preferences(context);
        if (!preferences.contains("registrationId")) {
            preferences.edit().putString("registrationId", Long.toHexString(System.nanoTime())).commit();
        }
        context.sendBroadcast(new Intent("cn.jpush.android.intent.REGISTRATION").setPackage(context.getPackageName())
                .putExtra("cn.jpush.android.REGISTRATION_ID", preferences.getString("registrationId", null)));
    }

    public static void getAllTags(Context context, int sequence) {
        report(context, sequence, "tag", tags(context), null);
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
        report(context, sequence, "tag", saveTags(context, filterValidTags(tags)), null);
    }

    public static void addTags(Context context, int sequence, Set<String> tags) {
        Set<String> all = tags(context);
        all.addAll(filterValidTags(tags));
        report(context, sequence, "tag", saveTags(context, all), null);
    }

    public static void deleteTags(Context context, int sequence, Set<String> tags) {
        Set<String> all = tags(context);
        all.removeAll(tags);
        report(context, sequence, "tag", saveTags(context, all), null);
    }

    public static void setAlias(Context context, int sequence, String alias) {
        preferences(context).edit().putString("alias", alias).commit();
        report(context, sequence, "alias", null, alias);
    }

    /**
     * The tags the service takes: letters, digits, _@!#$&*+=.| and Chinese, 40 at most.
     */
    public static Set<String> filterValidTags(Set<String> tags) {
        Set<String> valid = new HashSet<>();
        for (String tag : tags) {
            if (tag != null && tag.matches(VALID_TAG)) {
                valid.add(tag);
            }
        }
        return valid;
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("jpush", 0);
    }

    private static Set<String> tags(Context context) {
        return new HashSet<>(preferences(context).getStringSet("tags", new HashSet<String>()));
    }

    private static Set<String> saveTags(Context context, Set<String> tags) {
        preferences(context).edit().putStringSet("tags", tags).commit();
        return tags;
    }

    private static void report(Context context, int sequence, String operation, Set<String> tags, String alias) {
        Intent intent = new Intent(ACTION_RECEIVE_MESSAGE).setPackage(context.getPackageName())
                .putExtra("operation", operation).putExtra("sequence", sequence).putExtra("alias", alias);
        if (tags != null) {
            intent.putStringArrayListExtra("tags", new ArrayList<>(tags));
        }
        context.sendBroadcast(intent);
    }
}
