// Stand-in for the Hyphenate chat SDK's EMMessageBody (io.hyphenate:hyphenate-chat; its native
// library can't load here): what a message carries.
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
