package com.bravivio.bravivio_bjq.entity.EaseEntity;

import com.hyphenate.chat.EMImageMessageBody;

import java.io.File;

/**
 * Where an image message's picture is read from: the local file while it exists, else the remote one.
 */
public class EMImageEntity {

    /**
     * 检查图片链接
     */
    public static String checkImageUrl(EMImageMessageBody body) {
        // The local path is used only if the file still exists, so a deleted download falls back
        // to the remote URL.
        if (body.getLocalUrl() != null && new File(body.getLocalUrl()).exists()) {
            return body.getLocalUrl();
        }
        return body.getRemoteUrl();
    }

    /**
     * 检查图片缩略图链接
     */
    public static String checkImageThumbUrl(EMImageMessageBody body) {
        // With no thumbnail URL, the full image path is used instead.
        return body.getThumbnailUrl() == null ? checkImageUrl(body) : body.getThumbnailUrl();
    }
}
