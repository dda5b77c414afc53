package com.bravivio.bravivio_bjq.entity.EaseEntity;

import com.hyphenate.chat.EMMessage;

import java.util.List;

/**
 * The messages that have just come in, posted on EventBus.
 */
public class EData {

    /**
     * Stored as passed, not copied.
     */
    private final List<EMMessage> messages;

    public EData(List<EMMessage> messages) {
        this.messages = messages;
    }

    public List<EMMessage> getMessages() {
        return messages;
    }
}
