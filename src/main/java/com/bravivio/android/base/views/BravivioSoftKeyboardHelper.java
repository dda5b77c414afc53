package com.bravivio.android.base.views;

import android.content.res.Resources;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells when the soft keyboard opens and closes over a view's window, and remembers the height it
 * last had.
 */
public class BravivioSoftKeyboardHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * The keyboard's height when none has been seen yet.
     */
    private static final int DEFAULT_HEIGHT_DP = 260;
    /**
     * Static, so it is shared by every helper: the last keyboard seen opening in any window sets
     * the height that getKeyboardHeight returns.
     */
    private static int keyboardHeight;

    private final View root;
    private final List<SoftKeyboardStateListener> listeners = new ArrayList<>();
    private boolean opened;

    /**
     * Listens to the layout of the window that holds root.
     */
    public BravivioSoftKeyboardHelper(View root) {
        this.root = root;
        // Nothing here removes the listener; it stays for as long as the view tree observer keeps
        // it.
        root.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        listeners.add(listener);
    }

    /**
     * The keyboard height last seen, in pixels, or a usual height before any.
     */
    public static int getKeyboardHeight() {
        if (keyboardHeight > 0) {
            return keyboardHeight;
        }
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_HEIGHT_DP,
                Resources.getSystem().getDisplayMetrics());
    }

    /**
     * The keyboard is taken as open when the visible part of the window leaves out more than a
     * quarter of its height at the bottom.
     */
    @Override
    public void onGlobalLayout() {
        View window = root.getRootView();
        int windowHeight = window.getHeight();
        // A window not laid out yet, or an empty visible frame, would read as fully covered, so
        // both are skipped.
        if (windowHeight == 0) {
            return;
        }
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        if (visible.isEmpty()) {
            return;
        }
        // Example: a 2000 px window whose visible frame ends at 1200 has 800 px covered. That is
        // over the 500 px threshold, so the keyboard counts as open with height 800.
        int covered = windowHeight - visible.bottom;
        // Only a change of state is reported. A keyboard that resizes while open neither fires
        // again nor updates the stored height.
        if (!opened && covered > windowHeight / 4) {
            opened = true;
            keyboardHeight = covered;
            // The listeners are copied so that one of them may add another while it is being told.
            for (SoftKeyboardStateListener listener : new ArrayList<>(listeners)) {
                listener.onSoftKeyboardOpened(covered);
            }
        } else if (opened && covered <= windowHeight / 4) {
            opened = false;
            for (SoftKeyboardStateListener listener : new ArrayList<>(listeners)) {
                listener.onSoftKeyboardClosed();
            }
        }
    }

    /**
     * Told when the soft keyboard opens (with its height in pixels) and closes.
     */
    public interface SoftKeyboardStateListener {

        void onSoftKeyboardOpened(int keyboardHeight);

        void onSoftKeyboardClosed();
    }
}
