/*
 * Checks the points screens against the shared test server. ScoreMainActivity must show the total,
 * the paged history, the help link to the rules page, and the empty note for a new user. The
 * earn-points path runs from the card to the invite code, the share panel and the list of
 * invitations. Points come about the way the app earns them: through paid orders for pay item 2,
 * and through registering a user with the inviter's beautyId as invite code.
 */
package art.agan.BenbenVR

import android.Manifest
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.storage.ConfigStore
import art.agan.BenbenVR.common.webview.WebViewActivity
import art.agan.BenbenVR.model.ConfigInfo
import art.agan.BenbenVR.score.EarnScoreActivity
import art.agan.BenbenVR.score.InvitationRecordActivity
import art.agan.BenbenVR.score.ScoreMainActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ScoreTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun pointsAndTheirHistoryAreShownPageByPageWithTheRules() {
        // The rules link is taken from the saved config under benben_score_rules, so it is stored
        // before the screen opens.
        ConfigStore.saveConfig(app, listOf(ConfigInfo().apply { configKey = "benben_score_rules"; configValue = "https://api.example/doc/score.html" }))
        val user = PayAccounts.login("积分用户")
        // 21 paid orders at 10 points each give a total of 210 and 21 history rows. That is one
        // more than the first page of 20, so the second page holds exactly one row.
        repeat(21) { PayAccounts.paidOrder(user, 2, 1) } // 10 points each
        val page = Robolectric.buildActivity(ScoreMainActivity::class.java).setup().get()
        val list = page.findViewById<RecyclerView>(R.id.recyclerView)!!
        TestServer.await { list.adapter?.itemCount == 20 }
        assertEquals("210", page.findViewById<TextView>(R.id.tv_score_value)!!.text.toString())
        // Each order adds a history row described 充值赠送 and worth +10, so row 0 shows those values
        // whatever order it came from.
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("充值赠送", row.findViewById<TextView>(R.id.tvDesc).text.toString())
        assertEquals("+10", row.findViewById<TextView>(R.id.tvMoney).text.toString())
        assertEquals(View.GONE, page.findViewById<View>(R.id.llNoData)!!.visibility)

        page.findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!.autoLoadMore()
        TestServer.later()
        // After the load-more, all 21 rows are listed: the first page's 20 plus the remaining 1.
        TestServer.await { list.adapter?.itemCount == 21 }

        page.findViewById<View>(R.id.ivHelp)!!.performClick()
        // The help tap's intent is used to build WebViewActivity, so the URL it loads can be
        // compared with the config value saved above.
        val rules = Robolectric.buildActivity(WebViewActivity::class.java, shadowOf(page).nextStartedActivity).setup().get()
        assertEquals("https://api.example/doc/score.html", shadowOf(rules.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
    }

    @Test
    fun noHistoryShowsTheEmptyNote() {
        PayAccounts.login("新积分用户")
        val page = Robolectric.buildActivity(ScoreMainActivity::class.java).setup().get()
        // Without any orders the history stays empty, so the note becomes visible and the total
        // reads 0.
        TestServer.await { page.findViewById<View>(R.id.llNoData)!!.visibility == View.VISIBLE }
        assertEquals("0", page.findViewById<TextView>(R.id.tv_score_value)!!.text.toString())
    }

    @Test
    fun earnPointsPageShowsTheCodeSharesItAndListsTheInvitations() {
        val user = PayAccounts.login("邀请人")
        // The inviter's beautyId serves as the code. newUser stores it as the invitee's
        // inviteCode, giving the server one invitation to list.
        val code = TestServer.server.user(user).get("beautyId").asString
        PayAccounts.newUser("被邀请的人", code)

        val score = Robolectric.buildActivity(ScoreMainActivity::class.java).setup().get()
        score.findViewById<View>(R.id.rl_card)!!.performClick()
        val earn = Robolectric.buildActivity(EarnScoreActivity::class.java, shadowOf(score).nextStartedActivity).setup().get()
        assertEquals(code, earn.findViewById<TextView>(R.id.tv_my_code)!!.text.toString())

        // The permission is granted before the invite tap, and the share panel is then expected to
        // open with the inviter's nickname.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        earn.findViewById<View>(R.id.tv_invite)!!.performClick()
        TestServer.await { earn.findViewById<View>(R.id.shareModelPanel)!!.visibility == View.VISIBLE }
        assertEquals("邀请人", earn.findViewById<TextView>(R.id.share_panel_name)!!.text.toString())

        earn.findViewById<View>(R.id.tv_invitation_record)!!.performClick()
        val records = Robolectric.buildActivity(InvitationRecordActivity::class.java, shadowOf(earn).nextStartedActivity).setup().get()
        val list = records.findViewById<RecyclerView>(R.id.recyclerView)!!
        TestServer.await { list.adapter?.itemCount == 1 }
        val text = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_text).text.toString()
        // Only the end of the text is compared: it names the invitee and the code, and whatever
        // comes before that part is not fixed by the test.
        assertEquals(true, text.endsWith(" 用户 被邀请的人 通过您的邀请码 $code 注册成功"))
    }
}
