/*
 * Decides whether to show the update popup by comparing the stored config's serverVersion with
 * AppConstants.VERSION_CODE. When lastForce is 0 and the check was not triggered by a click,
 * prompts are throttled through two preference keys: at most one per day, and none once the count
 * reaches 10. Any other lastForce value skips this throttle and yields a popup that back press and
 * outside taps cannot close.
 */
package art.agan.BenbenVR.update

import android.content.Context
import art.agan.BenbenVR.model.ApkVersionInfo
import com.android.base.tools.SharedPreferencesUtils
import com.android.base.tools.ToastUtils
import com.lxj.xpopup.XPopup
import app.config.AppConstants
import app.storage.ConfigStore

class UpdateChecker {

    fun checkForUpdate(context: Context?, isClick: Boolean) {
        val config = ConfigStore.loadConfig(context)
        val apkInfo = ApkVersionInfo(
            config.updateUrl,
            config.upgradeInfo,
            config.lastForce,
            config.serverVersion
        )

        // Without a download URL the method returns silently, even when isClick is true.
        if (apkInfo.updateUrl.isEmpty()) return

        val dialogCount = SharedPreferencesUtils.getInt(context, "TAG_Apk_Update_Diaolog_number", 0)
        val todayString = java.text.SimpleDateFormat("yyyy-MM-dd").format(java.util.Date())
        val dialogDate = SharedPreferencesUtils.getString(context, "TAG_Apk_Update_Diaolog_Date", "2023-11-29")

        if (apkInfo.lastForce == 0) {
            if (dialogDate == todayString && !isClick) return
            // Example: with a count of 9 saved on an earlier day, the popup shows and the count
            // becomes 10. Later automatic checks then stop here until an up-to-date result resets
            // the count to 0.
            if (dialogCount >= 10 && !isClick) return
        }
        // 服务器版本较新时显示更新弹窗
        if (AppConstants.VERSION_CODE < apkInfo.serverVersion) {
            if (!isClick && apkInfo.lastForce == 0) {
                SharedPreferencesUtils.putInt(context, "TAG_Apk_Update_Diaolog_number", dialogCount + 1)
                SharedPreferencesUtils.putString(context, "TAG_Apk_Update_Diaolog_Date", todayString)
            }
            XPopup.Builder(context)
                .isDestroyOnDismiss(true)
                .dismissOnBackPressed(apkInfo.lastForce == 0)
                .dismissOnTouchOutside(apkInfo.lastForce == 0)
                .hasShadowBg(true)
                .asCustom(if (context == null) null else UpdatePopupView(context, apkInfo, isClick))
                .show()
        } else {
            SharedPreferencesUtils.putInt(context, "TAG_Apk_Update_Diaolog_number", 0)
            if (isClick) {
                ToastUtils.showShortToast(context, "已是最新版本")
            }
        }
    }
}
