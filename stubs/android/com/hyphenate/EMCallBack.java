/*
 * Stand-in for the Easemob (Hyphenate) chat SDK, which no registry serves: the chat works in
 * memory, inside this process. Only the members the app calls are here.
 */
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
