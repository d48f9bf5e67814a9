/*
 * Drives the phone-and-code login from the main screen through the quick-login page, the login
 * page and the code page, with the app's requests going to the shared TestServer. loginPage
 * returns the earlier screens along with the login page, so a test can check that a successful
 * login finishes all of them. codePage and confirm each call TestServer.later() before the tap
 * that sends a request, and the tests then wait on TestServer.await for the outcome. The stored
 * user is read back through UserSession on the application context.
 */
package art.agan.BenbenVR

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import app.storage.UserSession
import art.agan.BenbenVR.main.MainActivity
import art.agan.BenbenVR.user.activity.CodeLoginActivity
import art.agan.BenbenVR.user.activity.LoginActivity
import art.agan.BenbenVR.user.activity.QuickLoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = TestServer.server

    /** MainActivity.toLogin() -> 其他登录方式 -> LoginActivity with [phone] typed and the agreement ticked or not. */
    private fun loginPage(phone: String, agree: Boolean): Pair<List<Activity>, LoginActivity> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.toLogin()
        val quick = TestServer.open<QuickLoginActivity>(shadowOf(main).nextStartedActivity)
        quick.findViewById<View>(R.id.tvOtherLogin)!!.performClick()
        val login = TestServer.open<LoginActivity>(shadowOf(quick).nextStartedActivity)
        login.findViewById<EditText>(R.id.etPhone)!!.setText(phone)
        login.findViewById<CheckBox>(R.id.cbAgree)!!.isChecked = agree
        return Pair(listOf(main, quick), login)
    }

    /** Asks for a code and opens the code page the app starts. */
    private fun codePage(login: LoginActivity): CodeLoginActivity {
        TestServer.later()
        login.findViewById<View>(R.id.tvGetCode)!!.performClick()
        // The code page is started only after the reply, so the test waits for a recorded start
        // before taking it.
        TestServer.await { shadowOf(login).peekNextStartedActivity() != null }
        return TestServer.open(shadowOf(login).nextStartedActivity)
    }

    private fun confirm(page: CodeLoginActivity, code: String) {
        TestServer.later()
        page.findViewById<EditText>(R.id.et_code)!!.setText(code)
        page.findViewById<View>(R.id.tvConfirm)!!.performClick()
    }

    @Test
    fun phoneAndCodeLoginStoresTheUserAndReturnsToMain() {
        val (earlier, login) = loginPage("13900000009", true)
        val page = codePage(login)
        // codeFor supplies the code the server expects for that number, so the test never
        // hardcodes it.
        confirm(page, server.codeFor("13900000009"))
        TestServer.await { UserSession.getToken(app).isNotEmpty() }
        assertEquals("13900000009", UserSession.getUserInfo(app)!!.mobile)
        (earlier + login + page).forEach { assertTrue(it.isFinishing) }
        assertEquals(MainActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
    }

    @Test
    fun checkedMistakesAreShown() {
        // Seven digits fail the phone check on the page, so the toast is there right after the tap
        // with no wait.
        val (_, login) = loginPage("1390000", true)
        login.findViewById<View>(R.id.tvGetCode)!!.performClick()
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast())

        login.findViewById<EditText>(R.id.etPhone)!!.setText("13900000010")
        val page = codePage(login)
        // Confirming with an empty code field is refused on the page before any request is sent.
        page.findViewById<View>(R.id.tvConfirm)!!.performClick()
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast())

        // Picks a code that differs from the real one: if the server's code is 0000 it sends 1111,
        // otherwise it sends 0000.
        val wrong = if (server.codeFor("13900000010") == "0000") "1111" else "0000"
        confirm(page, wrong)
        TestServer.await { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        assertNull(UserSession.getUserInfo(app))
    }

    @Test
    fun untickedAgreementBlocksTheLogin() {
        // The agreement box is left unticked. The code can still be requested, and the refusal
        // comes only at confirm.
        val (_, login) = loginPage("13900000011", false)
        val page = codePage(login)
        confirm(page, server.codeFor("13900000011"))
        // There is no wait here: the refusal toast is already the latest right after the tap, and
        // no user is stored.
        assertEquals("请勾选同意《用户协议》和《隐私政策》登录 ", ShadowToast.getTextOfLatestToast())
        assertNull(UserSession.getUserInfo(app))
    }
}
