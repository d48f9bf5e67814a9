/*
 * Lets the user pick a membership charge package and a payment method, then starts payment for the
 * picked package. initData subscribes to the close event, builds the list and asks the presenter
 * for charge items. populateChargeItems turns those items into BallInfo entries, adds two list
 * items and then fetches score info. The adapter reports selection changes through
 * onSelectedChanged, which shows or hides the WeChat option. It reports buy requests through
 * onBuy, which pays for the adapter's selected item.
 */
package art.agan.BenbenVR.member

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import art.agan.BenbenVR.R
import art.agan.BenbenVR.member.adapter.MemberAdapterListener
import art.agan.BenbenVR.member.adapter.MemberCenterAdapter
import art.agan.BenbenVR.member.presenter.PayPresenter
import art.agan.BenbenVR.model.event.CloseBuyMemberPageEvent
import ball.BallInfo
import click.OnClick
import com.android.base.frame.fragment.MvpFragment
import com.android.base.frame.title.ETitleType
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import item.BaseItem
import bean.MemberCenterItem
import kotlinx.android.synthetic.main.fragment_member_left.*

class MemberPurchaseFragment : MvpFragment<PayPresenter>(), View.OnClickListener, MemberAdapterListener {

    private var adapter: MemberCenterAdapter? = null

    override fun onSelectedChanged(isChecked: Boolean) {
        setWeChatPayVisible(isChecked)
    }

    // Set by newInstance before initData runs, then handed to the adapter as its selectedId.
    private var canOnlyBuyId: Long = 0

    var datas: List<BaseItem> = mutableListOf()

    override fun initData(savedInstanceState: Bundle?, parent: View?) {

        // A CloseBuyMemberPageEvent finishes the host activity; the subscription ends in onDestroy
        // through Bus.unregister(this).
        Bus.observe<CloseBuyMemberPageEvent>()
                .subscribe {
                    finishActivity()
                }
                .registerInBus(this)

        initView()

        p.fetchChargeItems(1)
    }

    private fun initView() {
        val mgr = LinearLayoutManager(activity)
        memeber_listview.layoutManager = mgr

        adapter = MemberCenterAdapter(activity)
        adapter!!.selectedId = canOnlyBuyId

        memeber_listview.adapter = adapter
        adapter!!.setListener(this)
    }

    // payType 0 goes with the Alipay row and 1 with the WeChat row; only the check icon of the
    // chosen row stays visible.
    @OnClick(R.id.layoutAli, R.id.layoutWechat)
    override fun onClick(v: View?) {
        if (v == layoutAli) {
            p.payType =
                    0
            ivAliCheck.visibility = View.VISIBLE
            ivWeChatCheck.visibility = View.GONE
        } else if (v == layoutWechat) {
            p.payType =
                    1
            ivAliCheck.visibility = View.GONE
            ivWeChatCheck.visibility = View.VISIBLE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Bus.unregister(this)
    }

    // The baseItem parameter is not used; payment uses the adapter's selected item and does
    // nothing when no item is selected.
    override fun onBuy(baseItem: MemberCenterItem?) {
        adapter?.selectedItem?.run {
            p.startPay(productId)
        }
    }

    override fun showToolBarType(): ETitleType {
        return ETitleType.OVERLAP_TITLE
    }

    companion object Factory {

        fun newInstance(title: String, canOnlyBuyId: Long): MemberPurchaseFragment {
            val fragment = MemberPurchaseFragment()
            fragment.canOnlyBuyId = canOnlyBuyId
            fragment.arguments = Bundle()
            return fragment
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_member_left
    }

    // GONE rather than INVISIBLE, so the hidden WeChat row also takes no layout space.
    fun setWeChatPayVisible(visible: Boolean) {
        layoutWechat.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun finishActivity() {
        this.activity?.finish()
    }

    // Sets the checked flag on the first package of the first list item, then redraws the whole
    // list.
    fun setFirstItemChecked(checked: Boolean) {
        (adapter?.getItem(0) as MemberCenterItem?)?.ballList?.get(0)?.checked = checked
        adapter?.notifyDataSetChanged()
    }

    fun populateChargeItems() {

        val ballList = mutableListOf<BallInfo>()

        // Each charge item is mapped to one BallInfo, with its amounts and score turned into
        // strings.
        p.chargeItems.forEach {
            ballList.add(BallInfo(it.productId,
                    it.miaoAmount.toString(),
                    it.cashAmount.toString(),
                    it.score.toString(),
                    it.originalPrice,
                    it.priceDesc,
                    it.name))
        }
        // The list gets a type-1 item holding every package, followed by a type-0 item with no
        // packages.
        adapter!!.addData(MemberCenterItem(1, ballList))
        adapter!!.addData(MemberCenterItem(0))

        // The first package starts out checked.
        ballList[0].checked = true

        p.fetchScoreInfo()
    }
}
