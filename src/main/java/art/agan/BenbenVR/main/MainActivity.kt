package art.agan.BenbenVR.main

import android.Manifest
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import art.agan.BenbenVR.R
import art.agan.BenbenVR.common.activity.ExtraActivity
import art.agan.BenbenVR.model.event.ShowShareBottomSheetEvent
import art.agan.BenbenVR.user.activity.QuickLoginActivity
import art.agan.BenbenVR.view.ShareModelPanel
import com.android.base.frame.title.ETitleType
import com.android.base.tools.ToastUtils
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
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
        // 列表里的分享按钮：取得读写权限后打开底部分享面板
        Bus.observe<ShowShareBottomSheetEvent>()
            .subscribe { shareSheetEvent ->
                if (lifecycle.currentState == Lifecycle.State.RESUMED) {
                    PermissionX.init(this).permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .request { allGranted, _, _ ->
                            if (allGranted) {
                                findViewById<ShareModelPanel>(R.id.shareModelPanel).show(
                                    this,
                                    shareSheetEvent.video,
                                    shareSheetEvent.currentName,
                                    shareSheetEvent.avatarUr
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
     * 去登录
     */
    fun toLogin() {
        startActivity(QuickLoginActivity::class.java)
    }
}
