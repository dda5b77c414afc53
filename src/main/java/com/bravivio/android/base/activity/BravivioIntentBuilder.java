package com.bravivio.android.base.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Builds the Intent of a screen extra by extra, then starts it.
 */
public class BravivioIntentBuilder {

    private final Context context;
    private final Intent intent;

    public BravivioIntentBuilder(Context context, Class<?> activityClass) {
        this.context = context;
        this.intent = new Intent(context, activityClass);
    }

    /**
     * Puts the value under its own type, so the screen reads it with the matching getter.
     */
    public BravivioIntentBuilder putExtra(String key, Object value) {
        // Bundle is Parcelable, so it must be tested before Parcelable. Everything else, null
        // included, goes through the Serializable cast. A value of another type that is not
        // Serializable throws ClassCastException.
        if (value instanceof Integer) {
            intent.putExtra(key, (int) (Integer) value);
        } else if (value instanceof Boolean) {
            intent.putExtra(key, (boolean) (Boolean) value);
        } else if (value instanceof String) {
            intent.putExtra(key, (String) value);
        } else if (value instanceof String[]) {
            intent.putExtra(key, (String[]) value);
        } else if (value instanceof Bundle) {
            intent.putExtra(key, (Bundle) value);
        } else if (value instanceof Parcelable) {
            intent.putExtra(key, (Parcelable) value);
        } else {
            intent.putExtra(key, (Serializable) value);
        }
        return this;
    }

    public void startActivity() {
        context.startActivity(intent);
    }
}
