/*
 * Service-type picker: initData styles the title bar and asks the presenter to load the types, and
 * the bar's right "提交" action reads the selected entries from keywordLayout and passes them to the
 * presenter's saveBusinessTypes. populateKeywords turns p.busiTypes into indexed BusinessTypeItem
 * entries for the layout. onSaveSuccess ends the screen with RESULT_OK.
 */
package art.agan.BenbenVR.me.activity

import android.app.Activity
import android.os.Bundle
import art.agan.BenbenVR.R
import art.agan.BenbenVR.common.activity.MVPActivity
import art.agan.BenbenVR.me.presenter.BusinessTypePresenter
import com.android.base.tools.ToastUtils
import kotlinx.android.synthetic.main.activity_business_type.*
import bean.BusinessTypeItem

class BusinessTypeActivity : MVPActivity<BusinessTypePresenter>(){
    override fun getLayoutId(): Int = R.layout.activity_business_type

    override fun initData(savedInstanceState: Bundle?) {

        titleBar.setTitle("选择类型")
            .setLeftIcon(R.mipmap.icon_back_white)
            .setBarColor(R.color.backgroundGray)
            .setRightText("提交", {
                val selected = keywordLayout.selectedList
                // An empty selection stops here with a toast, so saveBusinessTypes is never sent
                // an empty list.
                if (selected.isEmpty()) {
                    ToastUtils.showShortToast(this@BusinessTypeActivity,"请选择服务类型")
                    return@setRightText
                }

                p.saveBusinessTypes(selected)
            })

        p.loadBusinessTypes()
    }

    fun populateKeywords() {
        val busiTypeList = ArrayList<BusinessTypeItem>()
        // Items are built from p.busiTypes as it stands when this is called, so the list must
        // already be loaded; the position becomes the item's first argument, e.g. ["A","B"] gives
        // (0,"A") and (1,"B").
        p.busiTypes.forEachIndexed { index, s -> busiTypeList.add(BusinessTypeItem(index, s)) }

        keywordLayout.setMaxCount(6)
        keywordLayout.setData(busiTypeList)
    }

    fun onSaveSuccess() {
        ToastUtils.showShortToast(this,"设置成功")
        // No result Intent is attached; the caller gets only RESULT_OK.
        setResult(Activity.RESULT_OK)
        finish()
    }
}
