/*
 * Part of the stand-in for the Easemob (Hyphenate) chat SDK, which no registry serves: voice and
 * video calls need a device and a media service, so this only accepts the views the app hands
 * over; nothing is shown in them.
 */
package com.hyphenate.chat;

import com.hyphenate.media.EMCallSurfaceView;

public class EMCallManager {

    /**
     * Sets the views for the local and the remote video (no media here).
     */
    public void setSurfaceView(EMCallSurfaceView local, EMCallSurfaceView opposite) {
    }
}
