// Stand-in for the old EaseUI module's EaseChatFilePresenter (com.hyphenate.easeui; the served
// ease-im-kit lacks this API): the row of a file message, drawn as EaseChatRowPresenter draws every row.
package com.hyphenate.easeui.widget.presenter;

public class EaseChatFilePresenter extends EaseChatRowPresenter {
}
