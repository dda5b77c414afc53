/*
 * Share of a web page: the constructor sets shareType to WEB, and webUrl holds the page's address.
 */
package com.bravivio.android.base.entity.share;

public class ShareWebEntity extends ShareEntity {

    private String webUrl;

    public ShareWebEntity() {
        shareType = ShareTypeEnum.WEB;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }
}
