/*
 * Shows a title and a block of text taken from a raw resource, both chosen by the caller through
 * the "title" and "raw" intent extras.
 */
package art.agan.BenbenVR.user.activity

import android.os.Bundle
import android.widget.TextView
import art.agan.BenbenVR.R
import art.agan.BenbenVR.common.activity.MVPActivity
import com.android.base.frame.title.ThemedTitleBar
import com.android.base.tools.TextResourceUtils
import mvp.BasePresenter
import mvp.BaseView

class RawTextActivity : MVPActivity<BasePresenter<BaseView>>() {
    override fun getLayoutId(): Int {
        return R.layout.activity_raw_text
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Any exception, such as one from a missing "raw" extra that falls back to id 0, is only
        // printed, and the screen stays partly filled.
        try {
            (getTitleBar().setTitle(intent.getStringExtra("title")) as ThemedTitleBar<*>).setLeftIcon(R.mipmap.icon_back_white)
            findViewById<TextView>(R.id.tvContent).text = TextResourceUtils.readRawText(this, intent.getIntExtra("raw", 0));
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
