/*
 * Part of the stand-in for the Easemob (Hyphenate) chat SDK, which no registry serves. A call
 * needs a device and a media service, so no sound or picture goes through; what goes through is
 * the call's course: a call rings the callee's receiver in this process (the incoming-call
 * broadcast, with "from" and "type"), and can be answered, rejected, cancelled or ended, each
 * change told to the call listeners on the main thread.
 */
package com.hyphenate.chat;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.hyphenate.media.EMCallSurfaceView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMCallManager {

    private final List<EMCallStateChangeListener> listeners = new CopyOnWriteArrayList<>();
    private boolean inCall;

    /**
     * Sets the views for the local and the remote video (no media here).
     */
    public void setSurfaceView(EMCallSurfaceView local, EMCallSurfaceView opposite) {
    }

    public String getIncomingCallBroadcastAction() {
        return "com.hyphenate.action.incomingcall";
    }

    public void addCallStateChangeListener(EMCallStateChangeListener listener) {
        listeners.add(listener);
    }

    public void removeCallStateChangeListener(EMCallStateChangeListener listener) {
        listeners.remove(listener);
    }

    public void makeVoiceCall(String username) {
        makeCall(username, "voice");
    }

    public void makeVideoCall(String username) {
        makeCall(username, "video");
    }

    private void makeCall(String username, String type) {
        inCall = true;
        tell(EMCallStateChangeListener.CallState.CONNECTING, EMCallStateChangeListener.CallError.ERROR_NONE);
        EMClient.getContext().sendBroadcast(new Intent(getIncomingCallBroadcastAction())
                .setPackage(EMClient.getContext().getPackageName())
                .putExtra("from", EMClient.getInstance().getCurrentUser()).putExtra("to", username).putExtra("type", type));
    }

    public void answerCall() {
        if (inCall) {
            tell(EMCallStateChangeListener.CallState.ACCEPTED, EMCallStateChangeListener.CallError.ERROR_NONE);
        }
    }

    public void rejectCall() {
        hangUp(EMCallStateChangeListener.CallError.REJECTED);
    }

    public void endCall() {
        hangUp(EMCallStateChangeListener.CallError.ERROR_NONE);
    }

    private void hangUp(EMCallStateChangeListener.CallError error) {
        if (inCall) {
            inCall = false;
            tell(EMCallStateChangeListener.CallState.DISCONNECTED, error);
        }
    }

    private void tell(final EMCallStateChangeListener.CallState state, final EMCallStateChangeListener.CallError error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (EMCallStateChangeListener listener : listeners) {
                    listener.onCallStateChanged(state, error);
                }
            }
        });
    }
}
