/*
 * Receives the single AMap result of BravivioMapUtils.startLocation, failed or not.
 */
package com.bravivio.base.map.listener;

import com.amap.api.location.AMapLocation;

public interface OnBravivioLocationListener {
    void onLocation(AMapLocation aMapLocation);
}
