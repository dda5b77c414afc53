/*
 * Each get(key) wraps the preferences file "ARecord_" + key, so instances built for the same key
 * read and write the same data.
 */
package com.bravivio.android.base;

import android.content.SharedPreferences;

/**
 * A named record of attributes kept in the app's preferences, so it survives restarts.
 */
public class ARecord {

    private SharedPreferences preferences;

    private ARecord(String key) {
        // Mode 0 is Context.MODE_PRIVATE. BaseApplication.application must already be set, which
        // happens in its onCreate.
        preferences = BaseApplication.application.getSharedPreferences("ARecord_" + key, 0);
    }

    public static ARecord get(String key) {
        return new ARecord(key);
    }

    public String getString(String attr) {
        // Reads the raw map, so a value of any stored type comes back as text: an int 5 gives "5"
        // instead of a ClassCastException.
        Object value = preferences.getAll().get(attr);
        return value == null ? null : String.valueOf(value);
    }

    public boolean getBoolean(String attr, boolean def) {
        return preferences.getBoolean(attr, def);
    }

    public int getInt(String attr, int def) {
        return preferences.getInt(attr, def);
    }

    /**
     * Only Boolean and Integer keep their type; a Long 5L is stored as the string "5", so getInt
     * on that attribute would throw.
     */
    public void setAttr(String attr, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        if (value == null) {
            editor.remove(attr);
        } else if (value instanceof Boolean) {
            editor.putBoolean(attr, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(attr, (Integer) value);
        } else {
            editor.putString(attr, String.valueOf(value));
        }
        // commit writes synchronously on the calling thread before returning.
        editor.commit();
    }
}
