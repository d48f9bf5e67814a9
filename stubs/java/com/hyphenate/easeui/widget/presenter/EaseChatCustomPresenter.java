// Stand-in for the old EaseUI module's EaseChatCustomPresenter (com.hyphenate.easeui; the served
// ease-im-kit lacks this API): the row of a custom message, drawn as EaseChatRowPresenter draws every row.
package com.hyphenate.easeui.widget.presenter;

public class EaseChatCustomPresenter extends EaseChatRowPresenter {
}
