/*
 * Callbacks for a view in a group becoming checked or unchecked, each given both the group and the
 * view.
 */
package com.bravivio.android.base.listener;

import android.view.View;
import android.view.ViewGroup;

public interface OnBravivioCheckListener {
    void onCheckedView(ViewGroup group, View view);

    void onUnCheckView(ViewGroup group, View view);
}
