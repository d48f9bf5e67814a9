/*
 * Profile editing screen for the logged-in user. The presenter holds userInfo, and showUserInfo
 * paints it. Cached data is painted first, then refreshUserInfo reloads it from the server. Each
 * row opens its own editor. A successful editor result is sent back through updateProfile with
 * only the edited field set. The business-type page saves on its own, so its result just triggers
 * a reload.
 */
package art.agan.BenbenVR.me.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import art.agan.BenbenVR.R
import art.agan.BenbenVR.common.activity.MVPActivity
import art.agan.BenbenVR.me.presenter.MyProfilePresenter
import art.agan.BenbenVR.model.event.RefreshUserInfoEvent
import art.agan.BenbenVR.util.ImageLoadUtils
import app.storage.UserSession
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus

/**
 * 编辑资料: 显示当前用户的资料, 各项由各自的编辑页改好后经 /user/base/changeProfile 保存。
 * 编辑页的结果码: 昵称 1000, 号码 2000, 简介 3000, 服务类型 RESULT_OK（服务类型页自己保存）。
 */
class MyProfileActivity : MVPActivity<MyProfilePresenter>(), View.OnClickListener {

    override fun getLayoutId(): Int = R.layout.activity_my_profile

    override fun initData(savedInstanceState: Bundle?) {
        titleBar.setTitle("编辑资料")
        // All five rows share this activity as listener, and onClick dispatches on the view id.
        intArrayOf(R.id.layoutAvatar, R.id.layoutNickName, R.id.layoutBeautyId, R.id.layoutIntro, R.id.layoutBusiType)
            .forEach { findViewById<View>(it).setOnClickListener(this) }
        // 头像页换头像后会保存用户并发这个事件; 这里只读本地保存的用户, 不再请求（刷新本身也会发这个事件）
        Bus.observe<RefreshUserInfoEvent>().subscribe {
            // The cache is reloaded before repainting, so showUserInfo reads the data just saved.
            p.loadCachedUserInfo()
            showUserInfo()
        }.registerInBus(this)
        // The cached user is painted first, so the screen is filled before the network refresh
        // below returns.
        p.loadCachedUserInfo()
        showUserInfo()
        p.refreshUserInfo()
    }

    fun showUserInfo() {
        // With no user in the presenter, the screen is left unchanged rather than cleared.
        val user = p.userInfo ?: return
        ImageLoadUtils.loadAvatar(this, user.avatarUrl, findViewById<ImageView>(R.id.ivAvatar))
        findViewById<TextView>(R.id.tvNickName).text = user.nickName
        findViewById<TextView>(R.id.tvBeautyId).text = user.beautyId
        findViewById<TextView>(R.id.tvIntro).text = user.intro
        findViewById<TextView>(R.id.tvBusiType).text = user.busiType
    }

    override fun onClick(v: View) {
        // user may be null, in which case each editor is opened with a null initial value.
        val user = p.userInfo
        when (v.id) {
            R.id.layoutAvatar -> startActivity(LookPicActivity::class.java)
            R.id.layoutNickName -> startActivityForResult(
                Intent(this, EditNickNameActivity::class.java).putExtra("DATA_NICK_NAME", user?.nickName), REQUEST_NICK_NAME)
            R.id.layoutBeautyId -> startActivityForResult(
                Intent(this, EditNickMiaoActivity::class.java).putExtra("DATA_MAO_PAI", user?.beautyId), REQUEST_BEAUTY_ID)
            R.id.layoutIntro -> startActivityForResult(
                Intent(this, EditIntroduceActivity::class.java).putExtra("DATA_INTRO", user?.intro), REQUEST_INTRO)
            R.id.layoutBusiType -> startActivityForResult(BusinessTypeActivity::class.java, REQUEST_BUSI_TYPE)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // text is null when an editor returns no intent or no RESULT_DATA extra.
        val text = data?.getStringExtra("RESULT_DATA")
        when {
            // A save needs both the matching request code and the editor's own success code. For
            // example, request 1 with result 1000 sends the nickname as the second argument. Every
            // other field is null, and the tenth argument is -1.
            requestCode == REQUEST_NICK_NAME && resultCode == 1000 ->
                p.updateProfile(null, text, null, null, null, null, null, null, null, -1, null, null, null, null)
            // The beauty ID goes in the fourteenth, last argument.
            requestCode == REQUEST_BEAUTY_ID && resultCode == 2000 ->
                p.updateProfile(null, null, null, null, null, null, null, null, null, -1, null, null, null, text)
            // The intro goes in the third argument.
            requestCode == REQUEST_INTRO && resultCode == 3000 ->
                p.updateProfile(null, null, text, null, null, null, null, null, null, -1, null, null, null, null)
            // Any other pair, such as a cancelled editor, sends nothing.
            requestCode == REQUEST_BUSI_TYPE && resultCode == Activity.RESULT_OK -> p.refreshUserInfo()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering stops RefreshUserInfoEvent from repainting a destroyed activity.
        Bus.unregister(this)
    }

    companion object {
        /**
         * These request codes are separate from the editors' result codes 1000, 2000 and 3000
         * tested above.
         */
        private const val REQUEST_NICK_NAME = 1
        private const val REQUEST_BEAUTY_ID = 2
        private const val REQUEST_INTRO = 3
        private const val REQUEST_BUSI_TYPE = 4
    }
}
