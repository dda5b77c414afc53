/*
 * Stand-in for the Easemob (Hyphenate) chat SDK: voice and video conferences are a media service
 * that cannot run here; this keeps the settings the app gives.
 */
package com.hyphenate.chat;

public class EMConferenceManager {

    private String appKey;
    private String username;

    public void set(String accessToken, String appKey, String username) {
        this.appKey = appKey;
        this.username = username;
    }
}
