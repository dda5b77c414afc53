/*
 * A shared touch listener that makes ClickableSpans in a TextView react to taps. It maps the touch
 * point to a character offset, looks for a span there, and runs the span's onClick on release. It
 * may only be attached to TextViews, since the view is cast without a check.
 */
package com.bravivio.bravivio_bjq.view;

import android.text.Layout;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class ClickMovementMethod implements View.OnTouchListener {
    private static ClickMovementMethod sInstance;

    public static ClickMovementMethod getInstance() {
        if (sInstance == null)
            sInstance = new ClickMovementMethod();
        return sInstance;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        TextView textView = (TextView)v;
        CharSequence text = textView.getText();
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(text);

        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {

            int x = (int) event.getX();

            int y = (int) event.getY();

            // Moves the point into layout coordinates by subtracting padding and adding scroll;
            // e.g. a touch at x = 50 with 10 px left padding and no scroll lands at x = 40.
            x -= textView.getTotalPaddingLeft();

            y -= textView.getTotalPaddingTop();

            x += textView.getScrollX();

            y += textView.getScrollY();

            Layout layout = textView.getLayout();

            int line = layout.getLineForVertical(y);

            int off = layout.getOffsetForHorizontal(line, x);

            ClickableSpan[] links = spannable.getSpans(off, off, ClickableSpan.class);

            if (links.length != 0) {
                //只有点击事件 没有长按事件
                if (action == MotionEvent.ACTION_UP) {
                    links[0].onClick(textView);
                }

                // DOWN and UP over a span are both consumed so the view gets the whole gesture;
                // other actions and touches off a span return false and fall through to default
                // handling.
                return true;
            }
        }
        return false;
    }

}
