package com.bravivio.bravivio_bjq;

import android.content.Context;

import com.hyphenate.chat.EMClient;

/**
 * Configuration of the chat: the SDK, and the listener told of new messages and contacts.
 */
public class EasemobConfig {

    public static Context context;
    private static OnChatListener onChatListener;

    public static void initConfig(Context context, String appKey) {
        EasemobConfig.context = context;
        EMClient.getInstance().init(context, appKey);
    }

    public static void setOnChatListener(OnChatListener onChatListener) {
        EasemobConfig.onChatListener = onChatListener;
    }

    public interface OnChatListener {
        void onNewMessage(int count);

        void onNewContact(int count);
    }
}
