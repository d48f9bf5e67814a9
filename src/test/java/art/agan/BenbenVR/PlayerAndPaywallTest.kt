/*
 * Drives a model's page through ModelFixtures to see what tapping a work leads to. A playable work
 * opens VRX5WebPlayerActivity; otherwise the tap opens a buy, unlock, share or locked dialog,
 * depending on the viewer's coins, points and membership. tapWork returns whatever the tap
 * produced, an Intent or a dialog. playerOf checks that an Intent aims at the player and reads
 * back its work id. The paywall test logs in users 403 to 406 in turn and reloads the page after
 * each login, and the fixtures close the pages after every test.
 */
package art.agan.BenbenVR

import android.content.Intent
import android.view.View
import android.webkit.WebView
import art.agan.BenbenVR.ModelFixtures.login
import art.agan.BenbenVR.ModelFixtures.modelPage
import art.agan.BenbenVR.ModelFixtures.tapWork
import art.agan.BenbenVR.model.event.PlayVideoEvent
import art.agan.BenbenVR.model.event.ShareOkEvent
import art.agan.BenbenVR.video.activity.VRX5WebPlayerActivity
import art.agan.BenbenVR.view.dialog.AlertDialog
import art.agan.BenbenVR.view.dialog.AuthorDialog
import art.agan.BenbenVR.view.dialog.BuyDialog
import art.agan.BenbenVR.view.dialog.BuyDialog2
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class PlayerAndPaywallTest {
    private val server = TestServer.server
    private val model = ModelFixtures.model

    @After
    fun close() = ModelFixtures.closePages()

    /**
     * Fails unless the answer is an Intent for the player, then returns the workId of its
     * VideoInfo extra so the caller can compare it with the tapped work.
     */
    private fun playerOf(answer: Any): Int {
        val intent = answer as Intent
        assertEquals(VRX5WebPlayerActivity::class.java.name, intent.component!!.className)
        return (intent.getSerializableExtra("videoInfo") as art.agan.BenbenVR.model.VideoInfo).workId
    }

    @Test
    fun aFreeWorkPlaysInThePlayer_whichReportsTheEnd() {
        login(403)
        val intent = tapWork(modelPage(model), 4021) as Intent
        assertEquals(4021, playerOf(intent))
        val player = Robolectric.buildActivity(VRX5WebPlayerActivity::class.java, intent).setup().get()
        val web = player.findViewById<WebView>(R.id.web_view)!!
        // The player loads its page as data with a base URL rather than a loaded URL. So the check
        // looks in that data for a src pointing at work 4021's video file.
        assertTrue(shadowOf(web).lastLoadDataWithBaseURL.data.contains("src=\"https://api.example/video/4021.mp4\""))

        val ended = mutableListOf<Int>()
        // The subscription is registered just before the end callback and unregistered right after
        // it, so only this call's PlayVideoEvent is collected.
        Bus.observe<PlayVideoEvent>().subscribe { ended.add(it.workId) }.registerInBus(this)
        // what the page's video calls when it ends
        (shadowOf(web).getJavascriptInterface("player") as VRX5WebPlayerActivity).onPlayComplete()
        // The event may reach the bus later, so the test waits for a first entry, then checks the
        // list holds exactly 4021.
        TestServer.await { ended.isNotEmpty() }
        Bus.unregister(this)
        assertEquals(listOf(4021), ended)
    }

    @Test
    fun whatMayNotBePlayedGoesThroughThePaywall() {
        // no coins, points or membership
        login(403)
        var page = modelPage(model)
        val buy = tapWork(page, 4022) as BuyDialog2  // canBuy
        // User 403 has no coins, so the buy is refused with 购买失败 and no player is started.
        buy.findViewById<View>(R.id.tvConfirm)!!.performClick()
        TestServer.await { ShadowToast.getTextOfLatestToast() == "购买失败" }
        assertNull(shadowOf(page).nextStartedActivity)
        assertTrue(tapWork(page, 4023) is AuthorDialog)  // points only, can share: share to watch
        assertTrue(tapWork(page, 4024) is AlertDialog)  // yearly members only: locked
        assertTrue(tapWork(page, 4025) is AlertDialog)  // monthly members only: locked

        // enough points: unlock with points, then it plays
        login(404)
        // The 30 points are credited before the page is loaded. Since the score must end at 0,
        // unlocking 4022 costs exactly those 30.
        server.creditScore(404, 30)
        page = modelPage(model)
        val unlock = tapWork(page, 4022) as BuyDialog  // canUseScore
        unlock.findViewById<View>(R.id.tvConfirm)!!.performClick()
        // The player is started only once the unlock comes back, so the test waits for a started
        // activity before taking it.
        TestServer.await { shadowOf(page).peekNextStartedActivity() != null }
        assertEquals(4022, playerOf(shadowOf(page).nextStartedActivity))
        assertEquals(0, server.user(404).get("score").asInt)

        // a monthly member plays the monthly work only; a yearly member both
        login(405, vipLevel = 1)
        page = modelPage(model)
        assertEquals(4025, playerOf(tapWork(page, 4025)))
        assertTrue(tapWork(page, 4024) is AlertDialog)
        login(406, vipLevel = 2)
        page = modelPage(model)
        assertEquals(4024, playerOf(tapWork(page, 4024)))
        assertEquals(4025, playerOf(tapWork(page, 4025)))
    }

    @Test
    fun shareToWatchUnlocksTheWorkOnceTheShareWentThrough() {
        login(407)
        val page = modelPage(model)
        // User 407 has no points, so 4023 offers the share dialog. Tapping share only opens the
        // page's share panel.
        val dialog = tapWork(page, 4023) as AuthorDialog
        dialog.findViewById<View>(R.id.tvShare)!!.performClick()
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.shareModelPanel)!!.visibility)
        // Looks in the server's shares table, under the server lock, for a row marking user 407's
        // share of 4023 with isForWatch 1.
        val shared = { synchronized(server) { server.store.getAsJsonArray("shares").map { it.asJsonObject }
            .any { it.get("userId").asInt == 407 && it.get("workId").asInt == 4023 && it.get("isForWatch").asInt == 1 } } }
        // Opening the panel alone stores nothing, so the work stays locked until the share is
        // reported as done.
        assertFalse(shared())

        Bus.send(ShareOkEvent())  // what the WeChat entry sends when the share went through
        // After ShareOkEvent the share row is awaited. Once it exists, the same tap on 4023 opens
        // the player instead of the dialog.
        TestServer.await { shared() }
        assertEquals(4023, playerOf(tapWork(page, 4023)))
    }
}
