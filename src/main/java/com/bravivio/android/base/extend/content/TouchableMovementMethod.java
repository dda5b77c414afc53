/*
 * A LinkMovementMethod that takes a touch only when it lands on a clickable span and otherwise
 * returns false, so the text view handles the touch itself. linkAt maps the touch point into the
 * layout's coordinates and looks up spans at that character offset; with no layout yet it finds no
 * link.
 */
package com.bravivio.android.base.extend.content;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Makes the links of a text tappable while leaving every other touch to the text view, so that
 * its own click and long press still work.
 */
public class TouchableMovementMethod extends LinkMovementMethod {

    /**
     * Created on the first getInstance call and shared by every caller after that.
     */
    private static TouchableMovementMethod instance;

    public static TouchableMovementMethod getInstance() {
        if (instance == null) {
            instance = new TouchableMovementMethod();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (linkAt(widget, buffer, event) == null) {
            return false;
        }
        return super.onTouchEvent(widget, buffer, event);
    }

    private ClickableSpan linkAt(TextView widget, Spannable buffer, MotionEvent event) {
        Layout layout = widget.getLayout();
        if (layout == null) {
            return null;
        }
        // Subtracting padding and adding scroll turns view coordinates into layout coordinates,
        // e.g. a touch at x 50 with 16 left padding and no scroll is layout x 34.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        int line = layout.getLineForVertical(y);
        // Touches left or right of the line's text find no link, because getOffsetForHorizontal
        // would otherwise clamp them to the nearest character.
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
            return null;
        }
        int offset = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] links = buffer.getSpans(offset, offset, ClickableSpan.class);
        // When spans overlap at the offset, only the first one counts.
        return links.length > 0 ? links[0] : null;
    }
}
