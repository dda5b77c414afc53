/*
 * Part of the stand-in for the Easemob (Hyphenate) chat SDK, which no registry serves: a stream of
 * a conference (no media here).
 */
package com.hyphenate.chat;

public class EMConferenceStream {

    /** What a stream carries. */
    public enum StreamType {
        NORMAL,
        DESKTOP
    }

    private String username;
    private String streamId;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }
}
