/*
 * Shows and hides the soft keyboard for an input through the system InputMethodManager, and gives
 * a view the touch-feedback background its theme defines.
 */
package com.bravivio.android.base.utils;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class ViewUtils {

    public static void closeKeyboard(EditText editText) {
        InputMethodManager manager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding goes by the window token the input is attached to, with no extra hide flags.
        manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Focuses the input and shows the keyboard for it, once the input is laid out.
     */
    public static void openKeyboard(final EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // The keyboard is asked for 200 ms later on the view's thread, after the focus request
        // above, so the input already holds focus when showSoftInput runs; SHOW_IMPLICIT marks the
        // request as not an explicit user action.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager manager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 200);
    }

    /**
     * Gives the view the theme's touch feedback background (selectableItemBackground).
     */
    public static void setViewSelectableItemBackground(View view) {
        if (view == null) {
            return;
        }
        TypedValue value = new TypedValue();
        // If the theme does not define the attribute, the background is left as it was; passing
        // true resolves references down to the final resource id.
        if (view.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true)) {
            view.setBackgroundResource(value.resourceId);
        }
    }
}
