package com.bravivio.bravivio_bjq.listener.easeListener;

import com.bravivio.bravivio_bjq.entity.EaseEntity.EConversationEntity;

/**
 * 会话列表事件监听
 */
public interface OnBravivioConversationListener {

    /**
     * 开始聊天点击
     *
     * @param eConversationEntity
     * @return
     */
    boolean onConversationClick(EConversationEntity eConversationEntity);

    /**
     * 未读数量改变事件
     *
     * @param msgCount
     */
    void onUnreadChange(int msgCount);

}
