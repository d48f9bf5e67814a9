/*
 * Exercises the search tab's recommended users and works and the two organisation lists, hosted in
 * MainActivity through SearchFixtures. Before each test the 25 paging users and works are added,
 * so they sort first by fans and plays. After each test the pages are closed and those rows are
 * removed again. The first test also removes them midway to see a refresh pick up the change. Rows
 * are laid out through row and pager cards through card, and started() reads the intent the app
 * launched last. The last test holds the server's lock to keep a trend answer back while a
 * recycled chart row is rebound.
 */
package art.agan.BenbenVR

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import art.agan.BenbenVR.ModelFixtures.frames
import art.agan.BenbenVR.ModelFixtures.login
import art.agan.BenbenVR.SearchFixtures.child
import art.agan.BenbenVR.SearchFixtures.row
import art.agan.BenbenVR.SearchFixtures.started
import art.agan.BenbenVR.detail.activity.ModelDetailActivity
import art.agan.BenbenVR.mcn.MCNListFragment
import art.agan.BenbenVR.mcn.adapter.MCNListAdapter
import art.agan.BenbenVR.model.VideoInfo
import art.agan.BenbenVR.search.adapter.SearchMCNAdapter
import art.agan.BenbenVR.search.adapter.SearchUserRecommAdapter
import art.agan.BenbenVR.search.fragment.SearchMCNListFragment
import art.agan.BenbenVR.search.fragment.SearchRecommFragment
import art.agan.BenbenVR.video.activity.VRX5WebPlayerActivity
import com.chad.library.adapter.base.BaseViewHolder
import com.github.mikephil.charting.charts.LineChart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The search tab's recommended users and works, and the organisations (search tab and MCN tab). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class SearchTabTest {
    private val server = TestServer.server

    @Before
    fun rows() = SearchFixtures.addPagingRows()

    @After
    fun close() {
        SearchFixtures.closePages()
        SearchFixtures.removePagingRows()
    }

    private fun recommended(): SearchRecommFragment {
        val (_, tab) = SearchFixtures.searchTab()
        // A fresh search tab is started, and its SearchRecommFragment is picked out of the child
        // fragments by type.
        return child(tab.childFragmentManager.fragments)
    }

    private fun users(page: SearchRecommFragment) =
        page.requireView().findViewById<RecyclerView>(R.id.userRecyclerView)

    private fun cards(page: SearchRecommFragment) = page.requireView().findViewById<ViewPager>(R.id.mVideoViewPager)

    /** The card the pager shows at [position]. */
    private fun card(pager: ViewPager, position: Int): View {
        // Jumps to the page without animation, then runs frames so the pager lays out.
        pager.setCurrentItem(position, false)
        frames()
        // The shown card is the child whose left edge equals the pager's scrollX plus its left
        // padding, because child order need not follow page order.
        return (0 until pager.childCount).map { pager.getChildAt(it) }
            .first { it.left == pager.scrollX + pager.paddingLeft }
    }

    @Test
    fun recommendedUsersAndWorks_followOpenProfileAndPlay() {
        login(733)
        val page = recommended()
        val userAdapter = users(page).adapter as SearchUserRecommAdapter
        // Both lists load a first page of 20 on their own, so the wait covers both before either
        // is read.
        TestServer.await { userAdapter.data.size == 20 && (cards(page).adapter?.count ?: 0) == 20 }
        // User 7325 has the most fans (100025), so 翻页用户25 heads the list.
        assertEquals("翻页用户25", userAdapter.data[0].simpleUser.nickName)

        row(users(page), 0).findViewById<View>(R.id.btnFocus).performClick()
        TestServer.await { ShadowToast.getTextOfLatestToast() == "已关注" }
        // The follow is checked in the server's follows table as well as on the button's text.
        assertTrue(SearchFixtures.rows("follows").any { it.get("userId").asInt == 733 && it.get("toUserId").asInt == 7325 })
        assertEquals("已关注", row(users(page), 0).findViewById<TextView>(R.id.btnFocus).text.toString())
        row(users(page), 0).performClick()
        // Tapping the row itself opens the profile, which is seen through the userId extra 7325 of
        // the started intent.
        assertEquals(7325, started()!!.getIntExtra("userId", 0))

        // the cards: the most played works; the model's avatar opens the model, a free cover plays
        val first = card(cards(page), 0)
        // All paging works belong to 7301. So the first card, work 7425 with the most plays
        // (100025), shows 翻页用户01's name.
        assertEquals("翻页用户01", first.findViewById<TextView>(R.id.name_tv).text.toString())
        first.findViewById<View>(R.id.riv_header).performClick()
        val model = started()!!
        assertEquals(ModelDetailActivity::class.java.name, model.component!!.className)
        assertEquals(7301, model.getIntExtra("userId", 0))
        first.findViewById<View>(R.id.iv_cover).performClick()
        val player = started()!!
        assertEquals(VRX5WebPlayerActivity::class.java.name, player.component!!.className)
        assertEquals(7425, (player.getSerializableExtra("videoInfo") as VideoInfo).workId)

        // pulled to refresh once the most played works have changed: the cards show the new ones
        SearchFixtures.removePagingRows()
        TestServer.later()
        // With the paging rows gone, the refreshed cards are awaited against the works now in the
        // store, and the first card then belongs to 星光传媒.
        page.getRefreshLayout().autoRefresh()
        TestServer.await { cards(page).adapter!!.count == server.store.getAsJsonArray("works").size() }
        assertEquals("星光传媒", card(cards(page), 0).findViewById<TextView>(R.id.name_tv).text.toString())
    }

    @Test
    fun usersAndWorksPageOnSeparately() {
        login(734)
        val page = recommended()
        val userAdapter = users(page).adapter as SearchUserRecommAdapter
        TestServer.await { userAdapter.data.size == 20 && (cards(page).adapter?.count ?: 0) == 20 }
        // The viewer's own row is left out, since the recommendations are not expected to include
        // the viewer.
        val allUsers = server.store.getAsJsonArray("users").size() - 1  // all but the viewer
        val allWorks = server.store.getAsJsonArray("works").size()

        TestServer.later()
        page.getRefreshLayout().autoLoadMore()
        TestServer.later()
        // After one load-more, each list holds two pages of 20, that is 40, or every row when the
        // store has fewer.
        TestServer.await { userAdapter.data.size == minOf(40, allUsers) && cards(page).adapter!!.count == minOf(40, allWorks) }
        // the second pages follow the first ones: the 25 paging users, then the next ones by fans
        assertEquals((25 downTo 1).map { "翻页用户%02d".format(it) }, userAdapter.data.take(25).map { it.simpleUser.nickName })
        // No user may appear twice across the two pages.
        assertEquals(userAdapter.data.size, userAdapter.data.map { it.simpleUser.userId }.toSet().size)
    }

    @Test
    fun organisationsListedWithTheirHotTrend_aCoverOpensTheModel() {
        login(735)
        // the search tab's organisation page
        val (_, tab) = SearchFixtures.searchTab()
        val mcnPage = child<SearchMCNListFragment>(tab.childFragmentManager.fragments)
        val list = mcnPage.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        val adapter = list.adapter as SearchMCNAdapter
        // The organisations are awaited in this order, with 星光传媒 first.
        TestServer.await { adapter.data.map { it.userInfo.nickName } == listOf("星光传媒", "极光工作室") }
        row(list, 1).findViewById<View>(R.id.imageViewTop).performClick()
        // The second row's cover opens the profile of user 6.
        assertEquals(6, started()!!.getIntExtra("userId", 0))

        // the organisation tab (MCNListFragment): each row draws its hot trend
        val mcnTab = MCNListFragment()
        SearchFixtures.hosted(mcnTab)
        val rows = mcnTab.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        val mcnAdapter = rows.adapter as MCNListAdapter
        TestServer.await { mcnAdapter.data.size == 2 }
        val first = row(rows, 0)
        assertEquals("星光传媒", first.findViewById<TextView>(R.id.textViewName).text.toString())
        // 92 is the first organisation's figure in numberTextView1.
        assertEquals("92", first.findViewById<TextView>(R.id.numberTextView1).text.toString())
        val chart = first.findViewById<LineChart>(R.id.lineChart)
        TestServer.await { chart.data != null }
        // The seven values the chart must show for 星光传媒. They are checked again after the row has
        // been rebound.
        val trend = listOf(120f, 180f, 150f, 260f, 240f, 310f, 380f)
        assertEquals(trend, chart.data.dataSets[0].entries.map { it.y })
        // the row, recycled for the second organisation and back before that one's trend came, keeps its own
        val holder = rows.findViewHolderForAdapterPosition(0) as BaseViewHolder
        // Rebinding the first row's holder to position 1 makes it show the second organisation, so
        // a trend for that organisation can be asked for.
        mcnAdapter.bindViewHolder(holder, 1)
        // Polls TestServer.answered() off the main looper, so the lock below is taken only once it
        // reports true.
        while (!TestServer.answered()) Thread.sleep(5)
        synchronized(server) {  // the server answers the first organisation's trend only after this block
            // Bound back to position 0 while the lock is held. Idling the main looper runs
            // whatever is ready, and the chart must still hold 星光传媒's trend.
            mcnAdapter.bindViewHolder(holder, 0)
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(trend, chart.data.dataSets[0].entries.map { it.y })
        }
        // Once the lock is released, the held answer can arrive. After it does and frames run, the
        // chart must still show the first organisation's trend.
        TestServer.await { TestServer.answered() }
        frames()
        assertEquals(trend, chart.data.dataSets[0].entries.map { it.y })
        // The first row's cover opens ModelDetailActivity for user 5, the first organisation.
        first.findViewById<View>(R.id.imageViewTop).performClick()
        val model = started()!!
        assertEquals(ModelDetailActivity::class.java.name, model.component!!.className)
        assertEquals(5, model.getIntExtra("userId", 0))
    }
}
