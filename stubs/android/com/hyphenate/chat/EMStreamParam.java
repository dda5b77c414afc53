/*
 * Part of the stand-in for the Easemob (Hyphenate) chat SDK, which no registry serves: the
 * settings of a stream to publish in a conference (no media here).
 */
package com.hyphenate.chat;

public class EMStreamParam {

    private EMConferenceStream.StreamType streamType = EMConferenceStream.StreamType.NORMAL;
    private boolean videoOff;
    private boolean audioOff;

    public void setStreamType(EMConferenceStream.StreamType streamType) {
        this.streamType = streamType;
    }

    public void setVideoOff(boolean videoOff) {
        this.videoOff = videoOff;
    }

    public void setAudioOff(boolean audioOff) {
        this.audioOff = audioOff;
    }
}
