package com.bravivio.android.base.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.bravivio.android.base.AIntent;
import com.bravivio.android.base.utils.DialogUtils;
import com.bravivio.android.base.utils.ImageUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the library's screens: dialogs and toasts, and the EventBus Intents addressed to the
 * screen by their "EXTRA_DO_ACTION", which reach onDefaultEvent while isEvent is set. A layout
 * with a Toolbar of id "android_base_toolbar" gets it as the action bar, with a back arrow (the
 * screen's theme must then have no action bar of its own).
 */
public class BravivioBaseSlidingActivity extends AppCompatActivity implements View.OnClickListener {

    public Context context;
    /**
     * Whether the screen takes EventBus events; read once the screen is created.
     */
    public boolean isEvent = true;
    /**
     * The layout's toolbar, or null when it has none.
     */
    public Toolbar toolbar;
    /**
     * The options menu, once onOptionsMenuInitDone runs.
     */
    public Menu optionMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept as a field for inner classes and subclasses.
        context = this;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initToolbar();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initToolbar();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        initToolbar();
    }

    /**
     * Takes the layout's toolbar as the action bar. Its id is looked up by name, so that any
     * layout of the app may declare it.
     */
    private void initToolbar() {
        // getIdentifier returns 0 when the app has no id of that name. Then no lookup is made and
        // toolbar stays null.
        int id = getResources().getIdentifier("android_base_toolbar", "id", getPackageName());
        View view = id == 0 ? null : findViewById(id);
        toolbar = view instanceof Toolbar ? (Toolbar) view : null;
        // Skipped when an action bar already exists, for example after an earlier setContentView,
        // so it is never set twice.
        if (toolbar != null && getSupportActionBar() == null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean show = super.onCreateOptionsMenu(menu);
        // Kept even when super declines to show the menu.
        optionMenu = menu;
        onOptionsMenuInitDone();
        return show;
    }

    /**
     * Runs once optionMenu holds the created options menu.
     */
    public void onOptionsMenuInitDone() {
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Done in onPostCreate, after the subclass's onCreate, so a subclass can clear isEvent
        // there. The check avoids EventBus's exception on a second register.
        if (isEvent && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called even when isEvent was false. EventBus only logs a warning for an object it never
        // registered.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Named apart from the screens' own onEvent subscribers, so that both are called.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDefaultEvent(Intent intent) {
        // Every registered screen receives every Intent and filters by the action name, for
        // example against getActionName(). Intents without the extra are ignored.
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
        // Unchecked cast: a wrong T fails with ClassCastException where the result is used.
        return (T) findViewById(id);
    }

    public Context getContext() {
        return this;
    }

    public int findColor(int colorRes) {
        return ContextCompat.getColor(this, colorRes);
    }

    /**
     * Tints the toolbar's back arrow.
     */
    public void setNavigationIconColor(int color) {
        if (toolbar != null && toolbar.getNavigationIcon() != null) {
            // Replaces the icon with a tinted copy.
            toolbar.setNavigationIcon(ImageUtils.tintDrawable(toolbar.getNavigationIcon(), ColorStateList.valueOf(color)));
        }
    }

    /**
     * Colours the title, on the toolbar when there is one.
     */
    @Override
    public void setTitleColor(int color) {
        super.setTitleColor(color);
        if (toolbar != null) {
            toolbar.setTitleTextColor(color);
        }
    }

    /**
     * The "EXTRA_DO_ACTION" of EventBus Intents meant for this screen: its class's simple name.
     */
    public String getActionName() {
        return getClass().getSimpleName();
    }

    /**
     * Lays the screen under a see-through status bar, or with hideStatusBar over a hidden one;
     * true once the content starts at the top of the screen.
     */
    public boolean fullScreen(boolean hideStatusBar) {
        getWindow().addFlags(hideStatusBar ? WindowManager.LayoutParams.FLAG_FULLSCREEN
                : WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Returns true in every case.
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
        // Shared with AIntent: one progress dialog for the whole app, shown over ExitApplication's
        // context, which is not necessarily this screen.
        AIntent.doShowProgress(message);
    }

    public void hideProgress() {
        AIntent.doHideProgress();
    }
}
