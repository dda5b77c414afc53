/*
 * Share of an image: the constructor sets shareType to IMAGE, and imageUrl holds the picture's
 * address.
 */
package com.bravivio.android.base.entity.share;

public class ShareImageEntity extends ShareEntity {

    private String imageUrl;

    public ShareImageEntity() {
        shareType = ShareTypeEnum.IMAGE;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
