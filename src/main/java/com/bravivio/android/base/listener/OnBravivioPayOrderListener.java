/*
 * Callback with the orderCode, payWay and success flag of a finished payment.
 */
package com.bravivio.android.base.listener;

public interface OnBravivioPayOrderListener {
    void onPayResult(String orderCode, int payWay, boolean success);
}
