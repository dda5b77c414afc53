/*
 * Callback that hands the caller a popup menu plus its amount input and number label.
 */
package com.bravivio.base.link.listener;

import android.widget.EditText;
import android.widget.TextView;

import com.bravivio.android.base.views.menu.BravivioPopupMenu;

public interface OnBravivioPayOperateListener {

    public void onPayOperate(BravivioPopupMenu menu, EditText etMoney, TextView tvNumber);

}
