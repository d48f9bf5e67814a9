// Stand-in for the old EaseUI module's EaseChatLocationPresenter (com.hyphenate.easeui; the served
// ease-im-kit lacks this API): the row of a location message, drawn as EaseChatRowPresenter draws every row.
package com.hyphenate.easeui.widget.presenter;

public class EaseChatLocationPresenter extends EaseChatRowPresenter {
}
