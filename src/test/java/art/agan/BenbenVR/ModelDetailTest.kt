/*
 * Tests the model detail page against TestServer's store: each test logs a viewer in, opens a
 * model's page through ModelFixtures.modelPage, acts on it, and checks both what the page shows
 * and the rows and counts the server keeps. Pages opened this way are closed after every test by
 * closePages, which also takes them off the event bus before the next test starts.
 */
package art.agan.BenbenVR

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import art.agan.BenbenVR.ModelFixtures.login
import art.agan.BenbenVR.ModelFixtures.modelPage
import art.agan.BenbenVR.ModelFixtures.works
import art.agan.BenbenVR.detail.fragment.VideoListFragment
import com.android.base.tools.DensityUtil2
import com.android.base.tools.ScreenUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class ModelDetailTest {
    private val server = TestServer.server

    @After
    fun close() = ModelFixtures.closePages()

    /**
     * Reads a table's rows while holding the server's lock, the same lock the fixtures write
     * under.
     */
    private fun rows(table: String) = synchronized(server) { server.store.getAsJsonArray(table).map { it.asJsonObject } }

    /**
     * The fan count comes from the server's user record rather than from the page, so the two can
     * be compared.
     */
    private fun fans(userId: Int) = server.user(userId).get("fansCnt").asInt

    @Test
    fun profileCountsAndWorksShow_followThenUnfollowChangesTheCounts() {
        login(1)
        val page = modelPage(3)
        val text = { id: Int -> page.findViewById<TextView>(id)!!.text.toString() }
        assertEquals("模特小雨", text(R.id.tvNickName))
        assertEquals("ID：200003", text(R.id.tvBeautyId))
        assertEquals("成都 锦江区 22岁 双鱼座", text(R.id.tvInfo))
        assertEquals(View.GONE, page.findViewById<View>(R.id.tvContact)!!.visibility)
        assertEquals(listOf(104), works(page).data.map { it.workId })  // the model's VR works
        // The count is read before following, so the checks hold whatever fan count the seed gives
        // model 3.
        val before = fans(3)
        assertEquals("粉丝 $before", text(R.id.tvFansCnt))
        assertEquals("关注", text(R.id.tvFollow))

        // The tap adds a follows row and raises the model's fansCnt by one, and the page's text
        // must show the new count.
        page.findViewById<View>(R.id.tvFollow)!!.performClick()
        TestServer.await { text(R.id.tvFollow) == "已关注" }
        assertEquals(before + 1, fans(3))
        assertEquals("粉丝 ${before + 1}", text(R.id.tvFansCnt))
        assertTrue(rows("follows").any { it.get("userId").asInt == 1 && it.get("toUserId").asInt == 3 })

        TestServer.later()
        // A second tap on the same button unfollows and restores the earlier count.
        page.findViewById<View>(R.id.tvFollow)!!.performClick()
        TestServer.await { text(R.id.tvFollow) == "关注" }
        assertEquals(before, fans(3))
        assertEquals("粉丝 $before", text(R.id.tvFansCnt))

        // 全部: all the model's works in two columns, each card as tall as its column asks
        page.findViewById<View>(R.id.tvTabAll)!!.performClick()
        // single also asserts that the tab added exactly one VideoListFragment.
        val all = page.supportFragmentManager.fragments.filterIsInstance<VideoListFragment>().single()
        val list = all.requireView().findViewById<RecyclerView>(R.id.videoRecyclerView)
        TestServer.await { (list.adapter?.itemCount ?: 0) > 0 }
        ModelFixtures.frames()
        // Each column is half of the screen width less 8dp; for example, a 400 px screen where 8dp
        // is 16 px gives (400 - 16) / 2 = 192, and the card height is then 192 * 67 / 40 = 321.6,
        // truncated to 321.
        val column = (ScreenUtils.getScreenWidth(page) - DensityUtil2.dip2px(page, 8f)) / 2
        assertEquals((column * 67 / 40f).toInt(), list.getChildAt(0).findViewById<View>(R.id.layoutItem).layoutParams.height)
    }

    @Test
    fun blacklistStoresTheBlock() {
        login(1)
        // With withWorks = false, modelPage returns as soon as the nickname shows, without waiting
        // for any works.
        val page = modelPage(6, withWorks = false)
        page.findViewById<View>(R.id.tvBlack)!!.performClick()
        TestServer.await { ShadowToast.getTextOfLatestToast() == "已经加入黑名单" }
        assertTrue(rows("blocks").any {
            it.get("userId").asInt == 1 && it.get("type").asInt == 2 && it.get("blockUserId").asInt == 6
        })
    }

    @Test
    fun unlockingTheContactWithoutBalanceIsRefused_withCoinsItShows() {
        // The login creates user 401 with a balance of 0, so the first unlock is refused.
        login(401)
        val page = modelPage(2)
        val contact = page.findViewById<TextView>(R.id.tvContact)!!
        assertEquals(View.VISIBLE, contact.visibility)

        contact.performClick()
        TestServer.await { ShadowToast.getTextOfLatestToast() == "打赏失败" }
        assertEquals("查看联系方式", contact.text.toString())
        // A refused unlock must leave no privateBuys row for the user.
        assertFalse(rows("privateBuys").any { it.get("userId").asInt == 401 })

        // 50 coins is exactly what this unlock costs, since the balance after it is 0.
        server.credit(401, 50)
        TestServer.later()
        contact.performClick()
        TestServer.await { contact.text.toString() != "查看联系方式" }
        assertEquals("电话：13900000002  微信：anna_vr", contact.text.toString())
        assertEquals(0, server.user(401).get("balance").asInt)
    }
}
