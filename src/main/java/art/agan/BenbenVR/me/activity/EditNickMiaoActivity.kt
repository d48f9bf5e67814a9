/*
 * Edits an ID of 6 to 9 characters drawn from letters, digits, '.' and '_', and returns it with
 * result code 2000. All setup runs in onCreate after super.onCreate, so initData is empty: the
 * title bar is placed below the status bar, the DATA_MAO_PAI extra is preloaded, and back, save
 * and a counter are wired. Save checks the upper length, then the lower length, then the character
 * pattern, showing a toast and staying open at the first failure.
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
import kotlinx.android.synthetic.main.activity_my_miaopai.*

class EditNickMiaoActivity :ExtraActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_my_miaopai
    }

    /**
     * 页面主题是overap，需要设置导航栏的位置
     */
    override fun showToolBarType(): ETitleType {
        return ETitleType.OVERLAP_TITLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layoutParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            DensityUtil2.dp2px(this, 45f)
        )
        layoutParams.topMargin = StatusBarUtils.getStatusBarHeight(this)
        layoutTitleBar.layoutParams = layoutParams

        val data = intent.extras?.getString("DATA_MAO_PAI")
        if (!(data==null || data.isEmpty())){
            edtName.setText(data)
            // The caret is clamped to 9, so a 12-character preloaded value puts it at position 9
            // while the text itself stays whole.
            edtName.setSelection(if (data.length <= 9) data.length else 9)
        }

        ivBack.setOnClickListener {
            finish()
        }

        btnSave.setOnClickListener {
            // The anchored pattern requires every character to be A–Z, a–z, 0–9, '.' or '_';
            // "ab_c.12" passes, "ab c12" fails on the space.
            val pattern = "^[A-Za-z0-9._]+$".toRegex()
            if (edtName.text!!.length > 9){
                showToast("输入字符不能超过9个")
                return@setOnClickListener
            }
            // Because length is checked before the pattern, a 5-character value gets the "不能少于6个"
            // toast even if its characters are valid.
            if (edtName.text!!.length < 6){
                showToast("输入字符不能少于6个")
                return@setOnClickListener
            }
            if (!pattern.matches(edtName.text.toString())){
                showToast("输入字符类型不符合规则")
                return@setOnClickListener
            }
            val intent = Intent()
            intent.putExtra("RESULT_DATA",edtName.text.toString())
            // Code 2000 marks this screen's result for the caller.
            setResult(2000, intent)
            finish()
        }



        edtName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            // The counter only reports length against 9 and does not truncate, so 11 characters
            // show "11/9" and are rejected on save.
            override fun afterTextChanged(s: Editable) {
                val temp = edtName.text.toString()
                tvInputNum.text = "${temp.length}/9"
            }
        })
    }

    override fun initData(savedInstanceState: Bundle?) {

    }
}
