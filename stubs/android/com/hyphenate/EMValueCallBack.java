/*
 * Part of the stand-in for the Easemob (Hyphenate) chat SDK, which no registry serves: the
 * callback of an operation that answers with a value.
 */
package com.hyphenate;

public interface EMValueCallBack<T> {
    void onSuccess(T value);

    void onError(int error, String errorMsg);
}
