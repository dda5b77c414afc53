/*
 * Share of a video: the constructor sets shareType to VIDEO, and videoUrl holds the video's
 * address.
 */
package com.bravivio.android.base.entity.share;

public class ShareVideoEntity extends ShareEntity {

    private String videoUrl;

    public ShareVideoEntity() {
        shareType = ShareTypeEnum.VIDEO;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
