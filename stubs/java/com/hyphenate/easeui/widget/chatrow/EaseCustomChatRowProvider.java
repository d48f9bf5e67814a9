// Stand-in for the old EaseUI module's EaseCustomChatRowProvider (com.hyphenate.easeui; the served
// ease-im-kit lacks this API): an app's own row kinds for a message list.
package com.hyphenate.easeui.widget.chatrow;

import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter;

public interface EaseCustomChatRowProvider {
    /** How many row kinds the provider adds. */
    int getCustomChatRowTypeCount();

    /** The message's row kind, from 1; 0 or less leaves it to the list. */
    int getCustomChatRowType(EMMessage message);

    /** The presenter of the message's row, or null to leave it to the list. */
    EaseChatRowPresenter getCustomChatRow(EMMessage message, int position, BaseAdapter adapter);
}
