/*
 * Part of the stand-in for the Easemob (Hyphenate) chat SDK, which no registry serves: the body of
 * an image message.
 */
package com.hyphenate.chat;

import android.os.Parcel;

import com.hyphenate.chat.adapter.message.EMAImageMessageBody;

/**
 * Holds an image's paths; the thumbnail URL is the adapter body's local thumbnail path, not a
 * server URL as in the real SDK.
 */
public class EMImageMessageBody extends EMFileMessageBody {

    private String thumbnailUrl;
    private String thumbnailSecret;

    public EMImageMessageBody(EMAImageMessageBody body) {
        super(body.getLocalPath());
        this.thumbnailUrl = body.getThumbnailPath();
    }

    private EMImageMessageBody(EMImageMessageBody other) {
        super(other);
        this.thumbnailUrl = other.thumbnailUrl;
        this.thumbnailSecret = other.thumbnailSecret;
    }

    EMImageMessageBody(Parcel in) {
        super(in);
        this.thumbnailUrl = in.readString();
        this.thumbnailSecret = in.readString();
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getThumbnailSecret() {
        return thumbnailSecret;
    }

    public void setThumbnailSecret(String thumbnailSecret) {
        this.thumbnailSecret = thumbnailSecret;
    }

    @Override
    EMMessageBody copy() {
        return new EMImageMessageBody(this);
    }

    @Override
    void writeFields(Parcel out) {
        super.writeFields(out);
        out.writeString(thumbnailUrl);
        out.writeString(thumbnailSecret);
    }
}
