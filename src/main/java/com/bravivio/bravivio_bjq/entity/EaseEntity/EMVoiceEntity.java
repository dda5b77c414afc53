package com.bravivio.bravivio_bjq.entity.EaseEntity;

import com.hyphenate.chat.EMVoiceMessageBody;

import java.io.File;

/**
 * Where a voice message's sound is read from: the local file while it exists, else the remote one.
 */
public class EMVoiceEntity {

    /**
     * 检查语音链接
     */
    public static String checkVoiceUrl(EMVoiceMessageBody body) {
        // A stored local path whose file is gone falls back to the remote URL.
        if (body.getLocalUrl() != null && new File(body.getLocalUrl()).exists()) {
            return body.getLocalUrl();
        }
        return body.getRemoteUrl();
    }
}
