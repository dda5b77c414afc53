/*
 * Part of the stand-in for the Easemob (Hyphenate) chat SDK, which no registry serves: the base of
 * all message bodies. Bodies can be copied (a delivered message gets its own) and written to a
 * Parcel with their concrete class.
 */
package com.hyphenate.chat;

import android.os.Parcel;

public abstract class EMMessageBody {

    EMMessageBody() {
    }

    /** A new body with the same values. */
    abstract EMMessageBody copy();

    /** Writes the fields of this body, without its class. */
    abstract void writeFields(Parcel out);

    /** Writes a body (may be null) with its concrete class. */
    static void write(Parcel out, EMMessageBody body) {
        out.writeString(body == null ? null : body.getClass().getSimpleName());
        if (body != null) {
            body.writeFields(out);
        }
    }

    /** Reads a body written by {@link #write}. */
    static EMMessageBody read(Parcel in) {
        String kind = in.readString();
        if (kind == null) {
            return null;
        }
        switch (kind) {
            case "EMTextMessageBody":
                return new EMTextMessageBody(in.readString());
            case "EMCmdMessageBody":
                return new EMCmdMessageBody(in.readString());
            case "EMLocationMessageBody":
                return new EMLocationMessageBody(in.readString(), in.readDouble(), in.readDouble());
            case "EMFileMessageBody":
                return new EMFileMessageBody(in);
            case "EMImageMessageBody":
                return new EMImageMessageBody(in);
            case "EMVoiceMessageBody":
                return new EMVoiceMessageBody(in);
            case "EMVideoMessageBody":
                return new EMVideoMessageBody(in);
            default:
                throw new IllegalStateException("Unknown message body " + kind);
        }
    }
}
