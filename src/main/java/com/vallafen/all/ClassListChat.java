/*
 * Holds one chat message: its text and two sender strings as passed in, plus a timestamp in epoch
 * milliseconds taken from the clock when the object is built.
 */
package com.vallafen.all;

import java.util.Date;

public class ClassListChat {

    private String messageText, messageUser, messageOther;
    private long messageTime;

    public ClassListChat(String messageText, String messageUser, String messageOther) {
        this.messageText = messageText;
        this.messageUser = messageUser;
        this.messageOther = messageOther;
        messageTime = new Date().getTime();
    }

    public String getMessageText() {
        return messageText;
    }

    public String getMessageUser() {
        return messageUser;
    }

    public String getMessageOther() {
        return messageOther;
    }

    public long getMessageTime() {
        return messageTime;
    }
}
