// Stand-in for the Easemob chat SDK (com.easemob.chat), which no registry serves: a text message.
package com.easemob.chat;

public class TextMessageBody {
    private final String message;

    public TextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
