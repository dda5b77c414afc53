/*
 * Mirrors a video message's fields as a Gson-parsable bean and picks where a video and its
 * thumbnail are loaded from. The two parsers build one entity or a list from JSON. The two static
 * checkers take the chat SDK's EMVideoMessageBody and return the local file's absolute path when
 * that file exists, and the remote URL otherwise. The checkers read only the message body, never
 * this bean's fields.
 */
package com.bravivio.bravivio_bjq.entity.EaseEntity;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.chat.EMVideoMessageBody;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class EMVideoEntity {

    private int duration;

    private String fileName;

    private String localThumb;

    private String localUrl;

    private String remoteUrl;

    private String secret;

    private String thumbnailSecret;

    private String thumbnailUrl;

    private int videoFileLength;

    public static EMVideoEntity objectFromData(String str) {

        return new Gson().fromJson(str, EMVideoEntity.class);
    }

    public static List<EMVideoEntity> arrayEMVideoEntityFromData(String str) {

        // The anonymous TypeToken subclass captures the generic ArrayList<EMVideoEntity> type,
        // which Gson needs because a class literal loses the element type to erasure; Gson returns
        // null for null or empty input rather than an empty list.
        Type listType = new TypeToken<ArrayList<EMVideoEntity>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getLocalThumb() {
        return localThumb;
    }

    public void setLocalThumb(String localThumb) {
        this.localThumb = localThumb;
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

    public String getThumbnailSecret() {
        return thumbnailSecret;
    }

    public void setThumbnailSecret(String thumbnailSecret) {
        this.thumbnailSecret = thumbnailSecret;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public int getVideoFileLength() {
        return videoFileLength;
    }

    public void setVideoFileLength(int videoFileLength) {
        this.videoFileLength = videoFileLength;
    }

    /**
     * 检查视频链接
     */
    public static String checkVideoUrl(EMVideoMessageBody body) {
        // new File throws NullPointerException for a null path, so the body must have its local
        // path set before this is called.
        File localImg = new File(body.getLocalUrl());
        Log.e("IsVideo", "checkVideoUrl: " + body.getLocalUrl());
        Log.e("IsVideo", "checkVideoUrl: " + localImg.toString());

        // exists() checks the file system at call time, so a video deleted after download makes
        // the remote URL come back instead; an empty path gives a File that does not exist, which
        // also selects the remote URL.
        if (localImg.exists()) {
            return localImg.getAbsolutePath();
        } else {
            return body.getRemoteUrl();
        }
    }

    /**
     * 检查视频缩略图链接
     */
    public static String checkVideoThumbUrl(EMVideoMessageBody body) {
        // Same rule as checkVideoUrl, applied to the local thumbnail path and the thumbnail URL.
        File localImg = new File(body.getLocalThumb());
        if (localImg.exists()) {
            return localImg.getAbsolutePath();
        } else {
            return body.getThumbnailUrl();
        }
    }



}
