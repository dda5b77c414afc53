package com.bravivio.android.base.views.menu;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

/**
 * A popup holding a column of items or views.
 */
public class BravivioPopupMenu {

    private final Dialog dialog;
    private final LinearLayout container;
    private int menuWidth = ViewGroup.LayoutParams.WRAP_CONTENT;

    private BravivioPopupMenu(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        dialog.setContentView(container);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public static BravivioPopupMenu newInstance(Context context) {
        return new BravivioPopupMenu(context);
    }

    public BravivioPopupMenu addItem(View view) {
        container.addView(view);
        return this;
    }

    public BravivioPopupMenu setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public BravivioPopupMenu setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public BravivioPopupMenu setMenuWidth(int menuWidth) {
        this.menuWidth = menuWidth;
        return this;
    }

    /**
     * Shows the menu in the middle of the screen over a dimmed background.
     */
    public void showFromCenterMask() {
        dialog.show();
        dialog.getWindow().setLayout(menuWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void close() {
        dialog.dismiss();
    }
}
