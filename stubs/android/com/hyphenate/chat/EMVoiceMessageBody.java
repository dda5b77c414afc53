/*
 * Part of the stand-in for the Easemob (Hyphenate) chat SDK, which no registry serves: the body of
 * a voice message.
 */
package com.hyphenate.chat;

import android.os.Parcel;

import com.hyphenate.chat.adapter.message.EMAVoiceMessageBody;

public class EMVoiceMessageBody extends EMFileMessageBody {

    private final int length;

    public EMVoiceMessageBody(EMAVoiceMessageBody body) {
        super(body.getLocalPath());
        this.length = body.getDuration();
    }

    private EMVoiceMessageBody(EMVoiceMessageBody other) {
        super(other);
        this.length = other.length;
    }

    EMVoiceMessageBody(Parcel in) {
        super(in);
        this.length = in.readInt();
    }

    /** The length of the recording in seconds. */
    public int getLength() {
        return length;
    }

    @Override
    EMMessageBody copy() {
        return new EMVoiceMessageBody(this);
    }

    @Override
    void writeFields(Parcel out) {
        super.writeFields(out);
        out.writeInt(length);
    }
}
