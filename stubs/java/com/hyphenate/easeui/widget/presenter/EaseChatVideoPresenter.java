// Stand-in for the old EaseUI module's EaseChatVideoPresenter (com.hyphenate.easeui; the served
// ease-im-kit lacks this API): the row of a video message, drawn as EaseChatRowPresenter draws every row.
package com.hyphenate.easeui.widget.presenter;

public class EaseChatVideoPresenter extends EaseChatRowPresenter {
}
