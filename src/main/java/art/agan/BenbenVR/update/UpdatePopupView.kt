/*
 * Centered popup showing the upgrade text with confirm and cancel buttons. Confirm starts an
 * ApkDownloader download of updateUrl, registers its receiver on the same context and shows a
 * toast. The popup dismisses itself only when lastForce is 0, so a forced prompt stays on screen.
 */
package art.agan.BenbenVR.update

import android.content.Context
import android.widget.TextView
import art.agan.BenbenVR.R
import art.agan.BenbenVR.model.ApkVersionInfo
import com.android.base.tools.ToastUtils
import com.lxj.xpopup.core.CenterPopupView

class UpdatePopupView(context: Context, private val apkVersioninfo: ApkVersionInfo,

                      private val isClick: Boolean) :

    CenterPopupView(context) {

    protected override fun onCreate(){

        super.onCreate()



        val isOptional: Boolean = apkVersioninfo.lastForce == 0



        findViewById<TextView>(R.id.contentTv).setText(apkVersioninfo.upgradeInfo)



        findViewById<TextView>(R.id.tvCancel).setVisibility(if (isOptional) VISIBLE else GONE)



        // This second assignment sets the final visibility: cancel appears only for an optional
        // update shown automatically, and is hidden when the update is forced or when isClick is
        // true.
        findViewById<TextView>(R.id.tvCancel).setVisibility(if (!isOptional || isClick) GONE else VISIBLE)



        // 取消
        findViewById<TextView>(R.id.tvCancel).setOnClickListener { view ->
            dismiss()
        }



        findViewById<TextView>(R.id.tvConfirm).setOnClickListener { view ->

            val apkDownloader = ApkDownloader()

            apkDownloader.startDownload(
                context,
                apkVersioninfo.updateUrl,
                "笨笨VR","新版本下载中"
            )
            apkDownloader.registerDownloadReceiver(context)
            ToastUtils.showShortToast(context, "正在下载中...")



            // 非强制更新时关闭弹窗
            if (apkVersioninfo.lastForce == 0) {
                dismiss()
            }
        }
    }



    override fun getImplLayoutId(): Int {
        return R.layout.layout_updata_pop
    }
}
