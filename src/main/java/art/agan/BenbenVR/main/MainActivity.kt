/*
 * Home screen with no title bar. onCreate puts MainTabFragment into the container. It then posts
 * to the decor view and, from there, opens whatever page the launch intent's push body or shared
 * model id points to. It also listens for share-sheet bus events and shows the share panel once
 * write storage permission is granted. The subscription is removed in onDestroy. setVrTabSelected
 * switches the status bar text color, and toLogin opens the login screen.
 */
package art.agan.BenbenVR.main

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import art.agan.BenbenVR.R
import art.agan.BenbenVR.common.activity.ExtraActivity
import art.agan.BenbenVR.detail.activity.ModelDetailActivity
import art.agan.BenbenVR.main.fragment.MainTabFragment
import art.agan.BenbenVR.model.TreePushInfo
import art.agan.BenbenVR.model.event.JumpPushPage
import art.agan.BenbenVR.newmsg.activity.ChatActivity
import art.agan.BenbenVR.model.event.ShowShareBottomSheetEvent
import art.agan.BenbenVR.user.activity.QuickLoginActivity
import art.agan.BenbenVR.view.ShareModelPanel
import com.android.base.frame.title.ETitleType
import com.android.base.tools.ToastUtils
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.google.gson.Gson
import com.permissionx.guolindev.PermissionX

/**
 * 主页: 承载底部标签页
 */
class MainActivity : ExtraActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun showToolBarType(): ETitleType {
        return ETitleType.NO_TITLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // replace, not add, means a recreated activity swaps in a fresh MainTabFragment rather
        // than stacking a second one.
        supportFragmentManager.beginTransaction().replace(R.id.container, MainTabFragment()).commit()
        // 推送消息体与分享的模特: 首页建好后再打开它们所指的页面
        window.decorView.post {
            // Both extras are checked; a push and a shared model in the same intent open both
            // pages, push first.
            openPush(intent.getStringExtra("umeng_body"))
            openSharedModel(intent.getStringExtra("share_model_userId"))
        }
        // 列表里的分享按钮：取得读写权限后打开底部分享面板
        Bus.observe<ShowShareBottomSheetEvent>()
            .subscribe { shareSheetEvent ->
                if (lifecycle.currentState == Lifecycle.State.RESUMED) {
                    // Asked each time an event arrives while resumed; the panel opens only when
                    // every listed permission is granted.
                    PermissionX.init(this).permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .request { allGranted, _, _ ->
                            if (allGranted) {
                                findViewById<ShareModelPanel>(R.id.shareModelPanel).show(
                                    this,
                                    shareSheetEvent.video,
                                    shareSheetEvent.currentName,
                                    shareSheetEvent.avatarUrl
                                )
                            } else {
                                ToastUtils.showShortToast(mContext, "您需开启读写权限才能使用此功能")
                            }
                        }
                }
            }
            .registerInBus(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        Bus.unregister(this)
    }

    /**
     * 推送消息体(TreePushInfo 的 JSON, 空为无): 自定义消息由首页发出通知; 私信打开聊天, 其他打开消息页
     */
    private fun openPush(body: String?) {
        if (body.isNullOrEmpty()) return
        // Malformed JSON makes Gson throw here, before any page is opened.
        val push = Gson().fromJson(body, TreePushInfo::class.java)
        // A push without an extra block is ignored.
        val info = push.extra ?: return
        // For custom pushes the extra itself is sent on the bus for the home page to turn into a
        // notification.
        if (push.display_type == "custom") {
            Bus.send(info)
        } else if (info.isPrivate == "1") {
            startActivity(Intent(this, ChatActivity::class.java).putExtra("userId", info.userId)
                .putExtra("name", info.title).putExtra("headImg", info.imgUrl))
        } else {
            Bus.send(JumpPushPage(3))
        }
    }

    /**
     * 分享进入的模特(空为无): 打开模特主页
     */
    private fun openSharedModel(userId: String?) {
        if (userId.isNullOrEmpty()) return
        // A numeric string such as "42" opens profile 42; a non-numeric one makes toInt throw
        // NumberFormatException.
        startActivity(Intent(this, ModelDetailActivity::class.java).putExtra("userId", userId.toInt()))
    }

    /**
     * VR 页是深色全屏: 状态栏用浅色字; 其他页用深色字
     */
    fun setVrTabSelected(selected: Boolean) {
        // Both branches keep the fullscreen layout flag, so content stays under the status bar;
        // only the light-status-bar flag differs, giving dark status text on non-VR tabs.
        window.decorView.systemUiVisibility = if (selected) View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        else View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    /**
     * 去登录
     */
    fun toLogin() {
        startActivity(QuickLoginActivity::class.java)
    }
}
