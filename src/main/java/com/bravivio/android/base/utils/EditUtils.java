package com.bravivio.android.base.utils;

import android.view.View;
import android.widget.TextView;

public class EditUtils {

    /**
     * The trimmed text of an input or a label, never null.
     */
    public static String getEditOrTextViewValue(View view) {
        if (view instanceof TextView && ((TextView) view).getText() != null) {
            return ((TextView) view).getText().toString().trim();
        }
        return "";
    }
}
