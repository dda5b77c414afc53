/*
 * Static helpers that build and show platform AlertDialogs with 确定 and 取消 buttons. Each shorter
 * overload fills in defaults and calls the full method of its kind. alert and confirm pass the
 * caller's listeners straight to the buttons, while prompt builds an EditText and reports its text
 * through OnPromptCallBack from either button. The context must be able to show a dialog, such as
 * an Activity.
 */
package com.bravivio.android.base.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.widget.EditText;

/**
 * Plain alert, confirm and prompt dialogs.
 */
public class DialogUtils {

    public static void alert(Context context, String title, String message) {
        // A null listener still lets the button close the dialog.
        alert(context, title, message, null);
    }

    public static void alert(Context context, String title, String message, DialogInterface.OnClickListener onOk) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton("确定", onOk).show();
    }

    public static void confirm(Context context, String title, String message, DialogInterface.OnClickListener onOk) {
        confirm(context, title, message, onOk, null);
    }

    /**
     * Asks with 确定 and 取消; each button closes the dialog after its listener, which may be null.
     */
    public static void confirm(Context context, String title, String message, DialogInterface.OnClickListener onOk,
                               DialogInterface.OnClickListener onCancel) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton("确定", onOk).setNegativeButton("取消", onCancel).show();
    }

    public static void prompt(Context context, String title, String hint, OnPromptCallBack callBack) {
        // No starting text, plain text input, and maxLength 0, which means no length limit.
        prompt(context, title, null, hint, InputType.TYPE_CLASS_TEXT, 0, callBack);
    }

    /**
     * A prompt whose field starts with defaultValue.
     */
    public static void prompt(Context context, String title, String defaultValue, String hint, OnPromptCallBack callBack) {
        prompt(context, title, defaultValue, hint, InputType.TYPE_CLASS_TEXT, 0, callBack);
    }

    /**
     * @param inputType an InputType of the field
     */
    public static void prompt(Context context, int inputType, String title, String hint, OnPromptCallBack callBack) {
        // Any InputType flags fit here, e.g. InputType.TYPE_CLASS_NUMBER brings up a numeric
        // keyboard.
        prompt(context, title, null, hint, inputType, 0, callBack);
    }

    public static void prompt(Context context, String title, String hint, int maxLength, OnPromptCallBack callBack) {
        // A positive maxLength caps how many characters the field accepts.
        prompt(context, title, null, hint, InputType.TYPE_CLASS_TEXT, maxLength, callBack);
    }

    private static void prompt(Context context, String title, String value, String hint, int inputType, int maxLength,
                               final OnPromptCallBack callBack) {
        final EditText editText = new EditText(context);
        editText.setInputType(inputType);
        editText.setHint(hint);
        // A null value leaves the field empty, so the overloads without a default can pass null.
        editText.setText(value);
        // Only a positive maxLength installs a LengthFilter; 0 or less leaves the field unlimited,
        // while 11 cuts both typing and pasting at 11 characters.
        if (maxLength > 0) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        new AlertDialog.Builder(context).setTitle(title).setView(editText)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // callBack is called without a null check, so every caller must pass one.
                        callBack.promptResult(true, editText.getText().toString());
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel still reports the typed text, with isOk false. Closing the dialog
                        // by Back or an outside tap calls neither button, so the callback does not
                        // run at all.
                        callBack.promptResult(false, editText.getText().toString());
                    }
                }).show();
    }

    /**
     * Result of a prompt: isOk is true for 确定 and false for 取消, and value holds the field's text
     * either way.
     */
    public interface OnPromptCallBack {
        void promptResult(boolean isOk, String value);
    }
}
