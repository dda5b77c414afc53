/*
 * Callback for a tapped menu item, with the view the tap came from.
 */
package com.bravivio.android.base.listener;

import android.view.View;

import com.bravivio.android.base.views.menu.BravivioMenuItem;

public interface OnBravivioMenuClick {
    void onClick(BravivioMenuItem item, View fromView);
}
