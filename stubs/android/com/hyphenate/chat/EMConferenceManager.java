/*
 * Part of the stand-in for the Easemob (Hyphenate) chat SDK, which no registry serves: voice and
 * video conferences need a media service that cannot run here. This keeps the settings and
 * listeners the app gives, and creating a conference or publishing a stream answers success
 * without any media.
 */
package com.hyphenate.chat;

import android.os.Handler;
import android.os.Looper;

import com.hyphenate.EMConferenceListener;
import com.hyphenate.EMValueCallBack;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMConferenceManager {

    /** The kind of conference to create. */
    public enum EMConferenceType {
        SmallCommunication,
        LargeCommunication,
        LiveStream
    }

    /** The role of a member in a conference. */
    public enum EMConferenceRole {
        Audience,
        Talker,
        Admin
    }

    private final List<EMConferenceListener> listeners = new CopyOnWriteArrayList<>();
    private String appKey;
    private String username;

    public void set(String accessToken, String appKey, String username) {
        this.appKey = appKey;
        this.username = username;
    }

    public void addConferenceListener(EMConferenceListener listener) {
        listeners.add(listener);
    }

    public void removeConferenceListener(EMConferenceListener listener) {
        listeners.remove(listener);
    }

    /**
     * Creates a conference with a new id and the given password, answered on the main thread.
     */
    public void createAndJoinConference(EMConferenceType type, String password,
                                        final EMValueCallBack<EMConference> callBack) {
        final EMConference conference = new EMConference(UUID.randomUUID().toString(), password);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(conference);
            }
        });
    }

    /**
     * Nobody speaks without media, so there is nothing to monitor.
     */
    public void startMonitorSpeaker(int intervalMs) {
    }

    /**
     * Publishes a stream; answers a new stream id on the main thread.
     */
    public void publish(EMStreamParam param, final EMValueCallBack<String> callBack) {
        final String streamId = UUID.randomUUID().toString();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(streamId);
            }
        });
    }
}
