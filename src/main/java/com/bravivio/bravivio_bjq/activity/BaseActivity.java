package com.bravivio.bravivio_bjq.activity;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravivio.android.base.activity.BravivioBaseSlidingActivity;
import com.bravivio.android.base.activity.BravivioIntentBuilder;
import com.bravivio.bravivio_bjq.R;

/**
 * Base of the app's screens: a header bar (back key, title, right image or text) above the
 * screen's own layout, then initView, initData and initClick in that order. A screen that sets
 * isEvent receives EventBus events.
 */
public abstract class BaseActivity extends BravivioBaseSlidingActivity {

    public ImageView img_right;
    public View ll_imgRight, ll_textRight, tv_subTitle, tv_release;
    public TextView tv_right;
    public ViewGroup ll_intimacy_container;
    private TextView tv_title;

    {
        // Off by default; a screen that wants EventBus events sets isEvent to true.
        isEvent = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        ViewGroup content = findViewById(R.id.fl_content);
        // The screen's layout goes inside fl_content, under the header, before any view is looked
        // up.
        LayoutInflater.from(this).inflate(getLayoutResId(), content, true);
        tv_title = findViewById(R.id.tv_title);
        img_right = findViewById(R.id.img_right);
        ll_imgRight = findViewById(R.id.ll_imgRight);
        ll_textRight = findViewById(R.id.ll_textRight);
        tv_right = findViewById(R.id.tv_right);
        tv_subTitle = findViewById(R.id.tv_subTitle);
        tv_release = findViewById(R.id.tv_release);
        ll_intimacy_container = findViewById(R.id.ll_intimacy_container);
        findViewById(R.id.ll_back).setOnClickListener(this);
        // In this order: views first, then the data that fills them, then the click listeners.
        initView();
        initData();
        initClick();
    }

    public abstract int getLayoutResId();

    public abstract void initView();

    public abstract void initData();

    public abstract void initClick();

    /**
     * The header's back key acts as the device's back key, so a screen that refuses to be left
     * there refuses it here too.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only a down event is sent, so onBackPressed does not run and the screen is closed by the
        // finish call here.
        if (v.getId() == R.id.ll_back && onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))) {
            finish();
        }
    }

    public BravivioIntentBuilder getActivity(Class<?> activityClass) {
        return new BravivioIntentBuilder(this, activityClass);
    }

    public void setHeadTitle(String title) {
        tv_title.setText(title);
    }

    public void setRightText(String text) {
        tv_right.setText(text);
    }

    /**
     * A light header: the title in the text colour on white (with setBackKeyColor for the back key).
     */
    public void setHeadTitleColor() {
        findViewById(R.id.rl_head).setBackgroundColor(getResources().getColor(R.color.colorWhite));
        tv_title.setTextColor(getResources().getColor(R.color.colorText));
    }

    public void setBackKeyColor() {
        ((TextView) findViewById(R.id.tv_back)).setTextColor(getResources().getColor(R.color.colorText));
    }

    /**
     * Shows the header's "发布" (publish) key.
     */
    public void showRightRelease() {
        tv_release.setVisibility(View.VISIBLE);
    }

    public void toast_short(String message) {
        toast(message);
    }

    public void hideBackkey() {
        findViewById(R.id.ll_back).setVisibility(View.GONE);
    }

    /**
     * Shows the password in clear or hides it again; the eye shows selected while it is clear.
     */
    public void showOrhidePwd(ImageView eye, EditText password) {
        // This is true while the text is hidden, so this call reveals it.
        boolean show = password.getTransformationMethod() instanceof PasswordTransformationMethod;
        password.setTransformationMethod(show ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        // Keeps the cursor at the end of the text after the switch.
        password.setSelection(password.getText().length());
        eye.setSelected(show);
    }
}
