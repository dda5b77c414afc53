/*
 * Part of the stand-in for the Easemob (Hyphenate) chat SDK, which no registry serves: the
 * low-level image body, which only carries the paths an EMImageMessageBody is made from.
 */
package com.hyphenate.chat.adapter.message;

public class EMAImageMessageBody {

    private final String localPath;
    private final String thumbnailPath;

    public EMAImageMessageBody(String localPath, String thumbnailPath) {
        this.localPath = localPath;
        this.thumbnailPath = thumbnailPath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }
}
