/*
 * Three string constants naming a conversation id and its data; the two id constants hold
 * different strings.
 */
package com.bravivio.bravivio_bjq.util;

public class EaseContant {
    public static final String EASE_CONVERSATION_ID = "conversation_id";
    public static final String EASE_SINGLE_CHAT_CONVERSATION_ID = "conversationId";
    public static final String EASE_CONVERSATION_DATA = "conversation_data";
}
