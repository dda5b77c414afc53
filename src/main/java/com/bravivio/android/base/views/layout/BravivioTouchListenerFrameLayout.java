package com.bravivio.android.base.views.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout base for views that follow the user's touches themselves (such as a hold-to-talk
 * button).
 */
public class BravivioTouchListenerFrameLayout extends FrameLayout {

    /**
     * Adds no behaviour of its own; subclasses do the touch handling. The constructors serve code
     * and XML inflation.
     */
    public BravivioTouchListenerFrameLayout(Context context) {
        super(context);
    }

    public BravivioTouchListenerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BravivioTouchListenerFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
