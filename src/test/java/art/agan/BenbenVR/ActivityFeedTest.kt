/*
 * Drives the friends' activity tab of the messages screen against the test server. Fixtures set up
 * three users: the logged-in user follows a friend who liked two works and followed a third user.
 * The test checks what the feed rows show and what tapping them does. All steps share one feed and
 * one server state, so each depends on the earlier ones: the follow toggle has to end unfollowed,
 * and the purchase uses up the credited coins. At the end it destroys a separately built main
 * screen, posts a share event and collects anything that escapes into RxJava's error handler.
 */
package art.agan.BenbenVR

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import art.agan.BenbenVR.MessageFixtures.dialog
import art.agan.BenbenVR.MessageFixtures.follow
import art.agan.BenbenVR.MessageFixtures.follows
import art.agan.BenbenVR.MessageFixtures.like
import art.agan.BenbenVR.MessageFixtures.login
import art.agan.BenbenVR.MessageFixtures.messagesTab
import art.agan.BenbenVR.MessageFixtures.row
import art.agan.BenbenVR.MessageFixtures.started
import art.agan.BenbenVR.model.VideoInfo
import art.agan.BenbenVR.view.dialog.BuyDialog2
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The 1000dp-high screen lays out more rows at once, so rows looked up by position exist as views.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class ActivityFeedTest {
    private val server = TestServer.server

    @Test
    fun theFeedShowsLikedWorksAndFollowedUsers_opensFollowsPlaysAndUnlocks_aRefreshReloadsTheFirstPage() {
        ModelFixtures.model
        ModelFixtures.user(892, "好友阿Q")
        ModelFixtures.user(893, "模特小林")
        login(891)
        follow(891, 892)
        like(892, 4021, "2024-05-10 10:00:00")
        like(892, 4022, "2024-05-09 10:00:00")
        follow(892, 893)

        val (main, feed) = messagesTab(1)
        val list = feed.requireView().findViewById<RecyclerView>(R.id.rv_list)
        // Two rows result, because the friend's two likes are grouped into one row next to the
        // follow row.
        TestServer.await { list.adapter!!.itemCount == 2 }
        val liked = row(list, 0)
        assertEquals("好友阿Q", liked.findViewById<TextView>(R.id.tv_name).text.toString())
        // The grouped row counts the liked works, two here.
        assertEquals("赞了2个作品", liked.findViewById<TextView>(R.id.tv_action).text.toString())
        assertEquals("关注了", row(list, 1).findViewById<TextView>(R.id.tv_action).text.toString())

        // the friend's avatar opens the profile
        liked.findViewById<android.view.View>(R.id.iv_cover).performClick()
        // The profile opens with the friend's id as the userId extra.
        assertEquals(892, started(main, "art.agan.BenbenVR.detail.activity.ModelDetailActivity").getIntExtra("userId", 0))

        // follow and unfollow a user the friend followed
        val users = row(list, 1).findViewById<RecyclerView>(R.id.rv_content)
        // The button is found again on each call instead of being kept, because a rebind after a
        // tap may replace the view.
        val focus = { row(row(list, 1).findViewById(R.id.rv_content), 0).findViewById<TextView>(R.id.btnFocus) }
        assertEquals(1, users.adapter!!.itemCount)
        assertEquals("+ 关注", focus().text.toString())
        focus().performClick()
        // Both the server record and the button text are awaited, so the unfollow tap only comes
        // after the follow has settled.
        TestServer.await { follows(891, 893) && focus().text.toString() == "已关注" }
        focus().performClick()
        TestServer.await { !follows(891, 893) && focus().text.toString() == "+ 关注" }

        // a free work plays
        val works = { row(list, 0).findViewById<RecyclerView>(R.id.rv_content) }
        // Work 4021 is free and opens the player at once; work 4022 below asks for payment.
        row(works(), 0).performClick()
        val play = started(main, "art.agan.BenbenVR.video.activity.VRX5WebPlayerActivity")
        assertEquals(4021, (play.getSerializableExtra("videoInfo") as VideoInfo).workId)

        // a paid work offers the purchase; with no coins it stays locked, with coins it plays
        row(works(), 1).performClick()
        TestServer.await { dialog() is BuyDialog2 }
        dialog()!!.findViewById<android.view.View>(R.id.tvConfirm).performClick()
        // With a zero balance, confirming only shows a toast; later() lets pending work finish
        // before the check that no player was started.
        TestServer.await { org.robolectric.shadows.ShadowToast.getLatestToast() != null }
        TestServer.later()
        assertNull(shadowOf(main).nextStartedActivity)
        // Exactly enough for work 4022, as the zero balance after the purchase shows.
        server.credit(891, 30)
        row(works(), 1).performClick()
        TestServer.await { dialog() is BuyDialog2 }
        dialog()!!.findViewById<android.view.View>(R.id.tvConfirm).performClick()
        val bought = started(main, "art.agan.BenbenVR.video.activity.VRX5WebPlayerActivity")
        assertEquals(4022, (bought.getSerializableExtra("videoInfo") as VideoInfo).workId)
        assertEquals(0, server.user(891).get("balance").asInt)

        // a refresh reloads page 1
        like(892, 4026, "2024-05-11 10:00:00")
        TestServer.later()
        // Only a pull-to-refresh reloads the page, so the new like appears only after this call.
        feed.requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        TestServer.later()
        TestServer.await { list.adapter!!.itemCount == 2 && row(list, 0).findViewById<TextView>(R.id.tv_action).text.toString() == "赞了3个作品" }

        // a main screen closed (as logging in or out closes it) with its feed never shown: a share no longer reaches that feed
        val errors = mutableListOf<Throwable>()
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler { errors += it }
        // Built, resumed and torn down without its feed tab ever being opened.
        org.robolectric.Robolectric.buildActivity(art.agan.BenbenVR.main.MainActivity::class.java).setup().pause().stop().destroy()
        // Any subscriber left behind by the destroyed screen would fail here, and its error would
        // go to the global handler installed above instead of failing the test directly.
        com.eightbitlab.rxbus.Bus.send(art.agan.BenbenVR.model.event.ShareStartEvent())
        TestServer.later()
        // reset restores the default handler so that later tests are not affected.
        io.reactivex.plugins.RxJavaPlugins.reset()
        assertEquals(listOf<Throwable>(), errors)
    }
}
