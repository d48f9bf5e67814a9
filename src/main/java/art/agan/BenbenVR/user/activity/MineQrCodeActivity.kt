/*
 * Reads the stored user to show the avatar and nickname, then asks MineQrCodePresenter for the QR
 * image by user id. The save button hands this activity to saveQrCode, and the result comes back
 * through showSaveResult.
 */
package art.agan.BenbenVR.user.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import art.agan.BenbenVR.R
import art.agan.BenbenVR.common.activity.MVPActivity
import art.agan.BenbenVR.user.presenter.MineQrCodePresenter
import art.agan.BenbenVR.util.ImageLoadUtils
import app.storage.UserSession
import com.bumptech.glide.Glide

/**
 * 我的二维码: 显示服务器给的二维码图片, 可保存到相册（保存在子线程完成, 结果回到主线程提示）。
 */
class MineQrCodeActivity : MVPActivity<MineQrCodePresenter>() {

    override fun getLayoutId(): Int = R.layout.activity_mine_qr_code

    override fun initData(savedInstanceState: Bundle?) {
        titleBar.setTitle("我的二维码")
        val user = UserSession.getUserInfo(this)
        ImageLoadUtils.loadAvatar(this, user?.avatarUrl, findViewById<ImageView>(R.id.ivAvatar))
        findViewById<TextView>(R.id.tvNickName).text = user?.nickName
        findViewById<TextView>(R.id.tvSave).setOnClickListener { p.saveQrCode(this) }
        // With no stored user, the id is null and loadQrCode receives null.
        p.loadQrCode(user?.id?.toString())
    }

    fun showCode(url: String) {
        Glide.with(this).load(url).into(findViewById<ImageView>(R.id.ivQrCode))
    }

    /**
     * 1 保存成功, 2 保存失败
     */
    fun showSaveResult(result: Int) {
        // runOnUiThread lets the presenter report from any thread. Any result other than 1, not
        // only 2, shows 保存失败.
        runOnUiThread { showToast(if (result == 1) "保存成功" else "保存失败") }
    }
}
