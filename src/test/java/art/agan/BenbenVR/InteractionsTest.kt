/*
 * Exercises the all-interactions message screen against fixture data. Users, a follow and message
 * records are set up, AllMsgActivity is opened, and its adapter data and row views are checked.
 * The first test reads one row per interaction type, toggles a follow from a row, and checks which
 * screen each tap starts with which extras. The second checks that after a pull-to-refresh, each
 * like row shows only its own covers. The h2000dp qualifier gives a tall screen, so more rows fit
 * on screen and are bound at once.
 */
package art.agan.BenbenVR

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import art.agan.BenbenVR.MessageFixtures.follow
import art.agan.BenbenVR.MessageFixtures.follows
import art.agan.BenbenVR.MessageFixtures.login
import art.agan.BenbenVR.MessageFixtures.message
import art.agan.BenbenVR.MessageFixtures.row
import art.agan.BenbenVR.MessageFixtures.started
import art.agan.BenbenVR.model.MessageEntity
import art.agan.BenbenVR.model.VideoInfo
import art.agan.BenbenVR.newmsg.activity.AllMsgActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class InteractionsTest {

    @Test
    fun allInteractionsShowEachKind_followBackUnfollow_openTheProfileTheWorkAndTheNotices() {
        // Only touched, its value unused, before users 872 and 873 are created.
        ModelFixtures.model
        ModelFixtures.user(872, "粉丝阿明")
        ModelFixtures.user(873, "观众小周")
        // User 871 is logged in, and 872 follows 871, so 871 has a fan it does not yet follow
        // back.
        login(871)
        follow(872, 871)
        // Types 1 to 4 get descending timestamps, and the list is expected in that order. The
        // reward one carries amount 30 and the last one a comment text.
        message(871, 1, 872, "2024-05-05 10:00:00")
        message(871, 2, 873, "2024-05-04 10:00:00", workId = 4022, amount = 30)
        message(871, 3, 873, "2024-05-03 10:00:00", workId = 4021)
        message(871, 4, 872, "2024-05-02 10:00:00", workId = 4021, content = "拍得真好")

        MessageFixtures.refreshDefaults()
        val page = TestServer.open<AllMsgActivity>(Intent(RuntimeEnvironment.getApplication(), AllMsgActivity::class.java))
        val list = page.findViewById<RecyclerView>(R.id.rv_list)
        @Suppress("UNCHECKED_CAST")
        val data = { (list.adapter as BaseQuickAdapter<MessageEntity, *>).data }
        TestServer.later()
        TestServer.await { data().size >= 6 }
        // The first four entries are the interaction messages, and every later entry has mainType
        // 5.
        assertEquals(listOf(1, 2, 3, 4), data().take(4).map { it.mainType })
        assertTrue(data().drop(4).all { it.mainType == 5 })
        assertEquals("粉丝阿明", row(list, 0).findViewById<TextView>(R.id.tvName).text.toString())
        // The reward row puts amount 30 into its description.
        assertEquals("打赏了你30BB币", row(list, 1).findViewById<TextView>(R.id.tvDesc).text.toString())
        // The like row's text is compared with an optional leading 等人 removed.
        assertEquals("赞了你的作品", row(list, 2).findViewById<TextView>(R.id.tvDesc).text.toString().removePrefix("等人"))
        assertEquals("拍得真好", row(list, 3).findViewById<TextView>(R.id.tvComment).text.toString())

        // follow the fan back, then unfollow
        val focus = { row(list, 0).findViewById<TextView>(R.id.btnFocus) }
        assertEquals("+ 关注", focus().text.toString())
        focus().performClick()
        // Both the stored follow and the button text must change before the next tap.
        TestServer.await { follows(871, 872) && focus().text.toString() == "已关注" }
        focus().performClick()
        TestServer.await { !follows(871, 872) && focus().text.toString() == "+ 关注" }

        row(list, 0).findViewById<android.view.View>(R.id.ivAvatar).performClick()
        // The avatar opens the profile screen with userId 872, the fan's id, in the intent.
        assertEquals(872, started(page, "art.agan.BenbenVR.detail.activity.ModelDetailActivity").getIntExtra("userId", 0))

        // a like and a comment open their work in the player
        row(list, 2).performClick()
        val liked = started(page, "art.agan.BenbenVR.video.activity.VRX5WebPlayerActivity")
        // Rows 2 and 3 both refer to work 4021, so each player intent carries a VideoInfo with
        // that workId.
        assertEquals(4021, (liked.getSerializableExtra("videoInfo") as VideoInfo).workId)
        row(list, 3).performClick()
        assertEquals(4021, (started(page, "art.agan.BenbenVR.video.activity.VRX5WebPlayerActivity")
            .getSerializableExtra("videoInfo") as VideoInfo).workId)

        // Row 4, the first mainType 5 entry, opens the system message screen.
        row(list, 4).performClick()
        started(page, "art.agan.BenbenVR.message.activity.SysMsgActivity")
    }

    @Test
    fun aRefreshedLikeRowShowsOnlyItsOwnOtherLikers() {
        login(874)
        // Two like notices for user 874, which together with the two notices give four adapter
        // entries.
        MessageFixtures.likeNotices(874)

        MessageFixtures.refreshDefaults()
        val page = TestServer.open<AllMsgActivity>(Intent(RuntimeEnvironment.getApplication(), AllMsgActivity::class.java))
        val list = page.findViewById<RecyclerView>(R.id.rv_list)
        // For a row position, lists the visibility of its two cover slots, read fresh on each
        // call.
        val slots = { position: Int -> listOf(R.id.ivCoveOne, R.id.ivCoverTwo).map { row(list, position).findViewById<View>(it).visibility } }
        TestServer.later()
        TestServer.await { (list.adapter as BaseQuickAdapter<*, *>).data.size == 4 } // and the 2 notices
        assertEquals(listOf(View.VISIBLE, View.VISIBLE), slots(0))

        // the refresh binds the newer ones to the rows above
        MessageFixtures.newerLikeNotices(874)
        page.findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        TestServer.later()
        // The newer notices bring the data to six entries.
        TestServer.await { (list.adapter as BaseQuickAdapter<*, *>).data.size == 6 }
        assertEquals(View.VISIBLE, slots(0)[0])
        // The first row now shows one cover and the second row none, so covers from a row's
        // earlier binding must not remain after it is rebound.
        assertTrue(slots(0)[1] != View.VISIBLE && slots(1).none { it == View.VISIBLE })
    }
}
