/*
 * Edits a nickname and returns it to the caller with result code 1000. As on the ID screen,
 * onCreate does all setup after super.onCreate: the title bar is placed below the status bar, the
 * DATA_NICK_NAME extra is preloaded, and back, save and a counter are wired. Save returns whatever
 * the field holds with no length or content check, so an empty string can be sent back.
 */
package art.agan.BenbenVR.me.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.ViewGroup
import android.widget.RelativeLayout
import art.agan.BenbenVR.R
import art.agan.BenbenVR.common.activity.ExtraActivity
import com.android.base.frame.title.ETitleType
import com.android.base.tools.DensityUtil2
import com.android.base.tools.StatusBarUtils
import kotlinx.android.synthetic.main.activity_my_nickname.*

/**
 * 编辑昵称 activity
 */
class EditNickNameActivity :ExtraActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_my_nickname
    }

    /**
     * 页面主题是overap，需要设置导航栏的位置
     */
    override fun showToolBarType(): ETitleType {
        return ETitleType.OVERLAP_TITLE
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layoutParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            DensityUtil2.dp2px(this, 45f)
        )
        layoutParams.topMargin = StatusBarUtils.getStatusBarHeight(this)
        layoutTitleBar.layoutParams = layoutParams

        val data = intent.extras?.getString("DATA_NICK_NAME")
        if (!(data==null || data.isEmpty())){
            edtName.setText(data)
            // The caret is clamped to 12 for longer preloaded values; the text is not shortened.
            edtName.setSelection(if (data.length <= 12) data.length else 12)
        }

        ivBack.setOnClickListener {
            finish()
        }

        btnSave.setOnClickListener {
            // Unlike the other edit screens, nothing is validated before returning.
            val intent = Intent()
            intent.putExtra("RESULT_DATA",edtName.text.toString())
            setResult(1000, intent)
            finish()
        }

        edtName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            // Shows the length against 12 but enforces nothing; 15 characters display as "15/12"
            // and still save.
            override fun afterTextChanged(s: Editable) {
                val temp = edtName.text.toString()
                tvInputNum.text = "${temp.length}/12"
            }
        })
    }
}
