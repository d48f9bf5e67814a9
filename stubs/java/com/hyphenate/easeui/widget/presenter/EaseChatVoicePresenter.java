// Stand-in for the old EaseUI module's EaseChatVoicePresenter (com.hyphenate.easeui; the served
// ease-im-kit lacks this API): the row of a voice message, drawn as EaseChatRowPresenter draws every row.
package com.hyphenate.easeui.widget.presenter;

public class EaseChatVoicePresenter extends EaseChatRowPresenter {
}
