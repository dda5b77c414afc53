package com.bravivio.android.base.utils;

import android.widget.ImageView;

import com.bravivio.android.base.AConfig;
import com.bravivio.android.base.extend.glide.GlideApp;

public class ImageUtils {

    public static void displayImage(ImageView imageView, String url) {
        displayImage(imageView, url, AConfig.getDefaultImage());
    }

    /**
     * Loads the image of the address, showing the default image until it comes or when it fails.
     */
    public static void displayImage(ImageView imageView, String url, int defaultResId) {
        GlideApp.with(imageView.getContext().getApplicationContext()).load(url).dontAnimate()
                .placeholder(defaultResId).error(defaultResId).fallback(defaultResId).into(imageView);
    }
}
