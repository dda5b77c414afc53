/*
 * Part of the stand-in for the Easemob (Hyphenate) chat SDK, which no registry serves: told how a
 * call goes (see EMCallManager).
 */
package com.hyphenate.chat;

public interface EMCallStateChangeListener {

    enum CallState {
        CONNECTING, ACCEPTED, DISCONNECTED
    }

    enum CallError {
        ERROR_NONE, REJECTED
    }

    void onCallStateChanged(CallState callState, CallError error);
}
