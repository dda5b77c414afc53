/*
 * Part of the stand-in for the Easemob (Hyphenate) chat SDK, which no registry serves: the body of
 * a command message, an action name.
 */
package com.hyphenate.chat;

import android.os.Parcel;

public class EMCmdMessageBody extends EMMessageBody {

    private final String action;

    public EMCmdMessageBody(String action) {
        this.action = action;
    }

    /** The action of the command. */
    public String action() {
        return action;
    }

    @Override
    EMMessageBody copy() {
        return new EMCmdMessageBody(action);
    }

    @Override
    void writeFields(Parcel out) {
        out.writeString(action);
    }
}
