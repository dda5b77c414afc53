package com.bravivio.android.base.utils;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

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

    /**
     * The value (the trimmed text of a view, or the given value itself), or null after a toast
     * of emptyMessage when it is null or blank.
     */
    public static Object checkNull(Object viewOrValue, String emptyMessage, Context context) {
        // A view that is not a TextView reads as "", so it always fails the check.
        Object value = viewOrValue instanceof View ? getEditOrTextViewValue((View) viewOrValue) : viewOrValue;
        // String.valueOf lets non-text values such as numbers be checked by their text; whitespace
        // alone counts as empty, so the toast is shown.
        if (value == null || String.valueOf(value).trim().isEmpty()) {
            Toast.makeText(context, emptyMessage, Toast.LENGTH_SHORT).show();
            return null;
        }
        return value;
    }
}
