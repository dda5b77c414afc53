/*
 * A no-op EMCallBack. It adds overloads that also take the EMMessage, so a subclass overrides only
 * the callbacks it needs. Every method body here is empty.
 */
package com.bravivio.bravivio_bjq.listener.easeListener;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMMessage;

/**
 * 消息发送回调
 */
public class EaseMessageCallback implements EMCallBack {

    @Override
    public void onSuccess() {

    }

    public void onSuccess(EMMessage EMMessage) {

    }

    @Override
    public void onError(int i, String s) {

    }

    public void onError(EMMessage EMMessage, int i, String s) {

    }

    @Override
    public void onProgress(int i, String s) {

    }

    public void onProgress(EMMessage EMMessage, int i, String s) {

    }


}
