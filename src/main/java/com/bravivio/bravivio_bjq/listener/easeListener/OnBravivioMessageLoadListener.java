package com.bravivio.bravivio_bjq.listener.easeListener;

/**
 * 消息下载回调
 */
public abstract class OnBravivioMessageLoadListener {

    /**
     * 消息ID
     */
    public String msgId;

    /**
     * Keeps the id of the message this listener was created for.
     */
    public OnBravivioMessageLoadListener(String msgId) {
        this.msgId = msgId;
    }

    /**
     * 开始下载时
     *
     * @param msgId
     */
    public abstract void onStartLoad(String msgId);

    /**
     * 下载中
     *
     * @param msgId
     * @param local
     * @param progress
     */
    public abstract void onLoading(String msgId, String local, int progress);


    /**
     * 下载完成时
     *
     * @param local
     */
    public abstract void onLoadDone(String local);

    /**
     * 下载失败时
     */
    public abstract void onLoadFail(String msgId);

}
