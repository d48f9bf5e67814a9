/*
 * Entry screen that reads two string extras from its launching intent, hides the guide pager and
 * immediately runs the login check, which ends by starting MainActivity with those extras. With no
 * stored token, the login check starts MainActivity directly. Otherwise it fires an asynchronous
 * user request whose success callback saves the returned UserInfo into UserSession. A guide pager
 * with a page indicator and an enter button can also be built; tapping that button sets a
 * preference flag and joins the same finishGuide path.
 */
package art.agan.BenbenVR.splash.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import art.agan.BenbenVR.R
import art.agan.BenbenVR.common.activity.AppStatusManager
import art.agan.BenbenVR.common.network.callback.JsonCallback
import art.agan.BenbenVR.main.MainActivity
import art.agan.BenbenVR.model.UserInfo
import com.android.base.model.LzyResponse
import com.android.base.tools.DensityUtil2
import com.android.base.tools.SpUtils
import com.android.base.view.optionframelibrary.MaterialDialog
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.tmall.ultraviewpager.UltraViewPager
import guide.GuidePagerAdapter
import kotlinx.android.synthetic.main.activity_splash.*
import location.LocationUtils
import qiu.niorgai.StatusBarCompat
import app.storage.UserSession

class SplashActivity : AppCompatActivity() {

    private val requestCodePhone = 1
    private val requestCodeCamera = 2

    private val requiredPermissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.CAMERA
    )

    private val permissionList = ArrayList<String>()

    /**
     * Both fields hold the launching intent's extras, defaulting to an empty string when absent,
     * and are forwarded unchanged to MainActivity under the same keys.
     */
    private var umengBody = "";
    private var shareModelUserId = "";

    private fun checkLogin() {

        // Without a stored token there is no user to load, so the user goes straight to
        // MainActivity.
        if (TextUtils.isEmpty(UserSession.getToken(this@SplashActivity))) {
            startMainActivity()
            return
        }

        var url = "https://api.example/user/base/getLoginUser"
        // The request is asynchronous: MainActivity is started below without waiting for it, and
        // onSuccess later writes response.body().data into UserSession.
        OkGo.get<LzyResponse<UserInfo>>(url)
            .execute(object : JsonCallback<LzyResponse<UserInfo>>(this@SplashActivity) {
                override  fun onError(response: Response<LzyResponse<UserInfo>>) {
                    super.onError(response)
                }
                override  fun onSuccess(response: Response<LzyResponse<UserInfo>>) {
                    UserSession.saveUserInfo(this@SplashActivity, response.body().data)
                }
            })

        startMainActivity()
    }

    private fun setupGuidePages() {
        ultraViewPager.setVisibility(View.VISIBLE)

        ultraViewPager.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL)

        ultraViewPager.adapter = GuidePagerAdapter()

        ultraViewPager.initIndicator()

        ultraViewPager.indicator.setOrientation(UltraViewPager.Orientation.HORIZONTAL)
            .setFocusColor(ContextCompat.getColor(this, R.color.colorPrimaryDark))
            .setNormalColor(ContextCompat.getColor(this, R.color.backgroundGray))
            .setRadius(DensityUtil2.dip2px(this, 4f))
            .setMargin(0, 0, 0, DensityUtil2.dip2px(this, 14f))
        ultraViewPager.indicator.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
        ultraViewPager.indicator.build()

        ultraViewPager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                // The enter button is visible only on the page at index 4 and is hidden on every
                // other page.
                btnEnterApp.setVisibility(if (position == 4) View.VISIBLE else View.GONE)
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageScrollStateChanged(state: Int) {}
        })


        btnEnterApp.setOnClickListener { enterApp(this, it) }
    }

    /**
     * Records TAG_AppDirty as true in preferences, hides the button and the pager on the given
     * activity, then continues through finishGuide into the login check.
     */
    private fun enterApp(activity: SplashActivity, view: View) {
        //进入app

        activity.btnEnterApp.setVisibility(View.GONE)

        SpUtils.put(activity, "TAG_AppDirty", true)
        activity.ultraViewPager.setVisibility(View.GONE)
        activity.finishGuide();
    }

    // 显示一个提示开启GPS的对话框
    private fun showLocationDialog() {
        val dialog = MaterialDialog(this)
        dialog.setTitle(getString(R.string.tip))
            .setMessage("请先打开手机定位开关再重现进入APP")
            .setCanceledOnTouchOutside(false)
            .setPositiveButton("去打开") {
                // The dialog is dismissed and this activity finished before the location settings
                // screen is opened, so the splash does not stay behind it.
                dialog.dismiss()
                finish()
                LocationUtils.openLocationSettings(this)
            }
            .show()
    }

    /**
     * Shared end point of the guide: hides the pager and runs checkLogin, which ends in
     * startMainActivity on both of its branches.
     */
    private fun finishGuide() {
        ultraViewPager.setVisibility(View.GONE)

        checkLogin()
    }

    private fun showToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }


    /**
     * 启动MainActivity
     */
    @SuppressLint("WrongConstant")
    fun startMainActivity() {
        // Sets the AppStatusManager status before launching, then finishes this activity so that
        // pressing back in MainActivity does not return to the splash.
        AppStatusManager.getInstance().setAppStatus(1)

        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra("umeng_body", this.umengBody);
        intent.putExtra("share_model_userId", this.shareModelUserId);
        startActivity(intent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        //友盟推送消息体
        this.umengBody = getIntent().getStringExtra("umeng_body") ?: "";
        //模型分享用户id
        this.shareModelUserId = getIntent().getStringExtra("share_model_userId") ?: "";

        StatusBarCompat.translucentStatusBar(this, true)
        // The guide is skipped on every launch here: finishGuide hides the pager and goes straight
        // to the login check.
        finishGuide();
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

}
