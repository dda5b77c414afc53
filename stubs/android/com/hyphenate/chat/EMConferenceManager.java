/*
 * Part of the stand-in for the Easemob (Hyphenate) chat SDK, which no registry serves: voice and
 * video conferences need a media service that cannot run here. This keeps the settings and
 * listeners the app gives and the conferences it creates; creating or joining a conference and
 * publishing a stream answer without any media.
 */
package com.hyphenate.chat;

import android.os.Handler;
import android.os.Looper;

import com.hyphenate.EMConferenceListener;
import com.hyphenate.EMValueCallBack;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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
    private final Map<String, EMConference> conferences = Collections.synchronizedMap(new HashMap<String, EMConference>());
    private String appKey;
    private String username;

    /**
     * The access token is ignored in this stub, unlike the SDK, which uses it to sign in to the
     * conference service.
     */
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
        conferences.put(conference.getConferenceId(), conference);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(conference);
            }
        });
    }

    /**
     * Joins a conference created here, answered on the main thread; an unknown id or a wrong
     * password is refused.
     */
    public void joinConference(final String confId, final String password,
                               final EMValueCallBack<EMConference> callBack) {
        final EMConference conference = conferences.get(confId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (conference == null) {
                    callBack.onError(818, "Conference not exist");
                } else if (!conference.getPassword().equals(password)) {
                    callBack.onError(819, "Wrong conference password");
                } else {
                    callBack.onSuccess(new EMConference(confId, password));
                }
            }
        });
    }

    /**
     * Nobody speaks without media, so there is nothing to monitor.
     */
    public void startMonitorSpeaker(int intervalMs) {
    }

    public void stopMonitorSpeaker() {
    }

    /**
     * Leaves the current conference, which stays for its other members; answered on the main
     * thread.
     */
    public void exitConference(final EMValueCallBack callBack) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(null);
            }
        });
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
