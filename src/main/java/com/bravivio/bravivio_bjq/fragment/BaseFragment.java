/*
 * Inflates the page layout and, once the host activity exists, runs the three setup hooks. It also
 * offers toast, alert and progress helpers; the toast and alert helpers use the context captured
 * on attach.
 */
package com.bravivio.bravivio_bjq.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bravivio.android.base.AIntent;
import com.bravivio.android.base.fragment.BravivioBaseFragment;
import com.bravivio.android.base.utils.DialogUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the app's pages: the page's layout, then initView, initData and initClick in that
 * order. A page that registers itself on EventBus gets the Intents addressed to it by their
 * "EXTRA_DO_ACTION" in onDefaultEvent.
 */
public abstract class BaseFragment extends BravivioBaseFragment {

    /**
     * Set in onAttach and null before attachment, so the toast and alert helpers must not be
     * called earlier.
     */
    public Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutResId(), container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView runs first so views and fields are ready before initData and initClick use
        // them.
        initView();
        initData();
        initClick();
    }

    public abstract int getLayoutResId();

    public abstract void initView();

    public abstract void initData();

    public abstract void initClick();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDefaultEvent(Intent intent) {
        // Intents without the extra are ignored. The action string and the whole Intent go to the
        // overload, which does nothing unless a page overrides it.
        if (intent.hasExtra("EXTRA_DO_ACTION")) {
            onDefaultEvent(intent.getStringExtra("EXTRA_DO_ACTION"), intent);
        }
    }

    public void onDefaultEvent(String action, Intent intent) {
    }

    public void toast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public void alert(String message) {
        DialogUtils.alert(context, "系统提醒", message);
    }

    public void showProgress(String message) {
        // Progress display is delegated to AIntent and does not use this fragment's context.
        AIntent.doShowProgress(message);
    }

    public void hideProgress() {
        AIntent.doHideProgress();
    }
}
