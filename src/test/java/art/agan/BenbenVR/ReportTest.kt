/*
 * Reports a work through ReportActivity and a user through ReportUserActivity, then checks the row
 * the server stores. The shared report helper waits for the six reasons and checks that submitting
 * with nothing ticked only raises a toast and stores nothing. It then ticks the named reason and
 * submits, after which the page must show 举报成功 and finish. Each test reads the stored reports back
 * by reporter id, so the exact type, target and reason ids are compared.
 */
package art.agan.BenbenVR

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import art.agan.BenbenVR.ModelFixtures.login
import art.agan.BenbenVR.SearchFixtures.row
import art.agan.BenbenVR.report.activity.ReportActivity
import art.agan.BenbenVR.report.activity.ReportUserActivity
import art.agan.BenbenVR.report.adapter.ReportAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** Reporting a work and a user: the reasons listed, nothing ticked refused, the ticked reason stored. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class ReportTest {
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun close() = SearchFixtures.closePages()

    /**
     * Keeps only the rows filed by [reporter], which keeps each test's reports apart in the shared
     * store.
     */
    private fun reports(reporter: Int) = SearchFixtures.rows("reports").filter { it.get("userId").asInt == reporter }

    /** Waits for the reasons, taps 提交 with none ticked, then ticks the one named [reason] and submits. */
    private fun report(page: android.app.Activity, reason: String, reporter: Int) {
        val list = page.findViewById<RecyclerView>(R.id.recyclerView)
        val adapter = list.adapter as ReportAdapter
        // The reasons come from the server, so the list is awaited until all six are present
        // before any row is read.
        TestServer.await { adapter.data.size == 6 }
        assertEquals("色情低俗", row(list, 0).findViewById<TextView>(R.id.tvReason).text.toString())
        val submit = page.findViewById<View>(R.id.rl_right_toolbar)
        assertEquals("提交", page.findViewById<TextView>(R.id.tv_right).text.toString())

        submit.performClick()
        assertEquals("请选择举报类型", ShadowToast.getTextOfLatestToast())
        assertTrue(reports(reporter).isEmpty())

        // The row is found by its text, so the test does not depend on the position where the
        // server lists the reason.
        val position = adapter.data.indexOfFirst { it.item == reason }
        row(list, position).performClick()
        // A click on the row itself must tick that row's checkbox.
        assertTrue(row(list, position).findViewById<CheckBox>(R.id.cbReason).isChecked)
        submit.performClick()
        TestServer.await { ShadowToast.getTextOfLatestToast() == "举报成功" }
        assertTrue(page.isFinishing)
    }

    @Test
    fun reportAWork() {
        login(736)
        val page = SearchFixtures.start(ReportActivity::class.java,
            Intent(app, ReportActivity::class.java).putExtra("workId", 102))
        report(page, "垃圾广告", 736)
        val stored = reports(736).single()
        // type 1 marks a work report and targetId is the workId from the intent. reasonIds comes
        // back as a String, here "4" for 垃圾广告.
        assertEquals(1, stored.get("type").asInt)
        assertEquals(102, stored.get("targetId").asInt)
        assertEquals("4", stored.get("reasonIds").asString)
    }

    @Test
    fun reportAUser_asTheChatScreenOpensIt() {
        login(737)
        // MoreActivity puts the user id as a String under "USER_ID"
        val page = SearchFixtures.start(ReportUserActivity::class.java,
            Intent(app, ReportUserActivity::class.java).putExtras(Bundle().apply { putString("USER_ID", "3") }))
        // The user id comes in as the String "3", and it must be stored as the number 3 with type
        // 2 and reason "5" for 侵犯权益.
        report(page, "侵犯权益", 737)
        val stored = reports(737).single()
        assertEquals(2, stored.get("type").asInt)
        assertEquals(3, stored.get("targetId").asInt)
        assertEquals("5", stored.get("reasonIds").asString)
        // No report may target 0, so the String extra must not be lost on the way to the server.
        assertFalse(reports(737).any { it.get("targetId").asInt == 0 })
    }
}
