package com.bravivio.android.base.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.bravivio.android.base.AIntent;
import com.bravivio.android.base.utils.DialogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the library's screens: dialogs and toasts, and the EventBus Intents addressed to the
 * screen by their "EXTRA_DO_ACTION", which reach onDefaultEvent while isEvent is set.
 */
public class BravivioBaseSlidingActivity extends AppCompatActivity implements View.OnClickListener {

    public Context context;
    /**
     * Whether the screen takes EventBus events; read once the screen is created.
     */
    public boolean isEvent = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (isEvent && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Intent intent) {
        if (intent.hasExtra("EXTRA_DO_ACTION")) {
            onDefaultEvent(intent.getStringExtra("EXTRA_DO_ACTION"), intent);
        }
    }

    /**
     * An EventBus Intent with its "EXTRA_DO_ACTION"; each screen picks the actions it knows.
     */
    public void onDefaultEvent(String actionName, Intent intent) {
    }

    @Override
    public void onClick(View v) {
    }

    public <T extends View> T getView(int id) {
        return (T) findViewById(id);
    }

    public Context getContext() {
        return this;
    }

    /**
     * Lays the screen under a see-through status bar, or with hideStatusBar over a hidden one;
     * true once the content starts at the top of the screen.
     */
    public boolean fullScreen(boolean hideStatusBar) {
        getWindow().addFlags(hideStatusBar ? WindowManager.LayoutParams.FLAG_FULLSCREEN
                : WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        return true;
    }

    public void toast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void alert(String message) {
        alert(message, null);
    }

    public void alert(String message, final Runnable onOk) {
        DialogUtils.alert(this, "系统提醒", message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (onOk != null) {
                    onOk.run();
                }
            }
        });
    }

    public void showProgress(String message) {
        AIntent.doShowProgress(message);
    }

    public void hideProgress() {
        AIntent.doHideProgress();
    }
}
