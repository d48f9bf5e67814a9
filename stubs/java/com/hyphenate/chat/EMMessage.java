// Stand-in for the Hyphenate chat SDK's EMMessage (io.hyphenate:hyphenate-chat; its native library
// can't load here): a message in memory with its type, direction, receiver and body.
package com.hyphenate.chat;

public class EMMessage {

    public enum Type {
        TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD, CUSTOM
    }

    public enum Direct {
        SEND, RECEIVE
    }

    private final Type type;
    private final Direct direct;
    private String to;
    private EMMessageBody body;

    private EMMessage(Type type, Direct direct) {
        this.type = type;
        this.direct = direct;
    }

    /** A text message the signed-in user sends to [to]. */
    public static EMMessage createTxtSendMessage(String content, String to) {
        EMMessage message = new EMMessage(Type.TXT, Direct.SEND);
        message.addBody(new EMTextMessageBody(content));
        message.setTo(to);
        return message;
    }

    /** A received message of this type, its body added after. */
    public static EMMessage createReceiveMessage(Type type) {
        return new EMMessage(type, Direct.RECEIVE);
    }

    public void addBody(EMMessageBody body) {
        this.body = body;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getTo() {
        return to;
    }

    public Type getType() {
        return type;
    }

    public Direct direct() {
        return direct;
    }

    /** Extension attributes: none can be set through this stand-in, so the default answers. */
    public boolean getBooleanAttribute(String attribute, boolean defaultValue) {
        return defaultValue;
    }
}
