/*
 * Covers the me tab's user card and the profile editors. profile signs in, opens the profile page
 * from the tab and waits until the user is loaded. edit stands in for the framework's result
 * passing: it takes the intent the profile started for a result, builds that editor itself, lets
 * the test drive it, and hands the editor's result code and intent back through receiveResult.
 * stored reads a field of the user's server record under the server's lock, as a string or null.
 */
package art.agan.BenbenVR

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.storage.UserSession
import art.agan.BenbenVR.me.activity.BusinessTypeActivity
import art.agan.BenbenVR.me.activity.EditIntroduceActivity
import art.agan.BenbenVR.me.activity.EditNickMiaoActivity
import art.agan.BenbenVR.me.activity.EditNickNameActivity
import art.agan.BenbenVR.me.activity.MyProfileActivity
import art.agan.BenbenVR.view.ball.business.KeywordCircleView
import art.agan.BenbenVR.view.ball.business.KeywordLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import art.agan.BenbenVR.MeFixtures.meTab
import art.agan.BenbenVR.MeFixtures.next
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The "me" tab and the profile editors it leads to. */
@RunWith(RobolectricTestRunner::class)
class MeTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = TestServer.server


    /**
     * Reads the text of a TextView found under view, and fails on a null view.
     */
    private fun text(view: View?, id: Int) = view!!.findViewById<TextView>(id).text.toString()


    /** The profile page, opened from the me tab's card, with the user loaded from the server. */
    private fun profile(nickName: String): Pair<Int, MyProfileActivity> {
        val id = PayAccounts.login(nickName)
        val me = meTab()
        me.requireView().findViewById<View>(R.id.tvEditProfile).performClick()
        val profile = next<MyProfileActivity>(me.requireActivity())
        // Waits until the profile page's user info carries a mobile number.
        TestServer.await { ShadowToast.shownToastCount() >= 0 && profile.p.userInfo?.mobile != null }
        return id to profile
    }

    /** Taps the profile row [row], opens the editor it starts for a result; [edit] finishes it; the profile gets the result. */
    private fun <T : Activity> edit(profile: MyProfileActivity, row: Int, type: Class<T>, edit: (T) -> Unit) {
        profile.findViewById<View>(row).performClick()
        // Robolectric records a start for result in both queues, so both are drained here. Later
        // checks then see only new starts.
        val request = shadowOf(profile).nextStartedActivityForResult
        shadowOf(profile).nextStartedActivity
        assertEquals(type.name, request.intent.component!!.className)
        // The editor is built from the same intent the profile sent, so it sees the same extras.
        val editor = Robolectric.buildActivity(type, request.intent).setup().get()
        edit(editor)
        assertTrue(editor.isFinishing)
        // An editor that finishes without a result intent is handed an empty one, so receiveResult
        // always gets an intent.
        shadowOf(profile).receiveResult(request.intent, shadowOf(editor).resultCode, shadowOf(editor).resultIntent ?: Intent())
    }

    private fun stored(id: Int, key: String) = synchronized(server) { server.user(id).get(key)?.asString }

    @Test
    fun meTabShowsTheStoredUserThenTheServersCopy() {
        val id = PayAccounts.login("本机昵称")
        // Only the server's copy is changed, so the tab first shows the locally stored name and
        // later the server's name.
        synchronized(server) {
            server.user(id).addProperty("nickName", "服务器昵称")
            server.user(id).addProperty("intro", "服务器上的简介")
            server.user(id).addProperty("fansCnt", 12)
        }
        val me = meTab()
        assertEquals("本机昵称", text(me.view, R.id.tvNickName))
        TestServer.await { text(me.view, R.id.tvNickName) == "服务器昵称" }
        assertEquals("服务器上的简介", text(me.view, R.id.tvIntro))
        assertEquals("12 粉丝", text(me.view, R.id.tvFansCnt))
        // The ID line is built from whatever beautyId the server holds for this user.
        assertEquals("ID：${stored(id, "beautyId")}", text(me.view, R.id.tvBeautyId))
        // The server's copy is also written back into the session.
        assertEquals("服务器昵称", UserSession.getUserInfo(app)!!.nickName)
    }

    @Test
    fun nickNameCodeAndIntroAreSavedAndShownOnTheProfile() {
        val (id, profile) = profile("改资料")

        edit(profile, R.id.layoutNickName, EditNickNameActivity::class.java) {
            // The editor opens with the current name filled in.
            assertEquals("改资料", it.findViewById<EditText>(R.id.edtName).text.toString())
            it.findViewById<EditText>(R.id.edtName).setText("新名字")
            it.findViewById<View>(R.id.btnSave).performClick()
        }
        TestServer.await { text(profile.window.decorView, R.id.tvNickName) == "新名字" }
        assertEquals("新名字", stored(id, "nickName"))

        edit(profile, R.id.layoutBeautyId, EditNickMiaoActivity::class.java) {
            it.findViewById<EditText>(R.id.edtName).setText("my_code.9")
            it.findViewById<View>(R.id.btnSave).performClick()
        }
        TestServer.await { text(profile.window.decorView, R.id.tvBeautyId) == "my_code.9" }
        assertEquals("my_code.9", stored(id, "beautyId"))

        // an empty introduction is refused on its page and nothing is sent
        profile.findViewById<View>(R.id.layoutIntro).performClick()
        // This is done by hand instead of with edit, because the first save is refused and the
        // editor must stay open before the second save.
        val request = shadowOf(profile).nextStartedActivityForResult
        shadowOf(profile).nextStartedActivity
        val intro = Robolectric.buildActivity(EditIntroduceActivity::class.java, request.intent).setup().get()
        intro.findViewById<View>(R.id.btnSave).performClick()
        assertEquals("请输入", ShadowToast.getTextOfLatestToast())
        assertFalse(intro.isFinishing)
        intro.findViewById<EditText>(R.id.edtContent).setText("喜欢拍VR")
        intro.findViewById<View>(R.id.btnSave).performClick()
        shadowOf(profile).receiveResult(request.intent, shadowOf(intro).resultCode, shadowOf(intro).resultIntent)
        TestServer.await { text(profile.window.decorView, R.id.tvIntro) == "喜欢拍VR" }
        assertEquals("喜欢拍VR", stored(id, "intro"))
        assertEquals("喜欢拍VR", UserSession.getUserInfo(app)!!.intro)
    }

    @Test
    fun theCodeTakesSixToNineLettersDigitsDotsOrUnderscores() {
        // Opened on its own with 100001 as the current code, which must appear in the field.
        val page = Robolectric.buildActivity(EditNickMiaoActivity::class.java,
            Intent(app, EditNickMiaoActivity::class.java).putExtra("DATA_MAO_PAI", "100001")).setup().get()
        val input = page.findViewById<EditText>(R.id.edtName)
        assertEquals("100001", input.text.toString())
        fun save(code: String): String? {
            input.setText(code)
            page.findViewById<View>(R.id.btnSave).performClick()
            return ShadowToast.getTextOfLatestToast()
        }
        // Five characters are too few and ten are too many. A hyphen or Chinese characters are
        // refused even at a valid length.
        assertEquals("输入字符不能少于6个", save("ab_12"))
        assertEquals("输入字符不能超过9个", save("abcde12345"))
        assertEquals("输入字符类型不符合规则", save("ab-123"))
        assertEquals("输入字符类型不符合规则", save("中文号码六个"))
        assertFalse(page.isFinishing)
        // Seven characters of letters, digits, an underscore and a dot pass: the page finishes
        // with result code 2000 and the code in RESULT_DATA.
        save("ab_12.x")
        assertTrue(page.isFinishing)
        assertEquals(2000, shadowOf(page).resultCode)
        assertEquals("ab_12.x", shadowOf(page).resultIntent.getStringExtra("RESULT_DATA"))
    }

    @Test
    fun atMostSixBusinessTypesArePickedAndSaved() {
        val (id, profile) = profile("选类型")
        edit(profile, R.id.layoutBusiType, BusinessTypeActivity::class.java) { page ->
            val bubbles = page.findViewById<KeywordLayout>(R.id.keywordLayout)
            // The test waits until the layout holds eight bubbles.
            TestServer.await { bubbles.childCount == 8 }
            (page.titleBar.rightTextView.parent as View).performClick()
            // Saving with nothing picked is refused.
            assertEquals("请选择服务类型", ShadowToast.getTextOfLatestToast())

            (0 until 7).forEach { bubbles.getChildAt(it).performClick() }
            // Of the first seven taps, the seventh is refused: six stay picked and the seventh
            // bubble is left unselected.
            assertEquals("最多只能选择6个", ShadowToast.getTextOfLatestToast())
            assertEquals(6, bubbles.selectedList.size)
            assertFalse((bubbles.getChildAt(6) as KeywordCircleView).isSelected)
            bubbles.getChildAt(0).performClick() // unpicked: another may be picked now
            // After the first bubble is unpicked, the eighth can be picked. The names below are
            // the selection in the order the list holds it.
            bubbles.getChildAt(7).performClick()
            assertEquals(listOf("VR拍摄", "Cosplay", "舞蹈", "旅拍", "街拍", "古风"), bubbles.selectedList.map { it.name })

            (page.titleBar.rightTextView.parent as View).performClick()
            TestServer.await { page.isFinishing }
            assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        }
        // The server stores the names joined with full-width commas, in the same order, and the
        // profile row shows the same string.
        assertEquals("VR拍摄，Cosplay，舞蹈，旅拍，街拍，古风", stored(id, "busiType"))
        TestServer.await { text(profile.window.decorView, R.id.tvBusiType) == "VR拍摄，Cosplay，舞蹈，旅拍，街拍，古风" }
    }
}
