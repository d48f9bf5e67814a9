package art.agan.BenbenVR.member

import android.os.Bundle
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import art.agan.BenbenVR.R
import art.agan.BenbenVR.common.activity.MVPActivity
import art.agan.BenbenVR.member.presenter.ScorePresenter
import kotlinx.android.synthetic.main.activity_member_center.*

/**
 * Member centre: the membership cards to buy (MemberPurchaseFragment) and the payment records
 * (AccountRecordFragment, added when its tab is first picked), with the user's points on top.
 * Extra "canOnlyBuyId" (a String, "0" for a free choice) is the only card the user may buy. The
 * purchase fragment closes this page on CloseBuyMemberPageEvent.
 */
class MemeberCenterActivity : MVPActivity<ScorePresenter>() {

    private lateinit var purchaseFragment: MemberPurchaseFragment
    private var recordFragment: AccountRecordFragment? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_member_center
    }

    override fun initData(savedInstanceState: Bundle?) {
        titleBar.setTitle("会员中心")

        val canOnlyBuyId = intent.getStringExtra("canOnlyBuyId")?.toLong() ?: 0L
        purchaseFragment = MemberPurchaseFragment.newInstance(tvTabBuy.text.toString(), canOnlyBuyId)
        supportFragmentManager.beginTransaction().add(R.id.flContent, purchaseFragment).commitNow()

        tvTabBuy.setOnClickListener { showTab(purchaseFragment, recordFragment, tvTabBuy, tvTabRecord) }
        tvTabRecord.setOnClickListener {
            val records = recordFragment ?: AccountRecordFragment.newInstance(tvTabRecord.text.toString()).also {
                recordFragment = it
                supportFragmentManager.beginTransaction().add(R.id.flContent, it).commitNow()
            }
            showTab(records, purchaseFragment, tvTabRecord, tvTabBuy)
        }

        p.loadScoreInfo()
    }

    private fun showTab(shown: Fragment, hidden: Fragment?, shownTab: TextView, hiddenTab: TextView) {
        val transaction = supportFragmentManager.beginTransaction().show(shown)
        hidden?.let { transaction.hide(it) }
        transaction.commitNow()
        shownTab.setTextColor(ContextCompat.getColor(this, R.color.white))
        hiddenTab.setTextColor(ContextCompat.getColor(this, R.color.colorFont99))
    }

    fun updateScore() {
        tvScore.text = "我的积分：${p.scoreInfo.score}"
    }
}
