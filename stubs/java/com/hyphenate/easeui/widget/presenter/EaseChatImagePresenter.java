// Stand-in for the old EaseUI module's EaseChatImagePresenter (com.hyphenate.easeui; the served
// ease-im-kit lacks this API): the row of an image message, drawn as EaseChatRowPresenter draws every row.
package com.hyphenate.easeui.widget.presenter;

public class EaseChatImagePresenter extends EaseChatRowPresenter {
}
