/*
 * "Me" tab showing the logged-in user's card, entry points to many feature screens, and three
 * pager tabs of the user's content. Loading waits until the tab is first visible. At that point
 * the stored user is copied into the presenter and painted, the tabs are built for that user's id,
 * and a server refresh and config load follow. Each later return to visibility refreshes again. A
 * RefreshUserInfoEvent from elsewhere does the same. showUserInfo paints whatever p.userInfo holds
 * at that time.
 */
package art.agan.BenbenVR.me.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import app.storage.UserSession
import art.agan.BenbenVR.R
import art.agan.BenbenVR.me.activity.MyProfileActivity
import art.agan.BenbenVR.me.activity.SettingActivity
import art.agan.BenbenVR.me.presenter.MeProfilePresenter
import art.agan.BenbenVR.member.MemeberCenterActivity
import art.agan.BenbenVR.message.activity.MessageActivity
import art.agan.BenbenVR.packet.activity.AccountManagementActivity
import art.agan.BenbenVR.model.event.RefreshUserInfoEvent
import art.agan.BenbenVR.score.ScoreMainActivity
import art.agan.BenbenVR.user.activity.McnCenterActivity
import art.agan.BenbenVR.user.activity.MineCollectionActivity
import art.agan.BenbenVR.user.activity.MineQrCodeActivity
import art.agan.BenbenVR.user.activity.NonAgeActivity
import art.agan.BenbenVR.user.activity.ServiceCenterActivity
import art.agan.BenbenVR.user.activity.ServiceRecordActivity
import art.agan.BenbenVR.util.ImageLoadUtils
import com.android.base.frame.fragment.MvpFragment
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.flyco.tablayout.SlidingTabLayout

/**
 * “我的”页: 登录用户的资料卡（MeProfilePresenter 从服务器刷新）, 各功能入口, 以及作品/已购/VR作品三个标签页。
 * 首次对用户可见时才加载, 因为主页一开始就创建各标签页, 那时可能还没有登录用户。
 */
class MeFragment : MvpFragment<MeProfilePresenter>(), View.OnClickListener {

    override fun getLayoutId(): Int = R.layout.fragment_me

    override fun initData(savedInstanceState: Bundle?, rootView: View) {
        // Every entry shares this fragment as listener, and onClick dispatches on the view id.
        intArrayOf(
            R.id.layoutUserCard, R.id.tvEditProfile, R.id.tvCollection, R.id.tvMemberCenter, R.id.tvScore,
            R.id.tvMessageCenter, R.id.tvTeenMode, R.id.tvWallet, R.id.tvQrCode, R.id.tvServiceCenter, R.id.tvMcnCenter,
            R.id.tvVrApply, R.id.tvSetting
        ).forEach { rootView.findViewById<View>(it).setOnClickListener(this) }
        // 资料在别处改过（头像、会员购买等）后重新取一次
        Bus.observe<RefreshUserInfoEvent>().subscribe { p.refreshUserInfo() }.registerInBus(this)
    }

    override fun onFirstUserVisible() {
        super.onFirstUserVisible()
        // The presenter starts from the locally stored user, so the card shows immediately while
        // refreshUserInfo runs.
        p.userInfo = UserSession.getUserInfo(mContext)
        showUserInfo()
        // The tabs are built once, with the user id known at first visibility. Later visits
        // refresh the card but never rebuild the pages.
        initTabs(p.userInfo.id)
        p.refreshUserInfo()
        p.loadConfigList()
    }

    /**
     * This runs on each return to visibility after the first, keeping counts like fans and likes
     * current.
     */
    override fun onUserVisible() {
        super.onUserVisible()
        p.refreshUserInfo()
    }

    private fun initTabs(userId: Int) {
        val titles = arrayOf("作品", "已购", "VR作品")
        // The list order must match titles: position 0 is works, 1 is purchased and 2 is VR works.
        val fragments = listOf<Fragment>(
            MyVideoFragment.newInstance(userId),
            MyCinemaFragment.newInstance(userId),
            MineVrVideoFragment.newInstance(userId)
        )
        val viewPager = requireView().findViewById<ViewPager>(R.id.mViewPager)
        // A limit equal to the page count, which is 3, keeps every page alive. Switching tabs then
        // never recreates them.
        viewPager.offscreenPageLimit = fragments.size
        // The pager uses the child fragment manager, so its pages belong to this fragment.
        viewPager.adapter = object : FragmentPagerAdapter(childFragmentManager) {
            override fun getCount(): Int = fragments.size
            override fun getItem(position: Int): Fragment = fragments[position]
            override fun getPageTitle(position: Int): CharSequence = titles[position]
        }
        // The tab strip takes its labels from getPageTitle.
        requireView().findViewById<SlidingTabLayout>(R.id.mTabLayout).setViewPager(viewPager)
    }

    /**
     * 显示 p.userInfo（本地保存的用户, 刷新后为服务器上的）
     */
    fun showUserInfo() {
        // With no user in the presenter, nothing is painted.
        val user = p.userInfo ?: return
        ImageLoadUtils.loadAvatar(mContext, user.avatarUrl, requireView().findViewById<ImageView>(R.id.ivAvatar))
        requireView().findViewById<TextView>(R.id.tvNickName).text = user.nickName
        // A null beautyId still shows the "ID：" prefix, followed by nothing.
        requireView().findViewById<TextView>(R.id.tvBeautyId).text = "ID：${user.beautyId ?: ""}"
        // Null and empty intros both show the placeholder text.
        requireView().findViewById<TextView>(R.id.tvIntro).text = if (user.intro.isNullOrEmpty()) "还没有简介" else user.intro
        // Counts are shown raw with a label. For example, followCnt 12 shows "12 关注".
        requireView().findViewById<TextView>(R.id.tvFollowCnt).text = "${user.followCnt} 关注"
        requireView().findViewById<TextView>(R.id.tvFansCnt).text = "${user.fansCnt} 粉丝"
        requireView().findViewById<TextView>(R.id.tvLikeCnt).text = "${user.likeCnt} 获赞"
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.layoutUserCard, R.id.tvEditProfile -> open(MyProfileActivity::class.java)
            R.id.tvCollection -> open(MineCollectionActivity::class.java)
            // The member centre alone is opened with an extra, canOnlyBuyId set to "0".
            R.id.tvMemberCenter -> open(MemeberCenterActivity::class.java, mapOf("canOnlyBuyId" to "0"))
            R.id.tvScore -> open(ScoreMainActivity::class.java)
            R.id.tvMessageCenter -> open(MessageActivity::class.java)
            R.id.tvTeenMode -> open(NonAgeActivity::class.java)
            R.id.tvWallet -> open(AccountManagementActivity::class.java)
            R.id.tvQrCode -> open(MineQrCodeActivity::class.java)
            R.id.tvServiceCenter -> open(ServiceCenterActivity::class.java)
            R.id.tvMcnCenter -> open(McnCenterActivity::class.java)
            R.id.tvVrApply -> open(ServiceRecordActivity::class.java)
            R.id.tvSetting -> open(SettingActivity::class.java)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering stops bus events from calling the presenter after the fragment is gone.
        Bus.unregister(this)
    }
}
