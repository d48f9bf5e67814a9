// Stand-in for the Hyphenate chat SDK's EMTextMessageBody (io.hyphenate:hyphenate-chat; its native
// library can't load here): a text message's text.
package com.hyphenate.chat;

public class EMTextMessageBody extends EMMessageBody {

    private final String message;

    public EMTextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
