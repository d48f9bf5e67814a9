/*
 * Shows the user's invite code and lets them share an invitation or open their invitation records.
 * initData runs from onCreate. It moves the title bar down, fills in the code from the stored user
 * info and wires the three click handlers. Inviting first asks for write-storage permission
 * through PermissionX. Only when that is granted does it pass the user's id and nickname to the
 * share panel in the layout.
 */
package art.agan.BenbenVR.score

import android.Manifest
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import art.agan.BenbenVR.R
import art.agan.BenbenVR.common.activity.ExtraActivity
import art.agan.BenbenVR.view.ShareModelPanel
import com.android.base.frame.title.ETitleType
import com.android.base.tools.StatusBarUtils
import com.android.base.tools.ToastUtils
import com.permissionx.guolindev.PermissionX
import app.storage.UserSession

class EarnScoreActivity : ExtraActivity() {

    /**
     * Set to this activity in initData. The permission callback reads user info through it, so it
     * is null until initData has run.
     */
    var mmContext: EarnScoreActivity? = null

    @SuppressLint("InflateParams", "WrongConstant")
    override fun initData(savedInstanceState: Bundle?) {
        mmContext = this@EarnScoreActivity

        // Push the overlapping title bar below the status bar
        findViewById<RelativeLayout>(R.id.top_bar).run {
            // The cast assumes the title bar's parent is a FrameLayout; any other parent would
            // throw ClassCastException here.
            val layoutParams = this.layoutParams as FrameLayout.LayoutParams
            layoutParams.topMargin = StatusBarUtils.getStatusBarHeight(this@EarnScoreActivity)
            this.layoutParams = layoutParams
        }

        findViewById<TextView>(R.id.tv_my_code).run {
            val userInfo = UserSession.getUserInfo(this@EarnScoreActivity)
            // With no stored user the text is set to null, which leaves the field empty.
            this.text = userInfo?.beautyId
        }

        findViewById<ImageView>(R.id.ivBack).setOnClickListener { view -> this.onBackClick(view) }

        findViewById<TextView>(R.id.tv_invite).setOnClickListener { view -> this.onInviteClick(view) }

        findViewById<TextView>(R.id.tv_invitation_record).setOnClickListener { view ->
            this.onInvitationRecordClick(view)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_earn_score
    }

    override fun showToolBarType(): ETitleType {
        return ETitleType.OVERLAP_TITLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initData runs only after super.onCreate has returned, so everything the base class sets
        // up is in place before the views are looked up and mmContext is set.
        initData(savedInstanceState)
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onInviteClick(view: View) {
        PermissionX
            .init(this@EarnScoreActivity.mContext)
            .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .request { allGranted, grantedList, deniedList ->
                if (allGranted) {
                    val userInfo = UserSession.getUserInfo(mmContext)
                    // If permission is granted but no user is stored, nothing is shared and no
                    // message is shown.
                    if (userInfo != null) {
                        findViewById<ShareModelPanel>(R.id.shareModelPanel)
                            .share(userInfo.id, userInfo.nickName)
                    }
                } else {
                    // Any denied permission lands here, and the toast asks the user to turn on
                    // read/write access.
                    ToastUtils.showShortToast(
                        this@EarnScoreActivity.mContext,
                        "您需开启读写权限才能使用此功能"
                    )
                }
            }
    }

    private fun onInvitationRecordClick(view: View) {
        startActivity(InvitationRecordActivity::class.java)
    }
}
