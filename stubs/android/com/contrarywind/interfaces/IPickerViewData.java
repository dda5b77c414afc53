/*
 * Stand-in for Android-PickerView, which no registry serves: an option that names itself.
 */
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
