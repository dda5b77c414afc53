/*
 * Part of the stand-in for the Easemob (Hyphenate) chat SDK, which no registry serves (the chat
 * works in memory, inside this process): the callback of an operation that reports success,
 * failure or progress.
 */
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
