package art.agan.BenbenVR.detail.activity

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import app.storage.UserSession
import app.storage.WatchShareState
import art.agan.BenbenVR.R
import art.agan.BenbenVR.common.activity.MVPActivity
import art.agan.BenbenVR.detail.adapter.GridVideoAdapter
import art.agan.BenbenVR.detail.fragment.ModelWorksView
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
 * 模特的 VR 作品，点开时按权限播放或弹出积分解锁、购买、分享观看
 */
class ModelDetailActivity : MVPActivity<ModelDetailPresenter>(), ModelDetailView, ModelWorksView,
    View.OnClickListener {

    private val worksPresenter = ModelWorksPresenter()
    private lateinit var adapter: GridVideoAdapter

    override fun getLayoutId(): Int {
        return R.layout.activity_model_detail
    }

    override fun initData(savedInstanceState: Bundle?) {
        p.modelUserId = intent.getIntExtra("userId", 0)
        worksPresenter.attachView(this)
        worksPresenter.modelUserId = p.modelUserId

        adapter = GridVideoAdapter(this)
        videoRecyclerView.layoutManager = GridLayoutManager(this, 3)
        videoRecyclerView.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            worksPresenter.loadWorkDetail(adapter.getItem(position)!!.workId)
        }
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setOnLoadMoreListener { worksPresenter.refresh(false) }

        // 分享观看：AuthorDialog 的“去分享”打开分享面板，分享成功后提交记录
        Bus.observe<ShowShareBottomSheetEvent>().subscribe {
            if (lifecycle.currentState == Lifecycle.State.RESUMED) {
                shareModelPanel.show(this, it.video, it.currentName, it.avatarUr)
            }
        }.registerInBus(this)
        Bus.observe<ShareOkEvent>().subscribe { worksPresenter.transferSharedWork() }.registerInBus(this)

        p.loadModelInfo()
        worksPresenter.refresh(true)
    }

    override fun onDestroy() {
        Bus.unregister(this)
        worksPresenter.detachView()
        super.onDestroy()
    }

    @OnClick(R.id.tvFollow, R.id.tvBlack, R.id.tvContact)
    @SingleClick
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvFollow -> p.toggleFollow()
            R.id.tvBlack -> p.addToBlacklist()
            R.id.tvContact -> p.unlockContact()
        }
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
        tvInfo.text = listOf(user.city, user.area, if (user.age > 0) "${user.age}岁" else "", user.constellation)
            .filter { !it.isNullOrEmpty() }.joinToString(" ")
        tvIntro.text = user.intro
        tvContact.visibility = if (user.hasPrivateInfo == 1) View.VISIBLE else View.GONE
        onFollowStateChanged()
    }

    override fun onFollowStateChanged() {
        val info = p.modelInfo
        tvLikeCnt.text = "获赞 ${CountFormatter.format(info.likeCnt)}"
        tvFollowCnt.text = "关注 ${CountFormatter.format(info.followCnt)}"
        tvFansCnt.text = "粉丝 ${CountFormatter.format(info.fansCnt)}"
        tvFollow.text = when (info.simpleUser.relation) {
            1 -> "已关注"
            3 -> "互相关注"
            else -> "关注"
        }
    }

    override fun showContact(telephone: String?, wechat: String?) {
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
        val userInfo = UserSession.getUserInfo(this) ?: return
        AuthorDialog(this, adapter.data.first { it.workId == workId }, userInfo.nickName, userInfo.getAvatarUrl()).show()
        // 分享成功（ShareOkEvent）后 transferSharedWork 按此记录观看分享
        WatchShareState.setWatchIndex(workId)
        WatchShareState.setForWatch(true)
    }

    override fun showLockedDialog(videoInfo: VideoInfo) {
        AlertDialog(this, "该作品暂无观看权限").show()
    }

    override fun onShareTransferred() {
        worksPresenter.refresh(true)
    }

    override fun setWorks(works: List<VideoInfo>) {
        adapter.setNewData(works)
        llNoData.visibility = View.GONE
    }

    override fun addWorks(works: List<VideoInfo>) {
        adapter.addData(works)
        refreshLayout.finishLoadMore()
    }

    override fun showNoMoreWorks() {
        refreshLayout.finishLoadMoreWithNoMoreData()
        llNoData.visibility = if (adapter.data.isEmpty()) View.VISIBLE else View.GONE
    }
}
