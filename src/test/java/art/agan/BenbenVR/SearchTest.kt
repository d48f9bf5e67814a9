/*
 * Drives the search screen through Robolectric the way a user reaches it: tapping the search tab's
 * entry, then typing keywords and checking the users and works lists the app fills from the
 * server's store. Each test logs a user in first, then reaches SearchActivity through openSearch
 * and picks the users or works fragment out of its fragment manager. It then polls with
 * TestServer.await until the adapter data matches, because the app's answers arrive on the main
 * looper. Paging rows are added before every test and removed after it, along with any open pages,
 * so the shared store keeps no extra rows between tests.
 */
package art.agan.BenbenVR

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import art.agan.BenbenVR.ModelFixtures.login
import art.agan.BenbenVR.SearchFixtures.child
import art.agan.BenbenVR.SearchFixtures.row
import art.agan.BenbenVR.SearchFixtures.started
import art.agan.BenbenVR.detail.activity.ModelDetailActivity
import art.agan.BenbenVR.main.adapter.VideoAdapter
import art.agan.BenbenVR.model.VideoInfo
import art.agan.BenbenVR.search.activity.SearchActivity
import art.agan.BenbenVR.search.adapter.SearchUserAdapter
import art.agan.BenbenVR.search.fragment.SearchUserFragment
import art.agan.BenbenVR.search.fragment.SearchVideoFragment
import art.agan.BenbenVR.video.activity.VRX5WebPlayerActivity
import art.agan.BenbenVR.packet.activity.ChargeActivity
import art.agan.BenbenVR.view.dialog.BuyDialog2
import art.agan.BenbenVR.view.dialog.ScoreCoinTipDialog
import com.flyco.tablayout.SlidingTabLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** SearchActivity as the search tab's entry opens it: the users and the works found by keyword. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class SearchTest {
    /**
     * The one server object shared by every test in the run; its store is read and written here
     * directly.
     */
    private val server = TestServer.server

    /**
     * Pairs with close: whatever addPagingRows puts in place before each test is undone by
     * removePagingRows after it.
     */
    @Before
    fun rows() = SearchFixtures.addPagingRows()

    @After
    fun close() {
        SearchFixtures.closePages()
        SearchFixtures.removePagingRows()
    }

    /** The search tab's entry, tapped: the search screen it opens. */
    private fun openSearch(): SearchActivity {
        // Only the tab fragment, the pair's second part, is needed to find the entry view.
        val (_, tab) = SearchFixtures.searchTab()
        tab.requireView().findViewById<View>(R.id.llSearch).performClick()
        val intent = started()!!
        // Fails the test if tapping llSearch started anything but SearchActivity; the !! throws if
        // nothing was started at all.
        assertEquals(SearchActivity::class.java.name, intent.component!!.className)
        // The started intent is handed on unchanged, so the screen gets the same extras the tab
        // put in it.
        return SearchFixtures.start(SearchActivity::class.java, intent)
    }

    @Test
    fun usersByKeyword_followOpenProfilePageAndTheEmptyKeyword() {
        // User 731 is logged in before the screen opens, so the follow below is stored under
        // userId 731.
        login(731)
        val search = openSearch()
        val users = child<SearchUserFragment>(search.supportFragmentManager.fragments)
        val recycler = users.requireView().findViewById<RecyclerView>(R.id.userRecyclerView)
        val adapter = recycler.adapter as SearchUserAdapter
        // A lambda rather than a value, so each await reads the adapter's current rows instead of
        // a snapshot.
        val names = { adapter.data.map { it.simpleUser.nickName } }
        val keyword = search.findViewById<EditText>(R.id.etSearch)
        TestServer.await { adapter.data.size == 20 }  // the first page with no keyword

        // Setting the text starts the search; no button is pressed. Only one stored user matches
        // 星光.
        keyword.setText("星光")
        TestServer.await { names() == listOf("星光传媒") }
        val tvFocus = row(recycler, 0).findViewById<TextView>(R.id.btnFocus)
        assertEquals("+ 关注", tvFocus.text.toString())
        // The follow is checked three ways: the toast, a follows row from 731 to user 5, and the
        // row's button text changing.
        tvFocus.performClick()
        TestServer.await { ShadowToast.getTextOfLatestToast() == "已关注" }
        assertTrue(SearchFixtures.rows("follows").any { it.get("userId").asInt == 731 && it.get("toUserId").asInt == 5 })
        assertEquals("已关注", row(recycler, 0).findViewById<TextView>(R.id.btnFocus).text.toString())

        // Tapping the row opens the profile of user 5, the same id the follow stored.
        row(recycler, 0).performClick()
        val profile = started()!!
        assertEquals(ModelDetailActivity::class.java.name, profile.component!!.className)
        assertEquals(5, profile.getIntExtra("userId", 0))

        keyword.setText("翻页用户")
        // This keyword matches more than a page: the first answer fills 20 rows.
        TestServer.await { names().size == 20 && names().all { it.startsWith("翻页用户") } }
        // Each later() lets a second pass on the looper clock, before and after the load more.
        TestServer.later()
        users.getRefreshLayout().autoLoadMore()
        TestServer.later()
        TestServer.await { names().size == 25 }
        // Load more appends 5 rows for 25, ordered from 25 down to 1 with two-digit numbers, so
        // 翻页用户25 comes first and 翻页用户01 last.
        assertEquals((25 downTo 1).map { "翻页用户%02d".format(it) }, names())

        // an emptied field searches again with the empty keyword: every user, first page
        keyword.setText("")
        TestServer.await { adapter.data.size == 20 }
        // Twenty distinct user ids: the first page repeats no one.
        assertEquals(20, adapter.data.map { it.simpleUser.userId }.toSet().size)
    }

    @Test
    fun worksByKeyword_aFreeOnePlays_aMembersOneAsksToPay() {
        login(732)
        val search = openSearch()
        val works = child<SearchVideoFragment>(search.supportFragmentManager.fragments)
        val tabs = search.findViewById<SlidingTabLayout>(R.id.tabLayout)
        (ModelFixtures.findText(tabs, "视频")!!.parent as View).performClick()
        search.findViewById<EditText>(R.id.etSearch).setText("舞蹈")
        val recycler = works.requireView().findViewById<RecyclerView>(R.id.videoRecyclerView)
        val adapter = recycler.adapter as VideoAdapter
        // Only works 104 and 105 match 舞蹈; their order is not asserted, so rows are looked up by
        // work id below.
        TestServer.await { adapter.data.map { it.workId }.toSet() == setOf(104, 105) }

        // Work 105 plays at once: the player gets a VideoInfo whose workId is 105.
        row(recycler, adapter.data.indexOfFirst { it.workId == 105 }).performClick()
        val player = started()!!
        assertEquals(VRX5WebPlayerActivity::class.java.name, player.component!!.className)
        assertEquals(105, (player.getSerializableExtra("videoInfo") as VideoInfo).workId)

        // 104 is for yearly members: the work's detail is asked, and the pay dialog answers
        val dialogs = ShadowDialog.getShownDialogs().size
        row(recycler, adapter.data.indexOfFirst { it.workId == 104 }).performClick()
        TestServer.await { ShadowDialog.getShownDialogs().drop(dialogs).any { it is BuyDialog2 && it.isShowing } }
        // Nothing is started and the screen stays open: the pay dialog is the whole answer.
        assertNull(started())
        assertFalse(search.isFinishing)

        // a work paid in points only, which the user has none of: 去充值 opens the charge screen
        synchronized(server) { server.store.getAsJsonArray("works").add(com.google.gson.JsonParser.parseString("""{"workId": 7450,
            "userId": 3, "title": "积分专享", "vrType": 0, "category": 10, "price": 50, "payType": 2, "buyExpireDays": 7,
            "canShare": 0, "coverImg": "", "videoUrl": "", "createDate": "2020-01-01 10:00:00"}""")) }
        // The work added above (payType 2, price 50) is the only match for its own title.
        search.findViewById<EditText>(R.id.etSearch).setText("积分专享")
        TestServer.await { adapter.data.map { it.workId } == listOf(7450) }
        row(recycler, 0).performClick()
        TestServer.await { ShadowDialog.getLatestDialog() is ScoreCoinTipDialog }
        // Confirming the tip dialog opens ChargeActivity.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvConfirm).performClick()
        assertEquals(ChargeActivity::class.java.name, started()!!.component!!.className)

        // tvCancel finishes the search screen.
        search.findViewById<View>(R.id.tvCancel).performClick()
        assertTrue(search.isFinishing)
    }
}
