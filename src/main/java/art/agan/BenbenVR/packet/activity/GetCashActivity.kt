/*
 * Withdrawal screen. initData subscribes to the WeChat-bound event, wires the title bar's help and
 * back actions, asks the presenter for pre-withdraw info and loads the sheet animations.
 * Confirming checks the presenter's cashInfo flags and then the entered amount, in a fixed order,
 * before calling p.withdraw. Public methods such as setBalance, onWithdrawSuccess and
 * showInitFailedDialog update the screen from outside. The bus subscription is tied to this
 * activity and removed in onDestroy.
 */
package art.agan.BenbenVR.packet.activity

import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.core.view.isVisible
import art.agan.BenbenVR.R
import art.agan.BenbenVR.common.activity.MVPActivity
import art.agan.BenbenVR.common.webview.ERefreshWebType
import art.agan.BenbenVR.common.webview.WebViewActivity
import art.agan.BenbenVR.common.webview.WebViewParameter
import art.agan.BenbenVR.model.event.BindWechatOkEvent
import art.agan.BenbenVR.model.event.RefreshAccountPageEvent
import art.agan.BenbenVR.packet.presenter.WithdrawPresenter
import art.agan.BenbenVR.user.activity.BindAliActivity
import art.agan.BenbenVR.user.activity.BindBankActivity
import art.agan.BenbenVR.user.activity.BindWechatActivity
import art.agan.BenbenVR.view.TitleBarView
import click.OnClick
import click.SingleClick
import com.android.base.frame.title.ETitleType
import com.android.base.tools.ToastUtils
import com.android.base.view.optionframelibrary.MaterialDialog
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import kotlinx.android.synthetic.main.activity_get_cash.*
import app.storage.ConfigStore

/**
 * 提现页面
 */
class GetCashActivity : MVPActivity<WithdrawPresenter>(), View.OnClickListener {

    /**
     * These stay null until initAnimations runs at the end of initData, and showView and hideView
     * pass them to startAnimation.
     */
    private var fadeIn: Animation? = null
    private var fadeOut: Animation? = null
    private var inFromBottom: Animation? = null
    private var outToBottom: Animation? = null


    /**
     * The refresh event lets the account page reload its balance before this screen closes.
     */
    fun onWithdrawSuccess() {
        ToastUtils.showShortToast(this, "提现成功")
        Bus.send(RefreshAccountPageEvent())
        finish()
    }


    override fun initData(savedInstanceState: Bundle?) {
        // The subscription is registered against this activity, which lets the Bus.unregister call
        // in onDestroy remove it.
        Bus.observe<BindWechatOkEvent>().subscribe {
            setBindWechatTipVisible(false)
        }.registerInBus(this)

        titleBarView.setOnTitleBarClickListener(object : TitleBarView.OnTitleBarClickListener {

            override fun onClickHelp() {
                WebViewActivity.showActivity(
                    mContext, WebViewParameter.WebParameterBuilder()
                        .setUrl(ConfigStore.loadConfig(mContext).getMoneyHelpUrl)
                        .setShowProgress(true)
                        .setCanHistoryGoBackOrForward(true)
                        .setReloadable(true)
                        .setCustomTitle("提现常见问题")
                        .setReloadType(ERefreshWebType.ClickRefresh)
                        .build()
                )
            }

            override fun onFinishActivity() {
                finish()
            }
        })
        // The pre-withdraw load fills p.cashInfo, whose flags the confirm branch reads. The retry
        // button in showInitFailedDialog calls it again.
        p.loadPreWithdraw()
        initAnimations()
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_get_cash
    }


    override fun showToolBarType(): ETitleType {
        return ETitleType.OVERLAP_TITLE
    }


    @SingleClick
    @OnClick(R.id.tvToBindWechat, R.id.tvConfirm, R.id.tvGetAll, R.id.ivToBindClose, R.id.tvToBind, R.id.shopListMaskView, R.id.tvAli, R.id.tvBankCard, R.id.tvWeChat)
    override fun onClick(v: View?) {
        // Each branch matches the clicked view against the synthetic view references of the
        // layout.
        when (v) {
            tvToBindWechat -> //绑定微信
                open(BindWechatActivity::class.java)
            ivToBindClose -> {
                setBindWechatLayoutVisible(false)
            }
            tvToBind -> {
                setBindWechatLayoutVisible(false)
                open(BindWechatActivity::class.java)
            }
            // Fills the input with the whole displayed balance. For example, "￥12" becomes "12",
            // which is not 0f, so "12" goes into etGetBalance, while "0" shows the no-money toast
            // instead. setBalance writes the number without a ￥ sign, so the replace only changes
            // text that carries one.
            tvGetAll -> {
                //全部提现
                var balanceInfo = tvBalance.text.toString()
                balanceInfo = balanceInfo.replace("￥", "").trim()

                if (balanceInfo.toFloat() == 0f) {
                    ToastUtils.showShortToast(this, "您没有可提现金额")
                } else {
                    etGetBalance.setText(balanceInfo)
                }
            }
            // The checks run in this order and stop at the first failure: not enough money, WeChat
            // not bound (which opens the bind layout instead of a toast), today's withdrawal
            // already used, empty input, then an amount that is not positive.
            tvConfirm -> {
                //确认提现
                if (p.cashInfo.hasEnoughMoney == 0) {
                    ToastUtils.showShortToast(this, "您还没有足够的金额可提现哦")
                    return
                }

                if (p.cashInfo.hasBindWeixin == 0) {
                    //绑定微信
                    setBindWechatLayoutVisible(true)
                    return
                }
                if (p.cashInfo.hasWithdrawToday == 1) {
                    //今日提现次数已用完
                    ToastUtils.showShortToast(this, "今日提现次数已用完")
                    return
                }
                if (etGetBalance.text.toString().trim().isEmpty()) {
                    ToastUtils.showShortToast(this, "请输入提现金额")
                    return
                }
                // The amount must be a whole number. Zero, a negative value or one that is not a
                // whole number (such as "2.5") is rejected just below.
                val balance = etGetBalance.text.toString().trim().toIntOrNull() ?: 0
                if (balance <= 0) {
                    ToastUtils.showShortToast(this, "请输入正确的提现金额")
                    return
                }
                //开始提现
                p.withdraw(balance)
            }
            // Tapping the mask closes the payment-method sheet.
            shopListMaskView -> {
                hideView(layoutToBind)
            }
            // These three options open their binding screen and close the sheet.
            tvWeChat -> {
                open(BindWechatActivity::class.java)
                hideView(layoutToBind)
            }
            tvAli -> {
                open(BindAliActivity::class.java)
                hideView(layoutToBind)
            }
            tvBankCard -> {
                open(BindBankActivity::class.java)
                hideView(layoutToBind)
            }
        }
    }

    /**
     * Clearing any running animation first lets the mask fade in and the sheet slide up from a
     * clean state, each time it opens.
     */
    private fun showView(showView: View) {
        shopListMaskView.clearAnimation()
        shopListMaskView.startAnimation(fadeIn)
        shopListMaskView.visibility = View.VISIBLE
        showView.clearAnimation()
        showView.visibility = View.VISIBLE
        showView.startAnimation(inFromBottom)
    }

    /**
     * The mask fades out and the sheet slides down, with both set to GONE at once.
     */
    private fun hideView(hideView: View) {
        shopListMaskView.clearAnimation()
        shopListMaskView.startAnimation(fadeOut)
        shopListMaskView.visibility = View.GONE
        hideView.clearAnimation()
        hideView.visibility = View.GONE
        hideView.startAnimation(outToBottom)
    }

    private fun initAnimations() {
        fadeIn = AnimationUtils.loadAnimation(this, R.anim.common_fade_in)
        fadeOut = AnimationUtils.loadAnimation(this, R.anim.common_fade_out)
        outToBottom = AnimationUtils.loadAnimation(this, R.anim.common_out_to_bottom)
        inFromBottom = AnimationUtils.loadAnimation(this, R.anim.common_in_from_bottom)
    }

    /**
     * Besides showing or hiding the tip, this sets hasBindWeixin to 1 whatever isShow is. As a
     * result, a later confirm no longer stops at the WeChat-binding step.
     */
    fun setBindWechatTipVisible(isShow: Boolean) {
        tvToBindWechat.isVisible = isShow
        p.cashInfo.hasBindWeixin = 1
    }

    fun setBindWechatLayoutVisible(isShow: Boolean) {
        //view visible gone 切换
        layoutToBindWechat.isVisible = isShow
    }

    /**
     * The balance is written as a bare number. The tvGetAll branch parses it back from this text.
     */
    fun setBalance(totalCash: Int) {
        tvBalance.text = "$totalCash"
    }

    override fun onDestroy() {
        super.onDestroy()
        Bus.unregister(this)
    }

    /**
     * The dialog cannot be cancelled, so the user must either retry the pre-withdraw load or leave
     * the screen.
     */
    fun showInitFailedDialog() {
        val dialog = MaterialDialog(this)
        dialog.setTitle(getString(R.string.tip))
            .setMessage("提现信息初始化失败，是否重试？")
            .setCancelable(false)
            .setPositiveButton("重试") {
                // 单击事件
                dialog.dismiss()
                p.loadPreWithdraw()
            }
            .setNegativeButton("取消") {
                dialog.dismiss()
                finish()
            }.show()
    }

}
