/*
 * Share of a voice clip: the constructor sets shareType to VOICE, with voiceUrl readable through
 * its getter.
 */
package com.bravivio.android.base.entity.share;

public class ShareVoiceEntity extends ShareEntity {

    private String voiceUrl;

    public ShareVoiceEntity() {
        shareType = ShareTypeEnum.VOICE;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }
}
