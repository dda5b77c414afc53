/*
 * Part of the stand-in for the Easemob (Hyphenate) chat SDK, which no registry serves: the view a
 * call's video is drawn in. No media service runs here, so it stays an empty surface.
 */
package com.hyphenate.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class EMCallSurfaceView extends SurfaceView {

    public EMCallSurfaceView(Context context) {
        super(context);
    }

    public EMCallSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
