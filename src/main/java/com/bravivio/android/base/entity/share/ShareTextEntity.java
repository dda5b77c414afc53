/*
 * Share of plain text: the constructor sets shareType to TEXT, and text holds the words to send.
 */
package com.bravivio.android.base.entity.share;

public class ShareTextEntity extends ShareEntity {

    private String text;

    public ShareTextEntity() {
        shareType = ShareTypeEnum.TEXT;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
