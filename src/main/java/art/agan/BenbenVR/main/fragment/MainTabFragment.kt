/*
 * Hosts the bottom tab bar and the five child pages behind it, switching pages on tab taps and bus
 * events. Setup is gated on agreement: initData always fetches config and listens for the two
 * agreement-dialog events, then runs setupViews at once if the preference key "TAG_AppDirty"
 * exists, or only after an AgreeAndContinue event otherwise. setupViews installs the child pages,
 * subscribes the page and notification events, wires tab clicks and fires the alert and red-dot
 * requests. Each tab tap needs a logged-in user, else MainActivity.toLogin runs, and jumpToPage
 * keeps the icons, the activity's VR flag and the shown child in step. Every bus subscription is
 * tied to this fragment and dropped in onDestroy.
 */
package art.agan.BenbenVR.main.fragment

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity

import art.agan.BenbenVR.R
import art.agan.BenbenVR.common.network.callback.JsonCallback
import art.agan.BenbenVR.main.MainActivity
import art.agan.BenbenVR.main.presenter.SplashPresenter
import art.agan.BenbenVR.mcn.MCNListFragment
import art.agan.BenbenVR.me.fragment.MeFragment
import art.agan.BenbenVR.model.AlertBean
import art.agan.BenbenVR.model.PushInfo
import art.agan.BenbenVR.model.RedPointInfo
import art.agan.BenbenVR.model.event.AgreeAndContinue
import art.agan.BenbenVR.model.event.BBGoToAgreeEvent
import art.agan.BenbenVR.model.event.BBShowAgreeTwoEvent
import art.agan.BenbenVR.model.event.IndexEvent
import art.agan.BenbenVR.model.event.JumpMainPage
import art.agan.BenbenVR.model.event.JumpPushPage
import art.agan.BenbenVR.model.event.PlayVideoEvent
import art.agan.BenbenVR.model.event.UpdateRedPointEvent
import art.agan.BenbenVR.newmsg.activity.ChatActivity
import art.agan.BenbenVR.newmsg.fragment.MsgTabFragment
import art.agan.BenbenVR.search.fragment.SearchFragment
import art.agan.BenbenVR.util.notification.NotificationConfig
import art.agan.BenbenVR.util.notification.NotificationHelper
import art.agan.BenbenVR.view.dialog.AgreementDialog
import art.agan.BenbenVR.view.dialog.AgreementTwoDialog
import art.agan.BenbenVR.view.dialog.AlertDialog
import art.agan.BenbenVR.vr.fragment.VrMainFragment

import com.android.base.frame.title.ETitleType
import com.android.base.model.LzyResponse
import com.android.base.tools.SpUtils
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response

import app.storage.UserSession

class MainTabFragment : PresenterFragment<SplashPresenter>(),
    View.OnClickListener {
    /**
     * Whether the fragment is currently shown: starts true, cleared in onUserInvisible and set
     * again in onUserVisible.
     */
    private var visible: Boolean = true

    override fun getLayoutId(): Int {
        return R.layout.fragment_main
    }

    /**
     * GETs the alert list and, on success, shows one entry's content in an AlertDialog on the host
     * activity.
     */
    private fun fetchAlert() {
        val params = OkGo.get<LzyResponse<List<AlertBean>>>("https://app.vrapp.example/message/alertList")
        val callback = object : JsonCallback<LzyResponse<List<AlertBean>>>(mContext) {
            override fun onSuccess(response: Response<LzyResponse<List<AlertBean>>>) {
                val data = response.body().data
                // Only the first alert is shown. An empty list, or a tab bar already gone, shows nothing.
                if (data.isNotEmpty()) {
                    val alertBean = response.body().data[0]
                    AlertDialog(activity ?: return, alertBean.content)
                        .show()
                }
            }
        }
        params.execute(callback)
    }

    /**
     * POSTs for new-message signals and sums the five flag fields; any positive sum, e.g.
     * commentFlag 1 with the rest 0 giving 1, reveals the dot. A zero sum leaves the dot as it is,
     * so hiding it only happens through UpdateRedPointEvent.
     */
    private fun fetchRedPoint() {
        val params = OkGo.post<LzyResponse<RedPointInfo>>("https://app.vrapp.example/message/newSignal")
        val callback = object : JsonCallback<LzyResponse<RedPointInfo>>(mContext) {
            override fun onSuccess(response: Response<LzyResponse<RedPointInfo>>) {
                val data = response.body().data
                val flagCount = data.commentFlag + data.likeFlag + data.rewardFlag + data.sysFlag + data.fansFlag //红点
                if (flagCount > 0) {
                    // view is null if the response lands after the view is destroyed; the dot is
                    // then skipped.
                    val redPoint: View = view?.findViewById(R.id.v_red_point) ?: return
                    redPoint.visibility = View.VISIBLE
                }
            }
        }
        params.execute(callback)
    }

    private fun onRedPointUpdated() {
    }

    /**
     * Every subscription is registered against this fragment, so Bus.unregister in onDestroy
     * releases them together. IndexEvent always returns to the VR page, index 0, while
     * JumpMainPage and JumpPushPage carry the index to show.
     */
    @SuppressLint("WrongConstant")
    private fun subscribeEvents() {
        Bus.observe<IndexEvent>().subscribe { jumpToPage(0) }.registerInBus(this)
        // Each finished video reports its workId; see reportPlayComplete.
        Bus.observe<PlayVideoEvent>().subscribe { reportPlayComplete(it.workId) }.registerInBus(this)
        // 自定义推送(私信): 不在聊天页时发出通知
        Bus.observe<PushInfo>().subscribe { if (!isOpenChat) showChatNotification(mContext, it) }.registerInBus(this)
        Bus.observe<JumpMainPage>().subscribe { jumpToPage(it.jumpPosition) }.registerInBus(this)
        Bus.observe<JumpPushPage>().subscribe { jumpToPage(it.jumpPosition) }.registerInBus(this)
        // Needs a live view, because requireView throws IllegalStateException when there is none;
        // onRedPointUpdated runs whether or not msg is true.
        Bus.observe<UpdateRedPointEvent>().subscribe {
            if (it.msg) {
                // 隐藏红点
                requireView().findViewById<View>(R.id.v_red_point).visibility = View.GONE
            }
            onRedPointUpdated()
        }.registerInBus(this)
    }

    /**
     * The five pages are listed in the same order as the icons jumpToPage selects by index 0 to 4,
     * VR first, and the VR icon starts selected to match.
     */
    @SuppressLint("WrongConstant")
    private fun initView() {
        initFragmentsAtFirst(
            R.id.container,
            VrMainFragment::class.java,
            SearchFragment::class.java,
            MCNListFragment::class.java,
            MsgTabFragment::class.java,
            MeFragment::class.java
        )
        requireView().findViewById<ImageView>(R.id.iv_vr).isSelected = true
    }

    /**
     * Guests send nothing; only a logged-in user's plays are reported. Any exception thrown while
     * building or sending the request is caught and printed, so it never escapes into the bus
     * subscriber.
     */
    private fun reportPlayComplete(workId: Int) {
        try {
            if (UserSession.getUserInfo(mContext) != null) {
                val params = OkGo.post<LzyResponse<*>>("https://app.vrapp.example/work/playComplete").params("workId", workId)
                val callback = PlayCompleteCallback(mContext)
                params.execute(callback)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Opens ChatActivity with the sender's userId, the push title as name and imgUrl as headImg.
     * The notify id comes from the same key sendNotification uses and doubles as the PendingIntent
     * request code, so with FLAG_UPDATE_CURRENT a newer message replaces the extras of a pending
     * intent already made with that code.
     */
    private fun showChatNotification(context: Context, pushInfo: PushInfo) {
        val notifyId = NotificationHelper.getInstance(context).getNotifyId("MsgNotice#\u804a\u5929\u6d88\u606f")
        val intent = Intent(context, ChatActivity::class.java)
        intent.putExtra("userId", pushInfo.userId)
        intent.putExtra("name", pushInfo.title)
        intent.putExtra("headImg", pushInfo.imgUrl)
        val pendingIntent = PendingIntent.getActivity(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        val notificationConfig = NotificationConfig(pushInfo.title, pushInfo.desc)
            .setChannelId(resources.getString(R.string.channel_004))
            .setContentIntent(pendingIntent)
        NotificationHelper.getInstance(context).sendNotification("MsgNotice#\u804a\u5929\u6d88\u606f", notificationConfig)
    }

    /**
     * Every step uses requireView, so the view must exist; initData reaches this either directly
     * or on AgreeAndContinue.
     */
    fun setupViews() {
        initView()
        subscribeEvents()
        requireView().findViewById<View>(R.id.layoutTabVr).setOnClickListener(this)
        requireView().findViewById<View>(R.id.layoutTabMe).setOnClickListener(this)
        requireView().findViewById<View>(R.id.layoutTabMessage).setOnClickListener(this)
        requireView().findViewById<View>(R.id.layoutTabSearch).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.layoutTabMsg).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivTabFocus).setOnClickListener(this)

        // The alert and red-dot requests run only after the agreement gate is passed.
        fetchAlert()
        fetchRedPoint()
    }

    /**
     * Triggered by BBGoToAgreeEvent; requireActivity throws if the fragment is detached.
     */
    fun showAgreeDialog() {
        val dialog = AgreementDialog(requireActivity())
        dialog.show()
    }

    fun showAgreeTwoDialog() {
        val dialog = AgreementTwoDialog(requireActivity())
        dialog.show()
    }

    /**
     * fetchConfig and the two agreement-dialog subscriptions run every time, before the gate
     * check. Only the presence of the key counts as agreement; its stored value is not read.
     */
    override fun initData(savedInstanceState: Bundle?, parent: View) {
        p.fetchConfig()
        Bus.observe<BBGoToAgreeEvent>().subscribe {
            showAgreeDialog()
        }.registerInBus(this)

        Bus.observe<BBShowAgreeTwoEvent>().subscribe {
            showAgreeTwoDialog()
        }.registerInBus(this)
        // 检查是否已经同意协议
        if (SpUtils.contains(activity, "TAG_AppDirty")) {
            // 已经同意，直接初始化界面
            setupViews()
        } else {
            // 未同意，等待用户同意后初始化
            Bus.observe<AgreeAndContinue>().subscribe {
                setupViews()
            }.registerInBus(this)
        }
    }

    /**
     * Compares the tapped view by identity with each tab layout looked up again: layoutTabVr 0,
     * layoutTabSearch 1, layoutTabMsg 2, layoutTabMessage 3, layoutTabMe 4. A view matching none
     * of these is ignored, and the cast assumes the host is MainActivity.
     */
    override fun onClick(v: View?) {
        if (v == requireView().findViewById<View>(R.id.layoutTabVr)) {
            if (UserSession.getUserInfo(mContext) == null) {
                (activity as MainActivity).toLogin()
            } else {
                jumpToPage(0)
            }
        } else if (v == requireView().findViewById<View>(R.id.layoutTabSearch)) {
            if (UserSession.getUserInfo(mContext) == null) {
                (activity as MainActivity).toLogin()
            } else {
                jumpToPage(1)
            }
        } else if (v == requireView().findViewById<View>(R.id.layoutTabMsg)) {
            if (UserSession.getUserInfo(mContext) == null) {
                (activity as MainActivity).toLogin()
            } else {
                jumpToPage(2)
            }
        } else if (v == requireView().findViewById<View>(R.id.layoutTabMessage)) {
            if (UserSession.getUserInfo(mContext) == null) {
                (activity as MainActivity).toLogin()
            } else {
                jumpToPage(3)
            }
        } else if (v == requireView().findViewById<View>(R.id.layoutTabMe)) {
            if (UserSession.getUserInfo(mContext) == null) {
                (activity as MainActivity).toLogin()
            } else {
                jumpToPage(4)
            }
        }
    }


    /**
     * For an index 0 to 4 exactly one icon ends up selected; e.g. index 2 selects only iv_msg and
     * tells MainActivity the VR tab is not selected. An index outside that range clears all five
     * icons before reaching setCurrentFragment.
     */
    private fun jumpToPage(index: Int) {
        (activity as MainActivity).setVrTabSelected(index == 0)
        requireView().findViewById<ImageView>(R.id.iv_vr).isSelected = index == 0
        requireView().findViewById<ImageView>(R.id.iv_search).isSelected = index == 1
        requireView().findViewById<ImageView>(R.id.iv_msg).isSelected = index == 2
        requireView().findViewById<ImageView>(R.id.iv_message).isSelected = index == 3
        requireView().findViewById<ImageView>(R.id.iv_me).isSelected = index == 4
        setCurrentFragment(index)
    }

    /**
     * Releases every registerInBus(this) subscription from initData and subscribeEvents.
     */
    override fun onDestroy() {
        super.onDestroy()
        Bus.unregister(this)
    }

    override fun onUserInvisible() {
        super.onUserInvisible()
        visible = false
    }

    override fun onUserVisible() {
        super.onUserVisible()
        visible = true
    }

    /**
     * The hint can arrive before the view exists, hence the early return; otherwise it is
     * forwarded to a child tagged with MainFragment's class name, if one is found.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (view == null) {
            return
        }
        var fragment = childFragmentManager.findFragmentByTag(MainFragment::class.java.name)
        if (fragment != null) {
            fragment.setUserVisibleHint(isVisibleToUser)
        }
    }

    override fun showToolBarType(): ETitleType {
        return ETitleType.OVERLAP_TITLE
    }

    /**
     * Both handlers are empty, so a report's success or error has no effect here.
     */
    internal class PlayCompleteCallback(context: AppCompatActivity) : JsonCallback<LzyResponse<*>>(context) {
        override fun onError(response: Response<LzyResponse<*>?>) {
            //上报失败回调
        }

        override fun onSuccess(response: Response<LzyResponse<*>?>) {
            //上报成功回调
        }
    }

    companion object {
        /**
         * Shared across instances and read by the PushInfo subscriber: while true, private-message
         * pushes post no notification. Nothing in this class sets it.
         */
        var isOpenChat = false
    }
}
