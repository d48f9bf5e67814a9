/*
 * Walks the teen-mode lock screens end to end against a test server whose stored locks the tests
 * read back. Each screen is opened from the intent the previous one started, found by next, which
 * also checks the target class. hub logs a user in and enters through NonAgeDialog. Results are
 * checked three ways: the toasts shown, which pages are finishing, and the records in
 * server.store, where type 1 is the time lock and type 2 the minor lock.
 */
package art.agan.BenbenVR

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.storage.UserSession
import art.agan.BenbenVR.model.UserInfo
import art.agan.BenbenVR.user.activity.ChangePwdActivity
import art.agan.BenbenVR.user.activity.CloseTimeLockActivity
import art.agan.BenbenVR.user.activity.ConfirmPwdActivity
import art.agan.BenbenVR.user.activity.NonAgeActivity
import art.agan.BenbenVR.user.activity.NonAgeLockActivity
import art.agan.BenbenVR.user.activity.SelectTimeActivity
import art.agan.BenbenVR.user.activity.SetLockNonageSuccessActivity
import art.agan.BenbenVR.user.activity.SetLockSuccessActivity
import art.agan.BenbenVR.user.activity.SetPwdActivity
import art.agan.BenbenVR.user.activity.TimeLockActivity
import art.agan.BenbenVR.view.PwdCode
import art.agan.BenbenVR.view.dialog.NonAgeDialog
import com.google.gson.JsonObject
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
class LockTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = TestServer.server

    /** The screen [from] started last, once it has been started. */
    private inline fun <reified T : Activity> next(from: Activity): T {
        // Consumes the intent once from has started one, so successive calls take starts in order;
        // the target screen is opened with TestServer.open.
        TestServer.await { shadowOf(from).peekNextStartedActivity() != null }
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(T::class.java.name, intent.component!!.className)
        return TestServer.open(intent)
    }

    /** Logs [userId] in and opens the teen-mode hub through NonAgeDialog's button, with the locks loaded. */
    private fun hub(userId: Int): NonAgeActivity {
        // A freshly issued token is saved, so the hub's requests run as userId.
        UserSession.saveUserInfo(app, UserInfo().apply { id = userId }, server.issueToken(userId))
        // A bare Activity hosts the dialog, so the hub's start is read from that host.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val dialog = NonAgeDialog(host)
        dialog.show()
        dialog.findViewById<View>(R.id.tvOpenNonAge)!!.performClick()
        val hub = next<NonAgeActivity>(host)
        // The hub counts as loaded once the time lock state text is filled.
        TestServer.await { hub.findViewById<TextView>(R.id.tvTimeLockState)!!.text.isNotEmpty() }
        return hub
    }

    /** Types [code] digit by digit into the page's PwdCode. */
    private fun type(page: Activity, code: String) {
        val input = page.findViewById<EditText>(R.id.et_code)!!
        // One setText per character: 1234 becomes four calls with 1, 2, 3 and 4.
        code.forEach { input.setText(it.toString()) }
    }

    /**
     * Reads the store while holding the server's monitor. Returns the first lock with that user
     * and type, or null if there is none or no locks array yet.
     */
    private fun lock(userId: Int, type: Int): JsonObject? = synchronized(server) {
        server.store.getAsJsonArray("locks")?.map { it.asJsonObject }
            ?.firstOrNull { it["userId"].asInt == userId && it["type"].asInt == type } }

    private fun state(page: Activity, id: Int) = page.findViewById<TextView>(id)!!.text.toString()

    /** Hub -> time lock -> picks [minutes] in the list -> password [pwd]: the confirm page and the pages before it. */
    private fun timeLockUpToConfirm(hub: NonAgeActivity, minutes: String, pwd: String): List<Activity> {
        hub.findViewById<View>(R.id.rlTimeLock)!!.performClick()
        val timeLock = next<TimeLockActivity>(hub)
        timeLock.findViewById<View>(R.id.rlTeenagers)!!.performClick()
        val request = shadowOf(timeLock).nextStartedActivityForResult
        shadowOf(timeLock).nextStartedActivity // the same start, also kept in the list of plain starts
        // The select screen is started for a result, so it is built from that request's intent
        // instead of through next.
        val select = Robolectric.buildActivity(SelectTimeActivity::class.java, request.intent).setup().get()
        val rows = select.findViewById<RecyclerView>(R.id.rvRecycleView)!!
        // The list is expected to hold four rows; the one whose text equals minutes is clicked.
        TestServer.await { rows.childCount == 4 }
        (0 until 4).map { rows.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tvTime).text == minutes }.performClick()
        assertTrue(select.isFinishing)
        // The picked result is delivered back to the time lock page by hand, which then shows the
        // chosen minutes.
        shadowOf(timeLock).receiveResult(request.intent, shadowOf(select).resultCode, shadowOf(select).resultIntent)
        assertEquals(minutes, state(timeLock, R.id.tvTime))
        timeLock.findViewById<View>(R.id.tvConfirm)!!.performClick()
        val setPwd = next<SetPwdActivity>(timeLock)
        type(setPwd, pwd)
        // The confirm page comes last; its password is not typed yet.
        return listOf(timeLock, setPwd, next<ConfirmPwdActivity>(setPwd))
    }

    /** On the change page: the old password [old], then [new] typed twice; the pages of the change, once it is done. */
    private fun changePassword(change: ChangePwdActivity, old: String, new: String): List<Activity> {
        type(change, old)
        val setPwd = next<SetPwdActivity>(change)
        type(setPwd, new)
        val confirm = next<ConfirmPwdActivity>(setPwd)
        type(confirm, new)
        // The change counts as done once the success toast appears.
        TestServer.await { ShadowToast.getTextOfLatestToast() == "密码修改成功" }
        return listOf(change, setPwd, confirm)
    }

    @Test
    fun timeLockIsOpenedWithAConfirmedPasswordAndClosedWithIt() {
        val hub = hub(3)
        assertEquals("未开启", state(hub, R.id.tvTimeLockState))
        val flow = timeLockUpToConfirm(hub, "90分钟", "1234")
        val confirm = flow.last()

        // a different second entry is refused and nothing is sent
        type(confirm, "1243")
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast())
        assertEquals("", confirm.findViewById<PwdCode>(R.id.pwdCode)!!.phoneCode)
        assertNull(lock(3, 1))

        type(confirm, "1234")
        // The matching entry opens the success page, finishes each page of the flow, and stores
        // the lock with status 1, duration 90 and the password.
        val success = next<SetLockSuccessActivity>(confirm)
        assertEquals("当前触发时间为90分钟", state(success, R.id.txt1))
        assertEquals("开启成功", ShadowToast.getTextOfLatestToast())
        flow.forEach { assertTrue(it.isFinishing) }
        assertEquals(1, lock(3, 1)!!["status"].asInt)
        assertEquals(90, lock(3, 1)!!["duration"].asInt)
        assertEquals("1234", lock(3, 1)!!["password"].asString)

        // closing: a wrong password is refused, the right one closes the lock
        success.findViewById<View>(R.id.tvCloseLock)!!.performClick()
        val close = next<CloseTimeLockActivity>(success)
        // A wrong password keeps status at 1. The right one returns to TimeLockActivity and sets
        // status 0.
        type(close, "4321")
        TestServer.await { ShadowToast.getTextOfLatestToast() == "密码错误" }
        assertEquals(1, lock(3, 1)!!["status"].asInt)
        type(close, "1234")
        next<TimeLockActivity>(close)
        assertEquals(0, lock(3, 1)!!["status"].asInt)
        assertTrue(success.isFinishing && close.isFinishing)
    }

    @Test
    fun timeLockPasswordIsChangedWithTheOldOne() {
        // User 5 first opens a 40-minute lock with password 1111.
        val opening = timeLockUpToConfirm(hub(5), "40分钟", "1111").last()
        type(opening, "1111")
        next<SetLockSuccessActivity>(opening)
        // the hub shows the lock on and leads to its success screen
        val hub = hub(5)
        assertEquals("已开启", state(hub, R.id.tvTimeLockState))
        assertEquals("未开启", state(hub, R.id.tvNonAgeLockState))
        hub.findViewById<View>(R.id.rlTimeLock)!!.performClick()
        val success = next<SetLockSuccessActivity>(hub)
        assertEquals("当前触发时间为40分钟", state(success, R.id.txt1))

        success.findViewById<View>(R.id.tvUpdatePwd)!!.performClick()
        val change = next<ChangePwdActivity>(success)
        // A wrong old password is refused with a toast, and the same change page is then used for
        // the right one.
        type(change, "2222")
        TestServer.await { ShadowToast.getTextOfLatestToast() == "原密码错误" }
        changePassword(change, "1111", "3333").forEach { assertTrue(it.isFinishing) }
        // The new password is stored and the lock stays on.
        assertEquals("3333", lock(5, 1)!!["password"].asString)
        assertEquals(1, lock(5, 1)!!["status"].asInt)
    }

    @Test
    fun minorLockIsOpenedChangedAndClosed() {
        val hub = hub(6)
        assertEquals("未开启", state(hub, R.id.tvNonAgeLockState))
        hub.findViewById<View>(R.id.rlNonAgeLock)!!.performClick()
        val nonAge = next<NonAgeLockActivity>(hub)
        // The minor lock has no time choice: open, then set and confirm 5555, leading to its own
        // success page.
        nonAge.findViewById<View>(R.id.tvOpen)!!.performClick()
        val setPwd = next<SetPwdActivity>(nonAge)
        type(setPwd, "5555")
        val confirm = next<ConfirmPwdActivity>(setPwd)
        type(confirm, "5555")
        val success = next<SetLockNonageSuccessActivity>(confirm)
        listOf(nonAge, setPwd, confirm).forEach { assertTrue(it.isFinishing) }
        assertEquals(1, lock(6, 2)!!["status"].asInt)
        // A fresh hub shows the minor lock as on.
        assertEquals("已开启", state(hub(6), R.id.tvNonAgeLockState))

        success.findViewById<View>(R.id.tvUpdatePwd)!!.performClick()
        // next takes its type from changePassword's parameter, so it checks for ChangePwdActivity.
        changePassword(next(success), "5555", "6666")
        assertEquals("6666", lock(6, 2)!!["password"].asString)

        success.findViewById<View>(R.id.tvCloseLock)!!.performClick()
        val close = next<CloseTimeLockActivity>(success)
        // After the change, the old 5555 is refused; 6666 closes the lock and returns to
        // NonAgeLockActivity.
        type(close, "5555")
        TestServer.await { ShadowToast.getTextOfLatestToast() == "密码错误" }
        type(close, "6666")
        next<NonAgeLockActivity>(close)
        assertEquals(0, lock(6, 2)!!["status"].asInt)
        assertTrue(success.isFinishing)
        assertEquals("未开启", state(hub(6), R.id.tvNonAgeLockState))
    }
}
