/*
 * Shows two tabs, titled in titles and backed by a NorFragment and a VrFragment, in mViewPager
 * under mMagicIndicator. onCreate pushes the custom title row below the status bar, wires the back
 * button, builds the tabs and then subscribes to share events on the RxBus. A share event opens
 * shareModelPanel only while this activity is resumed and only after storage write permission is
 * granted. The subscription is released in onDestroy.
 */
package art.agan.BenbenVR.user.activity

import android.Manifest
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import art.agan.BenbenVR.R
import art.agan.BenbenVR.common.activity.ExtraActivity
import art.agan.BenbenVR.model.event.ShowShareBottomSheetEvent
import art.agan.BenbenVR.user.fragment.NorFragment
import art.agan.BenbenVR.user.fragment.VrFragment
import com.android.base.frame.title.ETitleType
import com.android.base.tools.DensityUtil2
import com.android.base.tools.StatusBarUtils
import com.android.base.tools.ToastUtils
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.permissionx.guolindev.PermissionX
import kotlinx.android.synthetic.main.activity_mine_collection.*

class MineCollectionActivity : ExtraActivity(), View.OnClickListener {

    override fun getLayoutId(): Int {
        return R.layout.activity_mine_collection
    }

    override fun showToolBarType(): ETitleType {
        return ETitleType.OVERLAP_TITLE
    }

    override fun initData(savedInstanceState: Bundle?) {
        observeShareEvents()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //初始化titlebar
        val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil2.dip2px(this, 45f))
        // The row is 45dp tall and is pushed down by the status-bar height, so its content starts
        // under the status bar.
        layoutParams.topMargin = StatusBarUtils.getStatusBarHeight(this)
        rlTitle.layoutParams = layoutParams
        ivBack.setOnClickListener(this)
        initTabs()
        initData(savedInstanceState)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.ivBack->{
                finish()
            }

        }
    }

    private fun initTabs() {
        val titles = arrayOf("视频", "VR视频")
        val fragments = ArrayList<Fragment>()
        fragments.add(NorFragment.newInstance())
        fragments.add(VrFragment.newInstance(null))
        // Titles and fragments are listed in the same order; index 0 is the tab selected below.
        mMagicIndicator.setViewPager(mViewPager,titles, this, fragments)
        mViewPager.currentItem = 0
    }

    private fun observeShareEvents() {
        val disposable = Bus.observe<ShowShareBottomSheetEvent>()
            .subscribe { t -> onShareEvent(t) }
        // Registering under this activity ties the subscription to the Bus.unregister(this) call
        // in onDestroy.
        disposable.registerInBus(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes the subscriptions registered under this activity, so bus events stop reaching
        // it after it is destroyed.
        Bus.unregister(this)
    }

    private fun onShareEvent(event: ShowShareBottomSheetEvent) {
        // Events that arrive while this activity is not resumed are dropped, so a share request
        // cannot open a panel here while another screen is in front.
        if (lifecycle.currentState != Lifecycle.State.RESUMED) return
        // The share panel is shown only after the storage permission is granted, as on the search page.
        PermissionX.init(this).permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .request { allGranted, _, _ ->
                if (allGranted) {
                    shareModelPanel.show(this, event.video, event.currentName, event.avatarUrl)
                } else {
                    ToastUtils.showShortToast(this, "您需开启读写权限才能使用此功能")
                }
            }
    }


}
