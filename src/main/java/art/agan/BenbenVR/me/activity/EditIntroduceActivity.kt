/*
 * Lets the user write a self-introduction of at most 200 characters and returns it to the caller.
 * initData positions the custom title bar, preloads text from the DATA_INTRO extra, and wires the
 * back button, the save button and a text watcher that updates the counter and enforces the limit.
 * An empty field is refused with a toast; otherwise saveResult sends the text as RESULT_DATA with
 * result code 3000 and closes.
 */
package art.agan.BenbenVR.me.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.ViewGroup
import android.widget.RelativeLayout
import art.agan.BenbenVR.R
import art.agan.BenbenVR.common.activity.MVPActivity
import art.agan.BenbenVR.me.presenter.BusinessTypePresenter
import com.android.base.frame.title.ETitleType
import com.android.base.tools.DensityUtil2
import com.android.base.tools.StatusBarUtils
import com.android.base.tools.ToastUtils
import kotlinx.android.synthetic.main.activity_my_description.*

class EditIntroduceActivity: MVPActivity<BusinessTypePresenter>() {

    override fun getLayoutId(): Int {
        return R.layout.activity_my_description
    }
    override fun initData(savedInstanceState: Bundle?) {
        // The title bar is 45dp tall and gets a top margin equal to the status bar height, so
        // under OVERLAP_TITLE it starts below the status bar.
        val layoutParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            DensityUtil2.dp2px(this, 45f)
        )
        layoutParams.topMargin = StatusBarUtils.getStatusBarHeight(this)
        layoutTitleBar.layoutParams = layoutParams


        val data = intent.getStringExtra("DATA_INTRO")
        if (!(data==null || data.isEmpty())){
            edtContent.setText(data)
            // Places the caret after the preloaded text.
            edtContent.setSelection(data.length)
        }

        ivBack.setOnClickListener {
            finish()
        }

        btnSave.setOnClickListener {
            val content = edtContent.text.toString()
            if (content.isEmpty()){
                ToastUtils.showShortToast(this,"请输入")
                return@setOnClickListener
            }
            saveResult()
        }

        edtContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            // Text over 200 characters is cut to its first 200 and the caret set to 200; that
            // setText fires this watcher again, which then sees exactly 200 and writes "200/200".
            // Pasting 230 characters thus leaves 200 characters and "200/200".
            override fun afterTextChanged(s: Editable) {
                val temp = edtContent?.text.toString()
                if (temp.length > 200){
                    tvInputNum.text = "200/200"
                    edtContent.setText(temp.substring(0,200))
                    edtContent.setSelection(200)
                }else{
                    tvInputNum.text = "${temp.length}/200"
                }
            }
        })
    }

    /**
     * 描述页主题是overap，需要设置导航栏的位置
     */
    override fun showToolBarType(): ETitleType {
        return ETitleType.OVERLAP_TITLE
    }

    fun saveResult() {
        ToastUtils.showShortToast(this,"设置成功")
        val intent = Intent()
        intent.putExtra("RESULT_DATA",edtContent.text.toString())
        // Code 3000 marks this screen's result, apart from 1000 and 2000 used by the nickname
        // screens.
        setResult(3000, intent)
        finish()
    }
}
