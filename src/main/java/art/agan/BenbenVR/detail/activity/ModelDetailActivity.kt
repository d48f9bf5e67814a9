/*
 * Model profile screen that drives two presenters. The reflectively created ModelDetailPresenter p
 * fills the profile, counts and follow state through ModelDetailView. A separately held
 * ModelWorksPresenter pages the model's VR works into a three-column grid through ModelWorksView.
 * initData gives both presenters the model id, wires the grid, load-more and tab clicks,
 * subscribes to the share bus events and then starts both loads. Tapping a work asks the works
 * presenter for its detail, which answers with openWork or one of the unlock dialogs; a finished
 * share leads to transferSharedWork and then a full reload.
 */
package art.agan.BenbenVR.detail.activity

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import app.storage.UserSession
import app.storage.WatchShareState
import art.agan.BenbenVR.R
import art.agan.BenbenVR.common.activity.MVPActivity
import art.agan.BenbenVR.detail.adapter.GridVideoAdapter
import art.agan.BenbenVR.detail.fragment.ModelWorksView
import art.agan.BenbenVR.detail.fragment.VideoListFragment
import art.agan.BenbenVR.detail.presenter.ModelDetailPresenter
import art.agan.BenbenVR.detail.presenter.ModelWorksPresenter
import art.agan.BenbenVR.model.VideoInfo
import art.agan.BenbenVR.model.event.ShareOkEvent
import art.agan.BenbenVR.model.event.ShowShareBottomSheetEvent
import art.agan.BenbenVR.util.CountFormatter
import art.agan.BenbenVR.util.ImageLoadUtils
import art.agan.BenbenVR.video.activity.VRX5WebPlayerActivity
import art.agan.BenbenVR.view.dialog.AlertDialog
import art.agan.BenbenVR.view.dialog.AuthorDialog
import art.agan.BenbenVR.view.dialog.BuyDialog
import art.agan.BenbenVR.view.dialog.BuyDialog2
import click.OnClick
import click.SingleClick
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import kotlinx.android.synthetic.main.activity_model_detail.*

/**
 * 模特主页（extra "userId": Int）：资料与计数，关注/取消关注、拉黑、解锁联系方式；
 * 模特的 VR 作品，点开时按权限播放或弹出积分解锁、购买、分享观看；另有视频、全部作品两个标签页
 */
class ModelDetailActivity : MVPActivity<ModelDetailPresenter>(), ModelDetailView, ModelWorksView,
    View.OnClickListener {

    // Created directly rather than through MVPActivity, so it is attached in initData and detached
    // in onDestroy by hand.
    private val worksPresenter = ModelWorksPresenter()
    private lateinit var adapter: GridVideoAdapter
    /** 作品标签页 1（视频, type 0）与 2（全部, type 2）的 VideoListFragment, 首次选中时加入 */
    private val workTabs = arrayOfNulls<VideoListFragment>(3)

    override fun getLayoutId(): Int {
        return R.layout.activity_model_detail
    }

    override fun initData(savedInstanceState: Bundle?) {
        // A missing extra gives 0; the works presenter copies this id, so p's value must be set
        // first.
        p.modelUserId = intent.getIntExtra("userId", 0)
        // Attached before any load, so results can reach this view.
        worksPresenter.attachView(this)
        worksPresenter.modelUserId = p.modelUserId

        adapter = GridVideoAdapter(this, 3)
        videoRecyclerView.layoutManager = GridLayoutManager(this, 3)
        videoRecyclerView.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            worksPresenter.loadWorkDetail(adapter.getItem(position)!!.workId)
        }
        // Pull-down refresh is off, so paging happens only through load-more, which calls
        // refresh(false); the first load and the reload after a share use refresh(true).
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setOnLoadMoreListener { worksPresenter.refresh(false) }
        tvTabVr.setOnClickListener { showWorksTab(0) }
        tvTabVideo.setOnClickListener { showWorksTab(1) }
        tvTabAll.setOnClickListener { showWorksTab(2) }

        // 分享观看：AuthorDialog 的“去分享”打开分享面板，分享成功后提交记录
        Bus.observe<ShowShareBottomSheetEvent>().subscribe {
            // Bus events reach every subscribed screen, so this state check lets only the visible
            // screen open its share panel.
            if (lifecycle.currentState == Lifecycle.State.RESUMED) {
                shareModelPanel.show(this, it.video, it.currentName, it.avatarUrl)
            }
        }.registerInBus(this)
        // Unlike the panel event, this runs for every ShareOkEvent received while registered,
        // whatever the lifecycle state.
        Bus.observe<ShareOkEvent>().subscribe { worksPresenter.transferSharedWork() }.registerInBus(this)

        p.loadModelInfo()
        worksPresenter.refresh(true)
    }

    override fun onDestroy() {
        // Drops both bus subscriptions, so they stop calling into this activity.
        Bus.unregister(this)
        worksPresenter.detachView()
        super.onDestroy()
    }

    @OnClick(R.id.tvFollow, R.id.tvBlack, R.id.tvContact)
    @SingleClick
    override fun onClick(v: View?) {
        // A null view or any other id does nothing.
        when (v?.id) {
            R.id.tvFollow -> p.toggleFollow()
            R.id.tvBlack -> p.addToBlacklist()
            R.id.tvContact -> p.unlockContact()
        }
    }

    /**
     * 0: VR 作品（本页的网格）; 1、2: 模特的视频、全部作品（VideoListFragment.newInstance(type, userId)）
     */
    private fun showWorksTab(index: Int) {
        // Tab 0 shows the grid block and hides the fragment container; tabs 1 and 2 do the
        // opposite.
        layoutVrWorks.visibility = if (index == 0) View.VISIBLE else View.GONE
        flWorks.visibility = if (index == 0) View.GONE else View.VISIBLE
        listOf(tvTabVr, tvTabVideo, tvTabAll).forEachIndexed { i, tab ->
            tab.setTextColor(ContextCompat.getColor(this, if (i == index) R.color.white else R.color.colorFont99))
        }
        // The VR tab is the grid inside this activity, so no fragment work is needed.
        if (index == 0) return
        val transaction = supportFragmentManager.beginTransaction()
        // Hides every fragment already added, so only the chosen one stays visible.
        workTabs.filterNotNull().forEach { transaction.hide(it) }
        // Index 1 creates list type 0 and index 2 creates type 2; a fragment is built only the
        // first time its tab is chosen, and slot 0 of the array stays null.
        val tab = workTabs[index] ?: VideoListFragment.newInstance(if (index == 1) 0 else 2, p.modelUserId).also {
            workTabs[index] = it
            transaction.add(R.id.flWorks, it)
        }
        // commitNow applies the hide, add and show before the method returns.
        transaction.show(tab).commitNow()
    }

    // ---- ModelDetailView ----

    override fun getContext(): Context {
        return this
    }

    override fun onModelInfoLoaded() {
        val user = p.modelInfo.simpleUser
        titleBar.setTitle(user.nickName)
        ImageLoadUtils.loadAvatar(this, user.avatarUrl, ivAvatar)
        ImageLoadUtils.loadUrl(this, user.backimgUrl, ivBackground)
        tvNickName.text = user.nickName
        tvBeautyId.text = "ID：${user.beautyId}"
        // Empty parts are dropped before joining; for example, city A, an empty area, age 0 and
        // constellation B give "A B", while age 25 would add "25岁".
        tvInfo.text = listOf(user.city, user.area, if (user.age > 0) "${user.age}岁" else "", user.constellation)
            .filter { !it.isNullOrEmpty() }.joinToString(" ")
        tvIntro.text = user.intro
        tvContact.visibility = if (user.hasPrivateInfo == 1) View.VISIBLE else View.GONE
        // The counters and follow label are shown from the same loaded model info.
        onFollowStateChanged()
    }

    override fun onFollowStateChanged() {
        val info = p.modelInfo
        tvLikeCnt.text = "获赞 ${CountFormatter.format(info.likeCnt)}"
        tvFollowCnt.text = "关注 ${CountFormatter.format(info.followCnt)}"
        tvFansCnt.text = "粉丝 ${CountFormatter.format(info.fansCnt)}"
        // For example, relation 1 reads as following, 3 as mutual, and any other value, including
        // 0, shows the plain follow label.
        tvFollow.text = when (info.simpleUser.relation) {
            1 -> "已关注"
            3 -> "互相关注"
            else -> "关注"
        }
    }

    override fun showContact(telephone: String?, wechat: String?) {
        // A null phone or WeChat id shows as blank; the unlocked details replace the button's own
        // label.
        tvContact.text = "电话：${telephone ?: ""}  微信：${wechat ?: ""}"
    }

    // ---- ModelWorksView ----

    override fun openWork(videoInfo: VideoInfo) {
        val bundle = Bundle()
        bundle.putSerializable("videoInfo", videoInfo)
        startActivity(VRX5WebPlayerActivity::class.java, bundle)
    }

    override fun showScoreUnlock(videoInfo: VideoInfo) {
        BuyDialog(this, videoInfo.price.toInt(), videoInfo.buyExpireDays, object : BuyDialog.UnlockListener {
            override fun onUnlock() {
                // Both unlock dialogs end in the same buyWork call for the work.
                worksPresenter.buyWork(videoInfo.workId)
            }
        }).show()
    }

    override fun showBuyDialog(workId: Int, videoInfo: VideoInfo) {
        BuyDialog2(this, videoInfo.price.toInt(), videoInfo.buyExpireDays, 0, object : BuyDialog2.BuyDialogListener {
            override fun cancel() {
            }

            override fun onConfirm() {
                worksPresenter.buyWork(workId)
            }
        }).show()
    }

    override fun showShareDialog(workId: Int) {
        // Without a logged-in user nothing is shown and no share state is recorded.
        val userInfo = UserSession.getUserInfo(this) ?: return
        // The work must be among the grid's loaded items, since first throws when none matches.
        AuthorDialog(this, adapter.data.first { it.workId == workId }, userInfo.nickName, userInfo.getAvatarUrl()).show()
        // 分享成功（ShareOkEvent）后 transferSharedWork 按此记录观看分享
        WatchShareState.setWatchIndex(workId)
        WatchShareState.setForWatch(true)
    }

    override fun showLockedDialog(videoInfo: VideoInfo) {
        AlertDialog(this, "该作品暂无观看权限").show()
    }

    override fun onShareTransferred() {
        // After a share is recorded, the list reloads from the start.
        worksPresenter.refresh(true)
    }

    override fun setWorks(works: List<VideoInfo>) {
        adapter.setNewData(works)
        // The empty view is hidden here and shown again only by showNoMoreWorks when the grid has
        // no items.
        llNoData.visibility = View.GONE
    }

    override fun addWorks(works: List<VideoInfo>) {
        adapter.addData(works)
        // Ends the load-more spinner that the gesture started.
        refreshLayout.finishLoadMore()
    }

    override fun showNoMoreWorks() {
        refreshLayout.finishLoadMoreWithNoMoreData()
        // The empty view is shown only when no page returned any work.
        llNoData.visibility = if (adapter.data.isEmpty()) View.VISIBLE else View.GONE
    }
}
