/*
 * Part of the stand-in for the Easemob (Hyphenate) chat SDK, which no registry serves: the body of
 * a file message and the base of the image, voice and video bodies. There is no cloud file store,
 * so the remote URL of a file sent here is its local path, which the receiver in the same process
 * reads too.
 */
package com.hyphenate.chat;

import android.os.Parcel;

import java.io.File;

public class EMFileMessageBody extends EMMessageBody {

    private String fileName;
    private String localUrl;
    private String remoteUrl;
    private String secret;

    /** A body for the file at this path. */
    EMFileMessageBody(String localPath) {
        this.localUrl = localPath;
        this.remoteUrl = localPath;
        this.fileName = localPath == null ? null : new File(localPath).getName();
    }

    /** A copy of another body. */
    EMFileMessageBody(EMFileMessageBody other) {
        this.fileName = other.fileName;
        this.localUrl = other.localUrl;
        this.remoteUrl = other.remoteUrl;
        this.secret = other.secret;
    }

    /** Reads the fields written by {@link #writeFields}. */
    EMFileMessageBody(Parcel in) {
        this.fileName = in.readString();
        this.localUrl = in.readString();
        this.remoteUrl = in.readString();
        this.secret = in.readString();
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    @Override
    EMMessageBody copy() {
        return new EMFileMessageBody(this);
    }

    @Override
    void writeFields(Parcel out) {
        out.writeString(fileName);
        out.writeString(localUrl);
        out.writeString(remoteUrl);
        out.writeString(secret);
    }
}
