/*
 * A bottom popup with one comment EditText and a send button. setHint and setListener only store
 * values. onCreate applies the stored hint once the layout exists and wires the send click. That
 * click trims the text and shows a toast when nothing is left; otherwise it dismisses the popup
 * and then passes the trimmed text to the listener.
 */
package art.agan.BenbenVR.comment

import android.content.Context
import android.view.View
import android.widget.EditText
import art.agan.BenbenVR.R
import com.android.base.tools.ToastUtils
import com.lxj.xpopup.core.BottomPopupView

/**
 * 底部评论输入框：发送时去掉首尾空白，空内容不提交；提交后关闭并回调 onSubmit
 */
class EditCommentPopup(context: Context) : BottomPopupView(context) {

    interface OnSubmitListener {
        fun onSubmit(content: String)
    }

    private var hint: String? = null
    private var listener: OnSubmitListener? = null

    override fun getImplLayoutId(): Int {
        return R.layout.layout_edit_comment
    }

    /** 在 show 之前调用，输入框创建时显示 */
    fun setHint(hint: String) {
        this.hint = hint
    }

    fun setListener(listener: OnSubmitListener) {
        this.listener = listener
    }

    override fun onCreate() {
        super.onCreate()
        val etComment = findViewById<EditText>(R.id.etComment)
        etComment.hint = hint
        findViewById<View>(R.id.tvSend).setOnClickListener {
            val content = etComment.text.toString().trim()
            if (content.isEmpty()) {
                ToastUtils.showShortToast(context, "请输入评论内容")
                return@setOnClickListener
            }
            dismiss()
            // With no listener set, the popup still closes and the text is dropped.
            listener?.onSubmit(content)
        }
    }
}
