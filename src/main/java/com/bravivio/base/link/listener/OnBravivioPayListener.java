/*
 * Receives a payment result, keyed by the caller's request code.
 */
package com.bravivio.base.link.listener;

public interface OnBravivioPayListener {

    public void onPayResult(int requestCode, boolean isOk);

}
