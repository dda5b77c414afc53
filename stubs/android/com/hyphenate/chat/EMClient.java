/*
 * Part of the stand-in for the Easemob (Hyphenate) chat SDK, which no registry serves: the chat
 * cloud is kept in memory, inside this process (accounts, the logged-in user, each user's
 * conversations and the members of each chat group).
 */
package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.EMCallBack;
import com.hyphenate.exceptions.HyphenateException;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMClient {

    /** Guards all state of the in-memory cloud, which is used from the main and worker threads. */
    static final Object LOCK = new Object();

    private static final Map<String, String> accounts = new HashMap<>();
    private static final Map<String, Map<String, EMConversation>> conversations = new HashMap<>();
    static final Map<String, List<String>> groupMembers = new HashMap<>();
    /** Messages received by each user while logged out, for their next login. */
    static final Map<String, List<EMMessage>> offline = new HashMap<>();
    private static String currentUser;
    private static Context context;
    private static String appKey;

    private static final EMClient instance = new EMClient();

    private final EMChatManager chatManager = new EMChatManager();
    private final EMGroupManager groupManager = new EMGroupManager();
    private final EMCallManager callManager = new EMCallManager();
    private final EMConferenceManager conferenceManager = new EMConferenceManager();

    /**
     * The application the SDK was started with.
     */
    static Context getContext() {
        return context;
    }

    public static EMClient getInstance() {
        return instance;
    }

    public void init(Context context, String appKey) {
        EMClient.context = context == null ? null : context.getApplicationContext();
        EMClient.appKey = appKey;
    }

    /**
     * Registers a user; a name that is taken is refused (code 203).
     */
    public void createAccount(String username, String password) throws HyphenateException {
        if (username == null || username.isEmpty() || password == null || password.isEmpty()) {
            throw new HyphenateException(205, "Invalid username or password");
        }
        synchronized (LOCK) {
            if (accounts.containsKey(username)) {
                throw new HyphenateException(203, "User already exist");
            }
            accounts.put(username, password);
        }
    }

    /**
     * Logs the user in when the name and password match an account; the callback runs at once, then
 * the messages received while logged out reach the listeners.
     */
    public void login(String username, String password, EMCallBack callBack) {
        String known;
        synchronized (LOCK) {
            known = accounts.get(username);
            if (known != null && known.equals(password)) {
                currentUser = username;
            }
        }
        // The callback runs on the calling thread before login returns in this stub, unlike the
        // SDK, whose login works in the background and calls back from its own thread.
        if (known == null) {
            callBack.onError(204, "User dosn't exist");
        } else if (!known.equals(password)) {
            callBack.onError(202, "Invalid password");
        } else {
            callBack.onSuccess();
            chatManager.deliverOffline(username);
        }
    }

    /**
     * Logs the current user out; their conversations stay in the cloud.
     */
    public void logout(boolean unbindToken) {
        // The unbindToken argument is ignored in this stub, unlike the SDK, which uses it to
        // unbind the device from push notification.
        synchronized (LOCK) {
            currentUser = null;
        }
    }

    public String getCurrentUser() {
        synchronized (LOCK) {
            return currentUser;
        }
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMCallManager callManager() {
        return callManager;
    }

    public EMConferenceManager conferenceManager() {
        return conferenceManager;
    }

    /** Whether an account with this name exists; call while holding LOCK. */
    static boolean hasAccount(String username) {
        return username != null && accounts.containsKey(username);
    }

    /** The conversations of a user, created empty on first use; call while holding LOCK. */
    static Map<String, EMConversation> conversationsOf(String username) {
        Map<String, EMConversation> map = conversations.get(username);
        if (map == null) {
            map = new LinkedHashMap<>();
            conversations.put(username, map);
        }
        return map;
    }
}
