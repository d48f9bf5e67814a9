/*
 * Drives the app's dialogs and popups under Robolectric. Each test builds a dialog on a
 * MainActivity, shows it and taps a button by view id. It then checks the shown texts, whether the
 * dialog is still showing and which listener ran. Every listener appends a tag to the shared calls
 * list, so a test ends by comparing that list with the expected order of taps. Where the shown
 * window is not the object the test built, ShadowDialog.getLatestDialog supplies it.
 */
package art.agan.BenbenVR

import android.app.Dialog
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import art.agan.BenbenVR.main.MainActivity
import art.agan.BenbenVR.model.event.AgreeAndContinue
import art.agan.BenbenVR.model.event.BBGoToAgreeEvent
import art.agan.BenbenVR.model.event.BBShowAgreeTwoEvent
import art.agan.BenbenVR.util.CustomAlertDialog
import art.agan.BenbenVR.view.dialog.AgreementDialog
import art.agan.BenbenVR.view.dialog.AgreementTwoDialog
import art.agan.BenbenVR.view.dialog.AlertDialog
import art.agan.BenbenVR.view.dialog.BuyDialog
import art.agan.BenbenVR.view.dialog.BuyDialog2
import art.agan.BenbenVR.view.dialog.ConfirmDialog
import art.agan.BenbenVR.view.dialog.ExpireDialog
import art.agan.BenbenVR.view.dialog.IndexCallback
import art.agan.BenbenVR.view.dialog.ListPop
import art.agan.BenbenVR.view.dialog.RewardFailDialog
import art.agan.BenbenVR.packet.activity.ChargeActivity
import art.agan.BenbenVR.view.dialog.ScoreCoinTipDialog
import art.agan.BenbenVR.view.popup.CustomPartShadowPopupView
import art.agan.BenbenVR.view.popup.SharePopupBottomView
import com.android.base.tools.SpUtils
import com.eightbitlab.rxbus.Bus
import com.lxj.xpopup.XPopup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class DialogsTest {
    /**
     * setup() creates, starts and resumes the host activity. JUnit builds a new instance of this
     * class for each test, so the activity and calls are fresh every time.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val calls = ArrayList<String>()

    /**
     * findViewById returns null for an id the layout lacks, and reading text from it then throws,
     * which fails the test.
     */
    private fun Dialog.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Dialog.click(id: Int) = findViewById<View>(id).performClick()

    /** Shows [make]'s dialog, taps [button] and returns it. */
    private fun <D : Dialog> tap(make: () -> D, button: Int): D = make().apply { show(); click(button) }

    @Test
    fun customAlertDialogRunsTheListenerThenCloses() {
        // A local builder, so the second half can show a fresh copy after the first one has
        // closed.
        fun dialog() = CustomAlertDialog(activity).inflateLayout(0).resetViews().setTitle("确认取消收藏？")
            .setNegButton("取消", R.color.white) { calls += "neg" }
            .setPosButton("确认", R.color.white) { calls += "pos" }
        val both = dialog()
        both.show()
        // The texts and clicks go through the window Robolectric recorded as last shown; both is
        // only used to check isShowing.
        val window = ShadowDialog.getLatestDialog()
        assertEquals("确认取消收藏？", window.text(R.id.txt_title))
        // With both buttons set, the img_line view is expected to be visible.
        assertEquals(View.VISIBLE, window.findViewById<View>(R.id.img_line).visibility)
        window.click(R.id.btn_pos)
        assertFalse(both.isShowing)
        // A new copy is needed because the first has closed; its negative tap adds the second tag,
        // so calls reads pos and then neg.
        dialog().show()
        ShadowDialog.getLatestDialog().click(R.id.btn_neg)
        assertEquals(listOf("pos", "neg"), calls)

        // with no button set, one button shows and only closes
        val bare = CustomAlertDialog(activity).inflateLayout(1).setMessage("提示")
        bare.show()
        val shown = ShadowDialog.getLatestDialog()
        // With no button set, the negative button is gone and the positive one still dismisses the
        // dialog.
        assertEquals(View.GONE, shown.findViewById<View>(R.id.btn_neg).visibility)
        shown.click(R.id.btn_pos)
        assertFalse(bare.isShowing)
    }

    @Test
    fun noticeConfirmAndExpireDialogs() {
        // AlertDialog takes only its message, and confirming must close it.
        val notice = tap({ AlertDialog(activity, "系统维护通知") }, R.id.tvConfirm)
        assertEquals("系统维护通知", notice.text(R.id.tvContent))
        assertFalse(notice.isShowing)

        // Cancelling must not run the confirm listener, so only the second, confirmed dialog adds
        // a tag, and calls holds a single confirm.
        tap({ ConfirmDialog(activity, "清空聊天记录？").apply { setOnConfirmListener { calls += "confirm" } } }, R.id.tvCancel)
        val confirm = tap({ ConfirmDialog(activity, "清空聊天记录？").apply { setOnConfirmListener { calls += "confirm" } } }, R.id.tvConfirm)
        assertEquals("清空聊天记录？", confirm.text(R.id.tvMessage))

        // One object serves as both listeners, so remove and renew land in the same list in tap
        // order.
        val listeners = object : ExpireDialog.RemoveListener, ExpireDialog.RenewListener {
            override fun onRemove() { calls += "remove" }
            override fun onRenew() { calls += "renew" }
        }
        val expire = tap({ ExpireDialog(activity, 30, 7, listeners, listeners) }, R.id.tvRemove)
        // The price 30 and the day count 7 given to the constructor are expected in the content
        // text as passed.
        assertEquals("该作品已过期，续费需支付30币，续费后7天内有效", expire.text(R.id.tvContent))
        tap({ ExpireDialog(activity, 30, 7, listeners, listeners) }, R.id.tvRenew)
        assertEquals(listOf("confirm", "remove", "renew"), calls)
    }

    @Test
    fun buyDialogsShowThePriceAndAnswerEachButton() {
        val unlock = object : BuyDialog.UnlockListener { override fun onUnlock() { calls += "unlock" } }
        // The first argument becomes the price text and the second the day count: 10 and 3 give
        // the two texts checked below.
        val score = tap({ BuyDialog(activity, 10, 3, unlock) }, R.id.tvConfirm)
        assertEquals("10积分", score.text(R.id.tvPrice))
        assertEquals("解锁后3天内可观看", score.text(R.id.tvContent))

        val buy = object : BuyDialog2.BuyDialogListener {
            override fun cancel() { calls += "cancel" }
            override fun onConfirm() { calls += "buy" }
        }
        // With the fourth argument 0, the content carries price 30 and 7 days. With 1, the cancel
        // button's text changes, and tapping it runs cancel.
        val coins = tap({ BuyDialog2(activity, 30, 7, 0, buy) }, R.id.tvConfirm)
        assertEquals("观看本作品需支付30币，购买后7天内有效", coins.text(R.id.tvContent))
        val member = tap({ BuyDialog2(activity, 20, 7, 1, buy) }, R.id.tvCancel)
        assertEquals("单独购买", member.text(R.id.tvCancel))

        val tip = object : ScoreCoinTipDialog.CoinTipListener {
            override fun onConfirm() { calls += "charge" }
            override fun onCancel() { calls += "earn" }
        }
        // Confirm and cancel are recorded as charge and then earn.
        tap({ ScoreCoinTipDialog(activity, tip) }, R.id.tvConfirm)
        tap({ ScoreCoinTipDialog(activity, tip) }, R.id.tvCancel)
        assertEquals(listOf("unlock", "buy", "cancel", "charge", "earn"), calls)
    }

    @Test
    fun rewardFailureLeadsToRecharge() {
        // The close icon only dismisses the dialog.
        assertFalse(tap({ RewardFailDialog(activity) }, R.id.ivClose).isShowing)
        val dialog = tap({ RewardFailDialog(activity) }, R.id.tvCharge)
        assertFalse(dialog.isShowing)
        // The dialog was built on activity, so the ChargeActivity start is recorded as that
        // activity's next started intent.
        assertEquals(ChargeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun agreementDialogsRecordConsentOrAskAgain() {
        // Records the simple class name of each bus event whose name starts with BB, or that is an
        // AgreeAndContinue.
        Bus.observe<Any>().filter { it.javaClass.simpleName.startsWith("BB") || it is AgreeAndContinue }
            .subscribe { calls += it.javaClass.simpleName }
        tap({ AgreementDialog(activity) }, R.id.tvCancel)
        // Declining the first agreement leaves the TAG_AppDirty key unset, and per the final list
        // posts BBShowAgreeTwoEvent.
        assertFalse(SpUtils.contains(activity, "TAG_AppDirty"))
        tap({ AgreementTwoDialog(activity) }, R.id.tvOk)
        // Agreeing in the second dialog posts BBGoToAgreeEvent. Accepting the first one writes the
        // key and posts the last two events, one of them matched by its name alone.
        tap({ AgreementDialog(activity) }, R.id.tvOk)
        assertTrue(SpUtils.contains(activity, "TAG_AppDirty"))
        assertEquals(listOf(BBShowAgreeTwoEvent::class.java.simpleName, BBGoToAgreeEvent::class.java.simpleName,
            "BBInitSDKWhenAgree", AgreeAndContinue::class.java.simpleName), calls)
    }

    @Test
    fun popupsCallTheirListenerAndClose() {
        val share = SharePopupBottomView(activity, object : SharePopupBottomView.ShareActionListener {
            override fun onCircleShare() { calls += "circle" }
            override fun onWechatShare() { calls += "wechat" }
            override fun onQqShare() { calls += "qq" }
            override fun onQzoneShare() { calls += "qzone" }
        })
        // Once XPopup shows the custom view, its child views are clicked directly on the popup
        // object.
        XPopup.Builder(activity).asCustom(share).show()
        share.findViewById<View>(R.id.ivWechatShare).performClick()
        // The callback receives the tapped option's text, so the expected list uses tv4's own text
        // rather than a literal.
        val pick = CustomPartShadowPopupView(activity, android.view.Gravity.END) { calls += it }
        XPopup.Builder(activity).asCustom(pick).show()
        val option = pick.findViewById<TextView>(R.id.tv4)
        option.performClick()
        assertEquals(listOf("wechat", option.text.toString()), calls)
        // The popup's window, as the latest recorded dialog, must be closed by the option tap.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)

        val list = ListPop(activity)
        list.setOnItemClick(object : IndexCallback { override fun onIndexSelected(index: Int) { calls += "row $index" } })
        XPopup.Builder(activity).asCustom(list).show()
        // Data is set after show. The RecyclerView is then measured and laid out by hand at 600 by
        // 400 so that it creates rows to read and click.
        list.setData(mutableListOf("举报", "拉黑"))
        val rows = list.findViewById<RecyclerView>(R.id.rv_list)
        rows.measure(0, 0)
        rows.layout(0, 0, 600, 400)
        assertEquals("拉黑", (rows.getChildAt(1) as TextView).text.toString())
        // Row 1 holds the second entry; clicking it reports index 1 and closes the popup.
        rows.getChildAt(1).performClick()
        assertEquals("row 1", calls.last())
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }
}
