// Stand-in for the old EaseUI module's EaseCommonUtils (com.hyphenate.easeui; the served
// ease-im-kit lacks this API): the conversation type of an EaseUI chat type.
package com.hyphenate.easeui.utils;

import com.hyphenate.chat.EMConversation;

public class EaseCommonUtils {

    /** Chat type 1 one-to-one, 2 group, any other a chat room (EaseConstant's CHATTYPE_*). */
    public static EMConversation.EMConversationType getConversationType(int chatType) {
        if (chatType == 1) {
            return EMConversation.EMConversationType.Chat;
        } else if (chatType == 2) {
            return EMConversation.EMConversationType.GroupChat;
        }
        return EMConversation.EMConversationType.ChatRoom;
    }
}
