// Stand-in for the old EaseUI module's EaseChatBigExpressionPresenter (com.hyphenate.easeui; the served
// ease-im-kit lacks this API): the row of a big expression (sticker) message, drawn as EaseChatRowPresenter draws every row.
package com.hyphenate.easeui.widget.presenter;

public class EaseChatBigExpressionPresenter extends EaseChatRowPresenter {
}
