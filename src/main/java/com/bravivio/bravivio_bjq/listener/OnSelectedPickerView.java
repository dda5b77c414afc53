/*
 * Callback receiving the title and info strings of a picker selection.
 */
package com.bravivio.bravivio_bjq.listener;

/**
 * 选中 PickerView
 */
public interface OnSelectedPickerView {

    void onSelected(String title, String info);

}
