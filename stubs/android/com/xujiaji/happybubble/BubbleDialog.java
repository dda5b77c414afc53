/*
 * Stand-in for HappyBubble's BubbleDialog, which no registry serves: a small dialog in a rounded
 * bubble, shown next to the view that was clicked (above, below, left or right of it).
 */
package com.xujiaji.happybubble;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class BubbleDialog extends Dialog {

    /**
     * Where the bubble stands relative to the clicked view.
     */
    public enum Position {
        LEFT, TOP, RIGHT, BOTTOM
    }

    private final FrameLayout bubble;
    private View clickedView;
    private Position position = Position.BOTTOM;

    public BubbleDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A plain rounded frame: unlike HappyBubble's BubbleLayout, it draws no arrow pointing at
        // the clicked view.
        bubble = new FrameLayout(context);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(6));
        bubble.setBackground(background);
        int padding = dp(8);
        bubble.setPadding(padding, padding, padding, padding);
        setContentView(bubble);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(true);
    }

    /**
     * Puts the view inside the bubble, in place of what it held.
     */
    public <T extends BubbleDialog> T addContentView(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        bubble.removeAllViews();
        bubble.addView(view);
        return (T) this;
    }

    /**
     * The view the bubble is shown next to; without one it shows in the middle of the screen.
     */
    public <T extends BubbleDialog> T setClickedView(View view) {
        clickedView = view;
        return (T) this;
    }

    public <T extends BubbleDialog> T setPosition(Position position) {
        this.position = position;
        return (T) this;
    }

    /**
     * Leaves the screen behind the bubble undimmed.
     */
    public <T extends BubbleDialog> T setTransParentBackground() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        return (T) this;
    }

    @Override
    public void show() {
        place();
        super.show();
    }

    /**
     * Places the window on the chosen side of the clicked view, kept on the screen.
     */
    private void place() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        if (clickedView == null) {
            params.gravity = Gravity.CENTER;
            params.x = 0;
            params.y = 0;
            window.setAttributes(params);
            return;
        }
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        bubble.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.AT_MOST));
        int width = bubble.getMeasuredWidth();
        int height = bubble.getMeasuredHeight();
        int[] location = new int[2];
        clickedView.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int centerX = left + clickedView.getWidth() / 2;
        int centerY = top + clickedView.getHeight() / 2;
        int x;
        int y;
        switch (position) {
            case TOP:
                x = centerX - width / 2;
                y = top - height;
                break;
            case LEFT:
                x = left - width;
                y = centerY - height / 2;
                break;
            case RIGHT:
                x = left + clickedView.getWidth();
                y = centerY - height / 2;
                break;
            default:
                x = centerX - width / 2;
                y = top + clickedView.getHeight();
                break;
        }
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = Math.max(0, Math.min(x, metrics.widthPixels - width));
        params.y = Math.max(0, Math.min(y, metrics.heightPixels - height));
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getContext().getResources().getDisplayMetrics());
    }
}
