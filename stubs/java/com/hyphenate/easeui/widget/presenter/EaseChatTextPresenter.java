// Stand-in for the old EaseUI module's EaseChatTextPresenter (com.hyphenate.easeui; the served
// ease-im-kit lacks this API): the row of a text message, drawn as EaseChatRowPresenter draws every row.
package com.hyphenate.easeui.widget.presenter;

public class EaseChatTextPresenter extends EaseChatRowPresenter {
}
