/*
 * Runs a recharge screen. initData wires the title bar (help opens a web page whose URL comes from
 * ConfigStore), underlines the service phone number, subscribes to bus events and asks the
 * presenter to load charge items. loadBalls reads the presenter's itemList, converts each entry to
 * a BallInfo, fills the fixed product slots and then asks the presenter for the score. Tapping a
 * slot calls createOrder with that product id, while the payment method is picked separately
 * through onClick, which stores it in p.payType. The bus subscription made in bindEvents is tied
 * to this activity and released in onDestroy.
 */
package art.agan.BenbenVR.packet.activity

import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import click.OnClick
import art.agan.BenbenVR.R
import art.agan.BenbenVR.common.activity.MVPActivity
import art.agan.BenbenVR.common.webview.ERefreshWebType
import art.agan.BenbenVR.common.webview.WebViewActivity
import art.agan.BenbenVR.common.webview.WebViewParameter
import art.agan.BenbenVR.model.ChargeItemInfo
import art.agan.BenbenVR.model.event.CloseChargePageEvent
import art.agan.BenbenVR.packet.presenter.ChargePresenter
import art.agan.BenbenVR.view.TitleBarView
import ball.BallInfo
import app.storage.ConfigStore
import com.android.base.frame.title.ETitleType
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import kotlinx.android.synthetic.main.activity_charge.*

class ChargeActivity : MVPActivity<ChargePresenter>(), View.OnClickListener {

    private val gridLayoutManager: GridLayoutManager by lazy { GridLayoutManager(this, 3) }

    override fun getLayoutId(): Int {
        return R.layout.activity_charge
    }

    override fun showToolBarType(): ETitleType {
        return ETitleType.OVERLAP_TITLE
    }

    override fun initData(bundle: Bundle?) {
        // Help opens an in-app web page that shows a progress bar, keeps back/forward history and
        // reloads when clicked; the back action simply finishes this activity.
        titleBarView.setOnTitleBarClickListener(object : TitleBarView.OnTitleBarClickListener {
            override fun onClickHelp() {
                WebViewActivity.showActivity(mContext, WebViewParameter.WebParameterBuilder()
                        .setUrl(ConfigStore.loadConfig(mContext).chargeHelpUrl)
                        .setShowProgress(true)
                        .setCanHistoryGoBackOrForward(true)
                        .setReloadable(true)
                        .setCustomTitle("充值常见问题")
                        .setReloadType(ERefreshWebType.ClickRefresh)
                        .build())
            }

            override fun onFinishActivity() {
                finish()
            }

        })

        // The text shown here is read back as the dial target in bindEvents, so it must hold a
        // dialable number.
        tv_phone_num.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG)

        bindEvents()

        p.loadChargeItems(0)
    }

    private fun bindEvents() {
        // Any CloseChargePageEvent posted on the bus closes this page; registerInBus(this) keys
        // the subscription to this activity so Bus.unregister(this) in onDestroy disposes it.
        Bus.observe<CloseChargePageEvent>()
                .subscribe {
                    finish()
                }
                .registerInBus(this)

        tv_phone_num.setOnClickListener {
            val phoneNumber = tv_phone_num.text.toString()
            // ACTION_DIAL only opens the dialer with the number prefilled and places no call, so
            // no call permission is needed.
            val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber))
            startActivity(intent)
        }

    }

    // payType encoding is 0 for the Ali layout and 1 for the WeChat layout; the two check icons
    // are toggled so only the chosen one shows, and clicks on other views change nothing.
    @OnClick(value = [R.id.layoutWechat, R.id.layoutAli])
    override fun onClick(v: View?) {
        if (v == layoutAli) {
            p.payType = 0
            ivAliCheck.visibility = View.VISIBLE
            ivWeChatCheck.visibility = View.GONE
        } else if (v == layoutWechat) {
            p.payType = 1
            ivAliCheck.visibility = View.GONE
            ivWeChatCheck.visibility = View.VISIBLE
        }
    }

    public fun closePage() {
        finish()
    }

    public fun setHasPay(hasPay: Boolean) {

    }


    /**
     * 加载充值项目
     */
    fun loadBalls() {
        // Numeric amounts and score are turned into strings for BallInfo; the other fields pass
        // through unchanged.
        var ballInfoList: ArrayList<BallInfo> = ArrayList()
        for (chargeItemInfo: ChargeItemInfo in p.itemList) {
            ballInfoList.add(BallInfo(
                    chargeItemInfo.productId,
                    chargeItemInfo.miaoAmount.toString(),
                    chargeItemInfo.cashAmount.toString(),
                    chargeItemInfo.score.toString(),
                    chargeItemInfo.originalPrice,
                    chargeItemInfo.priceDesc,
                    chargeItemInfo.name))
        }

        // Marks the first item as selected, so itemList must hold at least one entry when this
        // runs.
        ballInfoList.get(0).checked = true

        bindBallList(ballInfoList)


        // The score is requested only after the slots are bound.
        p.loadScore()
    }


    // Ids 3..6 are shown in the layout slots 4, 5, 6 and 3
    private fun bindBallList(ballInfoList: List<BallInfo>) {
        for (ballInfo: BallInfo in ballInfoList) {
            // Ids outside 1..6 are skipped; if two items share an id, the later one overwrites the
            // slot's text and click listener.
            when (ballInfo.getProductId()) {
                1 -> {
                    tvMoney1.text = "￥${ballInfo.getMoney()}"
                    tvType1.text = ballInfo.getTypeName()
                    charge_iv_1.setOnClickListener {
                        // The order uses only the product id; the payment method comes from
                        // p.payType as set in onClick.
                        p.createOrder(ballInfo.getProductId())
                    }
                }
                2 -> {
                    tvMoney2.text = "￥${ballInfo.getMoney()}"
                    tvType2.text = ballInfo.getTypeName()

                    charge_iv_2.setOnClickListener {
                        p.createOrder(ballInfo.getProductId())
                    }
                }
                3 -> {
                    tvMoney4.text = "￥${ballInfo.getMoney()}"
                    tvType4.text = ballInfo.getTypeName()

                    charge_iv_4.setOnClickListener {
                        p.createOrder(ballInfo.getProductId())
                    }
                }
                4 -> {
                    tvMoney5.text = "￥${ballInfo.getMoney()}"
                    tvType5.text = ballInfo.getTypeName()

                    charge_iv_5.setOnClickListener {
                        p.createOrder(ballInfo.getProductId())
                    }
                }
                5 -> {
                    tvMoney6.text = "￥${ballInfo.getMoney()}"
                    tvType6.text = ballInfo.getTypeName()

                    charge_iv_6.setOnClickListener {
                        p.createOrder(ballInfo.getProductId())
                    }
                }
                6 -> {
                    tvMoney3.text = "￥${ballInfo.getMoney()}"
                    tvType3.text = ballInfo.getTypeName()

                    charge_iv_3.setOnClickListener {
                        p.createOrder(ballInfo.getProductId())
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Called after super.onDestroy so the close-page subscription stops once the activity is
        // gone.
        Bus.unregister(this)
    }


}
