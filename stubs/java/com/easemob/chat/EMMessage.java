// Stand-in for the Easemob chat SDK (com.easemob.chat), which no registry serves: one chat
// message, sent or received, with its attributes.
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;

public class EMMessage {

    public enum ChatType {
        Chat, GroupChat
    }

    String msgId;
    String from;
    String to;
    long msgTime;
    final TextMessageBody body;
    final Map<String, String> attributes = new HashMap<>();

    EMMessage(String from, String to, TextMessageBody body) {
        this.from = from;
        this.to = to;
        this.body = body;
        msgTime = System.currentTimeMillis();
    }

    /** A text message to a user, from the logged-in user. */
    public static EMMessage createTxtSendMessage(String content, String to) {
        return new EMMessage(EMChatManager.getInstance().userName, to, new TextMessageBody(content));
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public ChatType getChatType() {
        return ChatType.Chat;
    }

    public TextMessageBody getBody() {
        return body;
    }

    public String getStringAttribute(String name, String defaultValue) {
        String value = attributes.get(name);
        return value == null ? defaultValue : value;
    }
}
