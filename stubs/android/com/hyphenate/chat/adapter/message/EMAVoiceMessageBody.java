/*
 * Part of the stand-in for the Easemob (Hyphenate) chat SDK, which no registry serves: the
 * low-level voice body, which only carries the path and length an EMVoiceMessageBody is made from.
 */
package com.hyphenate.chat.adapter.message;

public class EMAVoiceMessageBody {

    private final String localPath;
    private final int duration;

    public EMAVoiceMessageBody(String localPath, int duration) {
        this.localPath = localPath;
        this.duration = duration;
    }

    public String getLocalPath() {
        return localPath;
    }

    /** The length in seconds. */
    public int getDuration() {
        return duration;
    }
}
