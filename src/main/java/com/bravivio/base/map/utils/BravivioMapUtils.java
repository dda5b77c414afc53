/*
 * Runs one AMap location request per startLocation call. Each call creates a fresh client set to
 * locate once, destroys it when its first result arrives, and passes that result to the listener
 * unfiltered, error code included.
 */
package com.bravivio.base.map.utils;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bravivio.base.map.listener.OnBravivioLocationListener;

/**
 * Locates the device once with AMap; a failed location comes back with its error code.
 */
public class BravivioMapUtils {

    private final Context context;

    private BravivioMapUtils(Context context) {
        // Keeping only the application context means an Activity passed in is not held by the
        // location client.
        this.context = context.getApplicationContext();
    }

    public static BravivioMapUtils getInstance(Context context) {
        // Each call builds a new instance; nothing is shared between calls.
        return new BravivioMapUtils(context);
    }

    public void startLocation(final OnBravivioLocationListener listener) {
        final AMapLocationClient client = new AMapLocationClient(context);
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setOnceLocation(true);
        client.setLocationOption(option);
        client.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // The client is destroyed before the listener runs, so the listener must not use
                // it. Later calls make their own client.
                client.onDestroy();
                listener.onLocation(aMapLocation);
            }
        });
        client.startLocation();
    }
}
