package com.bravivio.android.base.views.menu;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravivio.android.base.listener.OnBravivioMenuClick;
import com.bravivio.android.base.listener.OnBravivioMenuListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A popup holding a column of items or views. A text item is a row the user taps: its
 * OnBravivioMenuClick gets the item and the view the menu was opened from (or the row), then the
 * menu closes.
 */
public class BravivioPopupMenu {

    private final Context context;
    private final Dialog dialog;
    private final LinearLayout container;
    /**
     * The entries in order: text rows and views of their own.
     */
    private final List<View> entries = new ArrayList<>();
    /**
     * entries, entryParams and textEntries are parallel lists: one index describes one entry in
     * all three, so every add must insert into all three at the same place.
     */
    private final List<ViewGroup.LayoutParams> entryParams = new ArrayList<>();
    private final List<Boolean> textEntries = new ArrayList<>();
    private int menuWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int lineColor = Color.parseColor("#eeeeee");
    private String title;
    private OnBravivioMenuListener menuListener;
    private View fromView;

    private BravivioPopupMenu(Context context) {
        this.context = context;
        dialog = new Dialog(context);
        // This must come before setContentView, or the Android window raises an error.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        dialog.setContentView(container);
        // The window's background is transparent, so only the rows' own white backgrounds show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // This fires on every dismissal, including back and touch outside. onBeforeClose, by
        // contrast, comes only through close().
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (menuListener != null) {
                    menuListener.close(BravivioPopupMenu.this);
                }
            }
        });
    }

    public static BravivioPopupMenu newInstance(Context context) {
        return new BravivioPopupMenu(context);
    }

    /**
     * Adds a text item at the end.
     */
    public BravivioPopupMenu addItem(String title, OnBravivioMenuClick click) {
        return addItem(entries.size(), title, click);
    }

    /**
     * Adds a text item at this place among the entries (0 is the first).
     */
    public BravivioPopupMenu addItem(int index, String title, final OnBravivioMenuClick click) {
        final BravivioMenuItem item = new BravivioMenuItem(title);
        TextView row = new TextView(context);
        row.setText(title);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        row.setTextColor(Color.parseColor("#333333"));
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setBackgroundColor(Color.WHITE);
        row.setMinHeight(dp(48));
        row.setPadding(dp(16), 0, dp(16), 0);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuListener != null) {
                    menuListener.onItemClick(item);
                }
                if (click != null) {
                    // The click gets the view that opened the menu, and the tapped row only when
                    // none is set. fromView keeps the last opener until a later show replaces it.
                    click.onClick(item, fromView != null ? fromView : v);
                }
                // The menu closes after both callbacks, so they run while it is still showing.
                close();
            }
        });
        // The index is clamped to 0..size: -3 gives 0, and 99 with 4 entries gives 4, the end. The
        // add never throws.
        index = Math.max(0, Math.min(index, entries.size()));
        entries.add(index, row);
        entryParams.add(index, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textEntries.add(index, true);
        return this;
    }

    /**
     * Adds a view of its own at the end, laid out with its own layout params.
     */
    public BravivioPopupMenu addItem(View view) {
        // A view never laid out may have null params. build then adds it with the container's
        // default params.
        return addItem(view, view.getLayoutParams());
    }

    public BravivioPopupMenu addItem(View view, ViewGroup.LayoutParams params) {
        entries.add(view);
        entryParams.add(params);
        textEntries.add(false);
        return this;
    }

    public BravivioPopupMenu setOnBravivioMenuShowListener(OnBravivioMenuListener menuListener) {
        this.menuListener = menuListener;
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
     * The colour of the lines between text items.
     */
    public BravivioPopupMenu setLineColor(int lineColor) {
        this.lineColor = lineColor;
        return this;
    }

    /**
     * A heading above the items.
     */
    public BravivioPopupMenu setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * A long press on any of these views shows the menu in the middle of the screen. The first
     * view stands apart so that a generic getView(id) passed alone is taken as one view, not as
     * the array.
     */
    public void bindLongClick(View first, View... others) {
        // Null views are skipped, so optional views can be passed without checks.
        List<View> views = new ArrayList<>(Arrays.asList(others));
        views.add(0, first);
        for (View view : views) {
            if (view == null) {
                continue;
            }
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The pressed view is remembered so that item clicks receive it.
                    fromView = v;
                    showFromCenterMask();
                    return true;
                }
            });
        }
    }

    /**
     * Shows the menu below the anchor, its right edge at the anchor's; with no anchor, at the top
     * right of the screen.
     */
    public void showAnchorRight(View anchor) {
        fromView = anchor;
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.TOP | Gravity.END;
        params.x = 0;
        params.y = 0;
        if (anchor != null) {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            // With END gravity, x is the distance from the right edge. For example, screen 1080
            // with the anchor at 900 and width 100 gives 80. The value is clamped to 0 if the
            // anchor runs past the edge.
            params.x = Math.max(0, screenWidth - location[0] - anchor.getWidth());
            params.y = location[1] + anchor.getHeight();
        }
        params.dimAmount = 0f;
        window.setAttributes(params);
        // Screen coordinates, as getLocationOnScreen gives them, place the window without the
        // status bar offset.
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        show();
    }

    /**
     * Shows the menu in the middle of the screen over a dimmed background.
     */
    public void showFromCenterMask() {
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        // The offsets are reset because showAnchorRight may have left them on this same window.
        params.x = 0;
        params.y = 0;
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        show();
    }

    private void show() {
        if (menuListener != null) {
            menuListener.onBeforeShow(this);
        }
        // build runs after onBeforeShow, so entries or a title changed in that callback appear.
        build();
        dialog.show();
        // This is set after dialog.show() so the dialog's own window sizing does not replace
        // menuWidth.
        dialog.getWindow().setLayout(menuWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (menuListener != null) {
            menuListener.onAfterShow(this);
        }
    }

    /**
     * Lays out the title and the entries, with a line between two text items.
     */
    private void build() {
        // The container is rebuilt from scratch on every show.
        container.removeAllViews();
        if (title != null) {
            TextView head = new TextView(context);
            head.setText(title);
            head.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            head.setTextColor(Color.parseColor("#999999"));
            head.setGravity(Gravity.CENTER);
            head.setBackgroundColor(Color.WHITE);
            head.setMinHeight(dp(48));
            head.setPadding(dp(16), 0, dp(16), 0);
            container.addView(head, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // The title counts as text, so the first text item below it gets a line.
        boolean lastText = title != null;
        for (int i = 0; i < entries.size(); i++) {
            View entry = entries.get(i);
            // A view already added to another parent would make addView throw, so it is detached
            // first.
            if (entry.getParent() instanceof ViewGroup) {
                ((ViewGroup) entry.getParent()).removeView(entry);
            }
            boolean text = textEntries.get(i);
            // Lines go only between two text rows; a view of its own on either side gets none.
            if (text && lastText) {
                View line = new View(context);
                line.setBackgroundColor(lineColor);
                // A height of 1 means one pixel, not one dp.
                container.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            if (entryParams.get(i) != null) {
                container.addView(entry, entryParams.get(i));
            } else {
                container.addView(entry);
            }
            lastText = text;
        }
    }

    /**
     * Closes the menu.
     */
    public void close() {
        if (menuListener != null) {
            menuListener.onBeforeClose(this);
        }
        // dismiss fires the OnDismissListener, so the listener gets onBeforeClose and then close.
        dialog.dismiss();
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }
}
