/*
 * Part of the stand-in for the Easemob (Hyphenate) chat SDK, which no registry serves: the body of
 * a text message.
 */
package com.hyphenate.chat;

import android.os.Parcel;

public class EMTextMessageBody extends EMMessageBody {

    private final String message;

    public EMTextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    EMMessageBody copy() {
        return new EMTextMessageBody(message);
    }

    @Override
    void writeFields(Parcel out) {
        out.writeString(message);
    }
}
