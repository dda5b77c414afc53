package com.bravivio.bravivio_bjq.listener.easeListener;

import com.bravivio.bravivio_bjq.entity.EaseEntity.ETargetEntity;
import com.hyphenate.chat.EMMessage;

import java.util.List;

/**
 * 聊天事件监听
 */
public interface OnBravivioChatListener {

    /**
     * 开始聊天时触发
     *
     * @param chatTarget
     */
    void onStartChat(ETargetEntity chatTarget);

    /**
     * 收到消息
     *
     * @param eMMessageList
     */
    void onReceiveMessage(List<EMMessage> eMMessageList);

}
