package com.easemob.chat;

/** Part of the EaseMob chat SDK stand-in: a text content. */
public class TextMessageBody extends MessageBody {

    private final String message;

    public TextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
