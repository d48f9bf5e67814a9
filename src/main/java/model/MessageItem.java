package model;

import art.agan.BenbenVR.model.UserInfo;

/**
 * One message of a chat room (/im/messageList): its text and who sent it.
 */
public class MessageItem {

    private String content;
    private UserInfo sender;

    public String getContent() {
        return content;
    }

    public UserInfo getSender() {
        return sender;
    }
}
