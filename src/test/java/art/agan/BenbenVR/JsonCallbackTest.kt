/*
 * Checks how JsonCallback reports three OkGo requests: an unknown endpoint, a token the test
 * server did not issue, and one it issued. errorOf runs a single request and returns the
 * HttpException passed to onError, or null. It returns only after onFinish has set the finished
 * flag, which it awaits.
 */
package art.agan.BenbenVR

import app.storage.UserSession
import art.agan.BenbenVR.common.network.callback.JsonCallback
import art.agan.BenbenVR.model.UserInfo
import com.android.base.model.LzyResponse
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import error.HttpException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class JsonCallbackTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = TestServer.server

    /** Calls [url] through the app's JsonCallback and returns the error it reports, or null. */
    private fun errorOf(url: String): HttpException? {
        var error: HttpException? = null
        var finished = false
        OkGo.get<LzyResponse<UserInfo>>(url).execute(object : JsonCallback<LzyResponse<UserInfo>>(app) {
            override fun onError(exception: HttpException) {
                // The parent onError still runs, so its toast and user clearing happen as the
                // tests expect.
                super.onError(exception)
                error = exception
            }

            override fun onFinish() {
                finished = true
            }
        })
        TestServer.await { finished }
        return error
    }

    @Test
    fun codeOtherThan200ReachesOnErrorWithTheServerMessage() {
        val error = errorOf("https://api.example/no/such/endpoint")!!
        // A 404 answer reaches onError with code 404 and shows the server's message as a toast.
        assertEquals(404, error.code)
        assertEquals("no endpoint /no/such/endpoint", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun expiredTokenClearsTheStoredUser() {
        UserSession.saveUserInfo(app, UserInfo().apply { id = 1 }, "not-a-session")
        // A token the server did not issue gives code -101 and removes the saved user.
        assertEquals(-101, errorOf("https://api.example/user/base/getLoginUser")!!.code)
        assertNull(UserSession.getUserInfo(app))
    }

    @Test
    fun validTokenSucceeds() {
        UserSession.saveUserInfo(app, UserInfo().apply { id = 2 }, server.issueToken(2))
        // A token issued for the same id lets the call finish with no error.
        assertNull(errorOf("https://api.example/user/base/getLoginUser"))
    }
}
