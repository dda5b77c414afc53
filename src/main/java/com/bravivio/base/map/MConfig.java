/*
 * Connects AMap location to the base library. initConfig registers a listener with AConfig, and
 * each time the base library calls startLocation, one AMap fix is taken through BravivioMapUtils.
 * A good fix is then returned to the library's callback as a BaseLocationEntity. Until initConfig
 * has run, no listener is set in AConfig.
 */
package com.bravivio.base.map;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.bravivio.android.base.AConfig;
import com.bravivio.android.base.entity.BaseLocationEntity;
import com.bravivio.base.map.listener.OnBravivioLocationListener;
import com.bravivio.base.map.utils.BravivioMapUtils;

/**
 * The map module: lends its location to the base library.
 */
public class MConfig {

    /**
     * The context stays held by the registered listener; BravivioMapUtils reduces it to the
     * application context.
     */
    public static void initConfig(final Context context) {
        AConfig.setOnLocationListener(new AConfig.OnLocationListener() {
            @Override
            public void startLocation(final AConfig.OnLocationCallBack callBack) {
                BravivioMapUtils.getInstance(context).startLocation(new OnBravivioLocationListener() {
                    @Override
                    public void onLocation(AMapLocation aMapLocation) {
                        // Only a fix with error code 0 reaches callBack. On a null or failed
                        // location the callback is never called, so the caller gets no answer.
                        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                            BaseLocationEntity location = new BaseLocationEntity();
                            location.setAddress(aMapLocation.getAddress());
                            location.setLatitude(aMapLocation.getLatitude());
                            location.setLongitude(aMapLocation.getLongitude());
                            callBack.onLocation(location);
                        }
                    }
                });
            }
        });
    }
}
