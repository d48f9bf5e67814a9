// Stand-in for the old EaseUI module's EaseChatMessageList (com.hyphenate.easeui; the served
// ease-im-kit lacks this API): only its row click listener type, which the app passes on to the rows
// without calling any of its methods.
package com.hyphenate.easeui.widget;

public class EaseChatMessageList {

    public interface MessageListItemClickListener {
    }
}
