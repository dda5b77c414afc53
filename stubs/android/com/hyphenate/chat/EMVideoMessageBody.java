/*
 * Part of the stand-in for the Easemob (Hyphenate) chat SDK, which no registry serves: the body of
 * a video message.
 */
package com.hyphenate.chat;

import android.os.Parcel;

import com.hyphenate.chat.adapter.message.EMAVideoMessageBody;

public class EMVideoMessageBody extends EMFileMessageBody {

    private String thumbnailUrl;
    private String localThumb;
    private String thumbnailSecret;
    private int duration;

    public EMVideoMessageBody(EMAVideoMessageBody body) {
        super(body.getLocalPath());
        this.localThumb = body.getThumbnailPath();
        this.thumbnailUrl = body.getThumbnailPath();
    }

    private EMVideoMessageBody(EMVideoMessageBody other) {
        super(other);
        this.thumbnailUrl = other.thumbnailUrl;
        this.localThumb = other.localThumb;
        this.thumbnailSecret = other.thumbnailSecret;
        this.duration = other.duration;
    }

    EMVideoMessageBody(Parcel in) {
        super(in);
        this.thumbnailUrl = in.readString();
        this.localThumb = in.readString();
        this.thumbnailSecret = in.readString();
        this.duration = in.readInt();
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getLocalThumb() {
        return localThumb;
    }

    public void setLocalThumb(String localThumb) {
        this.localThumb = localThumb;
    }

    public String getThumbnailSecret() {
        return thumbnailSecret;
    }

    public void setThumbnailSecret(String thumbnailSecret) {
        this.thumbnailSecret = thumbnailSecret;
    }

    /** The length of the video in seconds. */
    public int getDuration() {
        return duration;
    }

    void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    EMMessageBody copy() {
        return new EMVideoMessageBody(this);
    }

    @Override
    void writeFields(Parcel out) {
        super.writeFields(out);
        out.writeString(thumbnailUrl);
        out.writeString(localThumb);
        out.writeString(thumbnailSecret);
        out.writeInt(duration);
    }
}
