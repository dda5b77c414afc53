/*
 * Keeps the base library's process-wide settings in static fields, so every caller reads the same
 * values without holding an instance. Each setter overwrites its field and each getter returns it
 * unchanged, so a listener or class getter yields null until the app or a module has set it.
 * initConfig does not keep the URL here but writes it straight into BaseRequest.mainUrl. The
 * nested interfaces are the contracts a module implements before handing an instance to the
 * matching setter.
 */
package com.bravivio.android.base;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.bravivio.android.base.entity.BaseLocationEntity;
import com.bravivio.android.base.extend.web.BravivioBaseJavaScript;
import com.bravivio.android.base.listener.OnBravivioPayOrderListener;
import com.bravivio.android.base.server.BaseRequest;
import com.bravivio.android.base.views.menu.BravivioMenuItem;

import java.util.Set;

/**
 * Global settings of the base library; the modules (link, map, media player, push) register
 * their services here.
 */
public class AConfig {

    private static boolean browserBgTip = true;
    private static boolean browserMask = false;
    private static boolean browserMoreAction = true;
    /**
     * BravivioBrowserActivity builds a fresh instance with newInstance() for every call from a
     * page, so the class needs a public no-argument constructor. While it is null, the browser's
     * catch block reports the NullPointerException back to the page.
     */
    private static Class<? extends BravivioBaseJavaScript> targetJavaScriptClass;
    private static int slideMaxTouchX;
    private static OnUserInfoListener onUserInfoListener;
    private static OnPayListener onPayListener;
    private static OnVideoViewListener onVideoViewListener;
    private static OnLocationListener onLocationListener;
    /**
     * Public and assigned directly, because it has no setter; null until a module assigns it.
     */
    public static OnPushListener onTagsListener;

    /**
     * Writes the shared static BaseRequest.mainUrl, so a later call replaces the URL for every
     * user of BaseRequest.
     */
    public static void initConfig(String mainUrl) {
        BaseRequest.mainUrl = mainUrl;
    }

    public static void setBrowserBgTip(boolean browserBgTip) {
        AConfig.browserBgTip = browserBgTip;
    }

    public static void setBrowserMask(boolean browserMask) {
        AConfig.browserMask = browserMask;
    }

    public static void setBrowserMoreAction(boolean browserMoreAction) {
        AConfig.browserMoreAction = browserMoreAction;
    }

    public static void setTargetJavaScriptClass(Class<? extends BravivioBaseJavaScript> targetJavaScriptClass) {
        AConfig.targetJavaScriptClass = targetJavaScriptClass;
    }

    public static Class<? extends BravivioBaseJavaScript> getTargetJavaScriptClass() {
        return targetJavaScriptClass;
    }

    /**
     * How far from the left edge, in pixels, a swipe may start.
     */
    public static void setSlideMaxTouchX(int slideMaxTouchX) {
        // Stored as given, without any check of its range.
        AConfig.slideMaxTouchX = slideMaxTouchX;
    }

    /**
     * Returns a drawable resource id, not a loaded drawable.
     */
    public static int getDefaultImage() {
        return R.drawable.android_base_default_image;
    }

    public static OnUserInfoListener getOnUserInfoListener() {
        return onUserInfoListener;
    }

    public static void setOnUserInfoListener(OnUserInfoListener onUserInfoListener) {
        AConfig.onUserInfoListener = onUserInfoListener;
    }

    public static void setOnPayListener(OnPayListener onPayListener) {
        AConfig.onPayListener = onPayListener;
    }

    public static void setOnVideoViewListener(OnVideoViewListener onVideoViewListener) {
        AConfig.onVideoViewListener = onVideoViewListener;
    }

    public static OnVideoViewListener getOnVideoViewListener() {
        return onVideoViewListener;
    }

    public static OnLocationListener getOnLocationListener() {
        return onLocationListener;
    }

    public static void setOnLocationListener(OnLocationListener onLocationListener) {
        AConfig.onLocationListener = onLocationListener;
    }

    public interface OnUserInfoListener {
        int getUserId();
    }

    public interface OnPayListener {
        /**
         * menuItems is varargs, so a caller may pass none and the implementation then receives an
         * empty array.
         */
        void onChoosePay(Activity context, String orderNo, double totalFee, String body, Runnable onPaySuccess, BravivioMenuItem... menuItems);

        void onOrderPay(Activity context, String orderNo, double totalFee, String body, OnBravivioPayOrderListener listener);
    }

    public interface OnVideoViewListener {
        View getVideoView(Context context, String thumbUrl, String url);
    }

    public interface OnLocationListener {
        /**
         * The location arrives through the given callback rather than as a return value.
         */
        void startLocation(OnLocationCallBack callBack);
    }

    public interface OnLocationCallBack {
        void onLocation(BaseLocationEntity location);
    }

    public interface OnPushListener {
        Set<String> getAllTags();

        void setTags(String... tags);

        void addTags(String... tags);

        void removeTags(String... tags);
    }
}
