/*
 * Drives the me tab's works lists, the collections page and the model page's works tabs under
 * Robolectric against the in-process TestServer, seeding its JSON store before each page opens.
 * Each test logs in through PayAccounts and seeds works, purchases or collects rows with work and
 * add. It then opens a page and waits with TestServer.await until an adapter reaches an expected
 * count before tapping rows. row and rowOf scroll before reading a row so that a view holder
 * exists, and played takes the player intent a tap started. Every direct read or write of
 * server.store here happens inside synchronized(server).
 */
package art.agan.BenbenVR

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.widget.TextView
import app.storage.UserSession
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import art.agan.BenbenVR.detail.activity.ModelDetailActivity
import art.agan.BenbenVR.detail.fragment.VideoListFragment
import art.agan.BenbenVR.me.fragment.MeFragment
import art.agan.BenbenVR.me.fragment.MineVrVideoFragment
import art.agan.BenbenVR.me.fragment.MyCinemaFragment
import art.agan.BenbenVR.me.fragment.MyVideoFragment
import art.agan.BenbenVR.model.VideoInfo
import art.agan.BenbenVR.model.event.DeleteCollItemEvent
import art.agan.BenbenVR.model.event.DeleteLocalVideoEvent
import art.agan.BenbenVR.model.event.RefreshMyBuyVideoEvent
import art.agan.BenbenVR.user.activity.MineCollectionActivity
import art.agan.BenbenVR.user.activity.ServiceCenterActivity
import art.agan.BenbenVR.user.fragment.NorFragment
import art.agan.BenbenVR.user.fragment.VrFragment
import art.agan.BenbenVR.util.VideoCache
import art.agan.BenbenVR.video.activity.VRX5WebPlayerActivity
import art.agan.BenbenVR.view.ShareModelPanel
import art.agan.BenbenVR.view.dialog.AuthorDialog
import art.agan.BenbenVR.view.dialog.BuyDialog2
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.eightbitlab.rxbus.Bus
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/** The works lists of the me tab (own works with the drafts tile, bought works, VR works), collections, and the model page's works tabs. */
@RunWith(RobolectricTestRunner::class)
class MeWorksTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The server object doubles as the lock that add, collected and the store reads in the tests
     * take before touching server.store.
     */
    private val server = TestServer.server

    /**
     * Parses json into one object and appends it to the store array named table. If the table is
     * absent, getAsJsonArray gives null and the elvis branch creates the array with this row as
     * its only element. Gson's JsonArray.add keeps the instance it is given, so the returned
     * object is the stored row itself, and later addProperty calls on it (as with canShare) change
     * what the server reads.
     */
    private fun add(table: String, json: String): JsonObject {
        val row = JsonParser.parseString(json).asJsonObject
        synchronized(server) { server.store.getAsJsonArray(table)?.add(row) ?: server.store.add(table, com.google.gson.JsonArray().apply { add(row) }) }
        return row
    }

    /**
     * Seeds a works row owned by userId; the defaults give a vrType 1, price 0 work with
     * buyExpireDays 7. The day is spliced after a fixed 0, so only 1 to 9 give a valid day; lists
     * order by it, newest first, so day 2 sits above day 1.
     */
    private fun work(workId: Int, userId: Int, title: String, vrType: Int = 1, category: Int = 0, price: Int = 0, day: Int = 1) =
        add("works", """{"workId": $workId, "userId": $userId, "title": "$title", "vrType": $vrType, "category": $category,
            "price": $price, "payType": 0, "buyExpireDays": 7, "canShare": 0, "shareExpireDays": 0, "coverImg": "",
            "videoUrl": "https://api.example/video/$workId.mp4", "playCnt": 0, "likeCnt": 0, "commentCnt": 0,
            "createDate": "2024-06-0$day 10:00:00"}""")

    /**
     * Formats now plus daysFromNow in the store's yyyy-MM-dd HH:mm:ss form. date(5) is five days
     * ahead and date(-3) three days gone, which the purchases below use as live and expired ends.
     */
    private fun date(daysFromNow: Long) = LocalDateTime.now().plusDays(daysFromNow).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))

    /** The me tab as the app hosts it (in MainActivity's container until the tab bar joins it), on its tab [tab]. */
    private fun meTab(tab: Int = 0): MeFragment {
        val me = MeFixtures.meTab()
        // The page index is 0 for own works, 1 for bought works and 2 for VR works, as the tests
        // use it with MyVideoFragment, MyCinemaFragment and MineVrVideoFragment.
        me.requireView().findViewById<ViewPager>(R.id.mViewPager).currentItem = tab
        TestServer.later() // the lists' refresh animations
        return me
    }

    /**
     * single() throws unless exactly one attached child fragment has type T, so a test fails at
     * once if the pager has not created that page.
     */
    private inline fun <reified T : Fragment> child(me: Fragment) = me.childFragmentManager.fragments.filterIsInstance<T>().single()

    /**
     * Defaults to videoRecyclerView; the collection tab NorFragment keeps its list under
     * recyclerView and must pass that id.
     */
    private fun list(fragment: Fragment, id: Int = R.id.videoRecyclerView) = fragment.requireView().findViewById<RecyclerView>(id)

    /**
     * Scrolls so that the position gets laid out, then waits until a holder is bound for it. The
     * returned view belongs to whatever holder is bound at that moment, so a row should be fetched
     * again after the list scrolls or changes.
     */
    private fun row(list: RecyclerView, position: Int): View {
        list.scrollToPosition(position)
        TestServer.await { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * map is eager, so every position is bound through row in turn, scrolling the list to its end
     * even when the match is first. first then throws NoSuchElementException when no tvTitle
     * equals title.
     */
    private fun rowOf(list: RecyclerView, title: String): View =
        (0 until list.adapter!!.itemCount).map { row(list, it) }.first { it.findViewById<TextView>(R.id.tvTitle).text == title }

    /** The work the player was started with, once [from] started it. */
    private fun played(from: Activity): Int {
        // peek leaves the intent queued, so waiting does not consume it; nextStartedActivity then
        // removes it, so a second call sees only a later start.
        TestServer.await { shadowOf(from).peekNextStartedActivity() != null }
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(VRX5WebPlayerActivity::class.java.name, intent.component!!.className)
        // The player gets the whole VideoInfo as a Serializable extra named videoInfo; only its
        // workId is compared.
        return (intent.getSerializableExtra("videoInfo") as VideoInfo).workId
    }

    /**
     * Searches only the most recent dialog, so it must run after the dialog holding id is showing;
     * otherwise the null result fails the non-null return type with an exception.
     */
    private fun dialogView(id: Int): View = ShadowDialog.getLatestDialog().findViewById(id)

    /** Lets the requests an event started come back and their replies be taken. */
    private fun settle() {
        // A fixed half second rather than an await, because the callers then check that a count
        // did not change, and there is no condition that would signal a finished reload.
        Thread.sleep(500)
        TestServer.later()
    }

    /** The page's view made again with the fragment kept, as a pager does for a page out of its reach. */
    private fun newView(fragment: Fragment) {
        // detach drops the fragment's view but keeps the instance, and attach builds a new view.
        // Callers must look the list up again through list(fragment) afterwards, as the tests do.
        // commitNow makes both steps finish before this returns.
        fragment.parentFragmentManager.beginTransaction().detach(fragment).commitNow()
        fragment.parentFragmentManager.beginTransaction().attach(fragment).commitNow()
    }

    /** A stale session, so that the next request fails; then [leave] closes the page before the failure comes back. */
    private fun failAfterLeaving(start: () -> Unit, leave: () -> Unit) {
        // Only the token changes, so the request still goes out for the logged-in user and comes
        // back with the token error.
        UserSession.updateToken(app, "stale")
        start()
        leave()
        // start and leave run back to back on the test thread, so the page is already removed when
        // the reply is handled. The test passes only if the failure toast still shows.
        TestServer.await { ShadowToast.getTextOfLatestToast() == "token is out of date" }
    }

    @Test
    fun myWorksShowTheDraftsTileAndAWorkIsDeletedByLongPress() {
        val id = PayAccounts.login("作者")
        work(9101, id, "我的作品一", vrType = 0, day = 1)
        work(9102, id, "我的作品二", vrType = 0, day = 2)
        // The vrType 1 work is seeded too, yet the own-works list reaches only 3 rows below (the
        // tile plus two works), so it stays out of this list.
        work(9103, id, "我的VR作品", vrType = 1, day = 3)
        // A real 8 by 8 PNG in the cache directory gives the draft a cover file that exists on
        // disk.
        val cover = File(app.cacheDir, "draft.png").apply {
            outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        val draft = VideoInfo().apply { simpleWork = VideoInfo.SimpleWorkBean(cover.path) }
        // The key joins TAG_LocalDraftVideo and the user id. The same object is stored twice, so
        // the tile's count of 2 follows the list length, not distinct drafts.
        VideoCache.saveVideos("TAG_LocalDraftVideo$id", arrayListOf(draft, draft))

        val works = list(child<MyVideoFragment>(meTab(0)))
        // 3 = the drafts tile at position 0 plus the two vrType 0 works.
        TestServer.await { works.adapter?.itemCount == 3 }
        assertEquals("草稿箱\n2个作品", row(works, 0).findViewById<TextView>(R.id.tvDraft).text.toString())
        assertEquals("我的作品二", row(works, 1).findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals("我的作品一", row(works, 2).findViewById<TextView>(R.id.tvTitle).text.toString())
        row(works, 2).performClick()
        // The cast relies on the list's context being the hosting Activity, whose started intents
        // played inspects.
        assertEquals(9101, played(works.context as Activity))

        // The long press opens a confirmation dialog; its positive button sends the delete.
        row(works, 1).performLongClick()
        dialogView(R.id.btn_pos).performClick()
        TestServer.await { ShadowToast.getTextOfLatestToast() == "删除成功" }
        // The server row is gone before the list is awaited to drop from 3 to 2. Position 1 then
        // holds the remaining work, because the drafts tile stays at 0.
        assertNull(server.work(9102))
        TestServer.await { works.adapter?.itemCount == 2 }
        assertEquals("我的作品一", row(works, 1).findViewById<TextView>(R.id.tvTitle).text.toString())
    }

    @Test
    fun myWorksReloadOnceAnEventAfterANewViewAndBoughtWorksFailingAfterTheTabCloses() {
        val id = PayAccounts.login("换页的作者")
        work(9151, id, "换页作品一", vrType = 0, day = 1)
        work(9152, id, "换页作品二", vrType = 0, day = 2)
        val me = meTab(0)
        val mine = child<MyVideoFragment>(me)
        TestServer.await { list(mine).adapter?.itemCount == 2 }
        // The rebuilt view loads on its own and must reach 2 again before the event is sent, so
        // the check below starts from a full list.
        newView(mine)
        TestServer.await { list(mine).adapter?.itemCount == 2 }
        // The event arrives after the view was rebuilt; after settle the list must still hold
        // exactly the 2 works, neither emptied nor doubled.
        Bus.send(DeleteLocalVideoEvent())
        settle()
        assertEquals(2, list(mine).adapter!!.itemCount)

        // The bought-works reload starts with a stale token, then the whole me tab is removed from
        // its manager before the failure returns.
        failAfterLeaving({ Bus.send(RefreshMyBuyVideoEvent()) }) { me.parentFragmentManager.beginTransaction().remove(me).commitNow() }
    }

    @Test
    fun boughtWorksShowTheirExpiryAndAnExpiredOneIsRemovedOrRenewedThroughThePaywall() {
        // newUser makes a second account to own the works. login runs last, so the buyer is the
        // session user and owns the purchases below.
        val model = PayAccounts.newUser("卖家").get("id").asInt
        val id = PayAccounts.login("买家")
        work(9111, model, "在期作品", category = 10, price = 30)
        work(9112, model, "过期作品甲", category = 10, price = 30)
        work(9113, model, "过期作品乙", category = 10, price = 30)
        // Purchase ids are 9110 plus the index, giving 9110, 9111 and 9112. The first purchase
        // ends in five days and the other two ended three days ago; all start with removed 0.
        listOf(9111 to date(5), 9112 to date(-3), 9113 to date(-3)).forEachIndexed { n, (workId, end) ->
            add("purchases", """{"id": ${9110 + n}, "userId": $id, "workId": $workId, "price": 30,
                "createDate": "2024-06-01 10:00:00", "expireDate": "$end", "removed": 0}""")
        }
        val bought = list(child<MyCinemaFragment>(meTab(1)))
        TestServer.await { bought.adapter?.itemCount == 3 }
        // A live purchase shows its days left as a bare number, 5 for date(5); an expired one
        // shows the expired text instead.
        assertEquals("5", rowOf(bought, "在期作品").findViewById<TextView>(R.id.tvValidity).text.toString())
        assertEquals("已过期", rowOf(bought, "过期作品甲").findViewById<TextView>(R.id.tvValidity).text.toString())
        val host = bought.context as Activity

        rowOf(bought, "在期作品").performClick()
        assertEquals(9111, played(host))

        // removing an expired work: the expiry dialog, then a confirmation
        rowOf(bought, "过期作品甲").performClick()
        // The tap first shows an expiry dialog. Waiting for its tvRemove view keeps dialogView
        // from reading an older dialog.
        TestServer.await { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tvRemove) != null }
        dialogView(R.id.tvRemove).performClick()
        // tvRemove opens a second, confirming dialog, whose positive button sends the removal.
        dialogView(R.id.btn_pos).performClick()
        TestServer.await { ShadowToast.getTextOfLatestToast() == "移除成功" }
        TestServer.later()
        TestServer.await { bought.adapter?.itemCount == 2 }
        // Removal marks the purchase row with removed 1 rather than deleting it, so the row is
        // read back from the purchases table.
        assertEquals(1, synchronized(server) { server.store.getAsJsonArray("purchases").map { it.asJsonObject }
            .first { it["workId"].asInt == 9112 }["removed"].asInt })

        // renewing goes through the paywall: without coins it is refused and nothing plays
        fun renew() {
            // Each call starts from a fresh tap on the row, because the first attempt's dialogs
            // are gone by the second. tvRenew leads on to the paywall, whose tvConfirm tries the
            // purchase.
            rowOf(bought, "过期作品乙").performClick()
            TestServer.await { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tvRenew) != null }
            dialogView(R.id.tvRenew).performClick()
            dialogView(R.id.tvConfirm).performClick()
        }
        renew()
        // Before any credit the 30 price cannot be paid, so the failure toast shows and no
        // activity is queued on host.
        TestServer.await { ShadowToast.getTextOfLatestToast() == "购买失败" }
        assertNull(shadowOf(host).peekNextStartedActivity())
        // Crediting exactly the price, 30, is enough for the second attempt to start the player.
        server.credit(id, 30)
        renew()
        assertEquals(9113, played(host))
        TestServer.later()
        // After renewal the cell reads 7, the buyExpireDays every seeded work carries.
        TestServer.await { rowOf(bought, "过期作品乙").findViewById<TextView>(R.id.tvValidity).text == "7" }
    }

    @Test
    fun vrWorksListTheUsersVrWorksAndPlay() {
        val id = PayAccounts.login("VR作者")
        work(9121, id, "免费VR", day = 1)
        work(9122, id, "普通视频", vrType = 0, day = 2)
        // Only the vrType 1 work is listed, hence a count of 1; the vrType 0 one stays out.
        val vr = child<MineVrVideoFragment>(meTab(2))
        val works = list(vr)
        TestServer.await { works.adapter?.itemCount == 1 }
        // A price 0 work gets the free-work text in its validity cell. isShown also requires every
        // ancestor to be visible.
        assertEquals("免费视频无分成", rowOf(works, "免费VR").findViewById<TextView>(R.id.tvValidity).text.toString())
        assertTrue(rowOf(works, "免费VR").findViewById<TextView>(R.id.tvValidity).isShown)
        rowOf(works, "免费VR").performClick()
        assertEquals(9121, played(vr.requireActivity()))

        // tvInvitation on the VR page opens ServiceCenterActivity.
        vr.requireView().findViewById<View>(R.id.tvInvitation).performClick()
        assertEquals(ServiceCenterActivity::class.java.name, shadowOf(vr.requireActivity()).nextStartedActivity.component!!.className)
    }

    @Test
    fun collectionsListNormalAndVrWorksPlayAndUncollectByLongPress() {
        val model = PayAccounts.newUser("被收藏的模特").get("id").asInt
        val id = PayAccounts.login("收藏者")
        work(9131, model, "收藏的视频", vrType = 0)
        work(9132, model, "收藏的VR")
        work(9133, model, "收费的视频", vrType = 0, category = 10, price = 30)
        listOf(9131, 9132, 9133).forEach { add("collects", """{"userId": $id, "workId": $it, "createDate": "2024-06-02 10:00:00"}""") }
        // Reads the logged-in user's collected work ids in store order under the server lock, so
        // it reflects removals made by the app.
        fun collected() = synchronized(server) { server.store.getAsJsonArray("collects").map { it.asJsonObject }
            .filter { it["userId"].asInt == id }.map { it["workId"].asInt } }

        val me = meTab()
        // The collections page is reached by tapping tvCollection; the started intent is then
        // launched through TestServer.open.
        me.requireView().findViewById<View>(R.id.tvCollection).performClick()
        val intent = shadowOf(me.requireActivity()).nextStartedActivity
        assertEquals(MineCollectionActivity::class.java.name, intent.component!!.className)
        val page = TestServer.open<MineCollectionActivity>(intent)
        TestServer.later()

        val normal = page.supportFragmentManager.fragments.filterIsInstance<NorFragment>().single()
        val normalList = list(normal, R.id.recyclerView)
        // The normal tab gets the two vrType 0 works; the vrType 1 one belongs to the VR tab.
        TestServer.await { normalList.adapter?.itemCount == 2 }
        rowOf(normalList, "收藏的视频").performClick()
        assertEquals(9131, played(page))
        // a work not yet paid for asks to pay, as on the VR tab
        rowOf(normalList, "收费的视频").performClick()
        // A paid work not yet bought shows BuyDialog2 instead of starting the player.
        TestServer.await { ShadowDialog.getLatestDialog() is BuyDialog2 }
        assertNull(shadowOf(page).peekNextStartedActivity())
        rowOf(normalList, "收费的视频").performLongClick()
        dialogView(R.id.btn_pos).performClick()
        // Uncollecting the paid work leaves one row, with the success toast.
        TestServer.await { ShadowToast.getTextOfLatestToast() == "取消收藏成功" && normalList.adapter?.itemCount == 1 }
        rowOf(normalList, "收藏的视频").performLongClick()
        dialogView(R.id.btn_pos).performClick()
        // Only the VR work remains collected, so each long press removed exactly its own collects
        // row.
        TestServer.await { collected() == listOf(9132) }
        // An emptied list shows llNoData.
        TestServer.await { normalList.adapter?.itemCount == 0 && normal.requireView().findViewById<View>(R.id.llNoData).visibility == View.VISIBLE }

        // Selecting page 1 of the pager brings up the VR tab, whose VrFragment holds the single VR
        // collection.
        page.findViewById<ViewPager>(R.id.mViewPager).currentItem = 1
        TestServer.later()
        val vr = page.supportFragmentManager.fragments.filterIsInstance<VrFragment>().single()
        val vrList = list(vr)
        TestServer.await { vrList.adapter?.itemCount == 1 }
        row(vrList, 0).performClick()
        assertEquals(9132, played(page))
        row(vrList, 0).performLongClick()
        dialogView(R.id.btn_pos).performClick()
        TestServer.await { collected().isEmpty() && vrList.adapter?.itemCount == 0 }
    }

    @Test
    fun collectionsShowALaterListAndTheVrTabOutlivesItsView() {
        val id = PayAccounts.login("后收藏者")
        val model = PayAccounts.newUser("后收藏的模特").get("id").asInt
        fun collect(workId: Int) = add("collects", """{"userId": $id, "workId": $workId, "createDate": "2024-06-02 10:00:00"}""")
        work(9162, model, "先收藏的VR")
        // Only 9162 is collected now. 9161 is seeded but collected after the normal tab has shown
        // its empty state, so the first load finds nothing for that tab.
        collect(9162)
        work(9161, model, "后收藏的视频", vrType = 0)
        val page = TestServer.open<MineCollectionActivity>(Intent(app, MineCollectionActivity::class.java))
        TestServer.later()
        val normal = page.supportFragmentManager.fragments.filterIsInstance<NorFragment>().single()
        val noData = normal.requireView().findViewById<View>(R.id.llNoData)
        TestServer.await { noData.visibility == View.VISIBLE }
        collect(9161)
        // autoRefresh reloads from the store; the row collected since makes the list 1 and hides
        // llNoData.
        normal.requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        TestServer.later()
        TestServer.await { list(normal, R.id.recyclerView).adapter?.itemCount == 1 }
        assertEquals(View.GONE, noData.visibility)

        page.findViewById<ViewPager>(R.id.mViewPager).currentItem = 1
        TestServer.later()
        val vr = page.supportFragmentManager.fragments.filterIsInstance<VrFragment>().single()
        TestServer.await { list(vr).adapter?.itemCount == 1 }
        // The VR tab's view is rebuilt with the fragment kept. After its own refresh and settle, a
        // DeleteCollItemEvent must leave the single row in place.
        newView(vr)
        TestServer.later() // the new view's refresh
        settle()
        Bus.send(DeleteCollItemEvent())
        settle()
        assertEquals(1, list(vr).adapter!!.itemCount)

        // Only the VR fragment is removed, while a reload that will fail is still on its way.
        failAfterLeaving({ Bus.send(DeleteCollItemEvent()) }) { page.supportFragmentManager.beginTransaction().remove(vr).commitNow() }
    }

    @Test
    fun collectedWorksSharedToWatchFromEitherTabAreRecordedAndThenPlay() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val model = PayAccounts.newUser("分享看的模特").get("id").asInt
        val id = PayAccounts.login("分享看的人")
        // addProperty edits the stored row, since add returns the instance held in the store;
        // canShare 1 is what makes the share-to-watch dialog appear for these works.
        work(9141, model, "分享看普通片", vrType = 0, category = 10).addProperty("canShare", 1)
        work(9142, model, "分享看VR片", category = 10).addProperty("canShare", 1)
        listOf(9141, 9142).forEach { add("collects", """{"userId": $id, "workId": $it, "createDate": "2024-06-02 10:00:00"}""") }
        val me = meTab()
        me.requireView().findViewById<View>(R.id.tvCollection).performClick()
        val page = MeFixtures.next<MineCollectionActivity>(me.requireActivity())
        TestServer.later()
        val panel = page.findViewById<ShareModelPanel>(R.id.shareModelPanel)

        /** Taps [row], shares its work [workId] to WeChat from the share-to-watch dialog; the share is recorded and the work plays. */
        fun shareToWatch(row: View, workId: Int, title: String) {
            row.performClick()
            // The tap shows an AuthorDialog for this work, checked by its tvTitle.
            TestServer.await { (ShadowDialog.getLatestDialog() as? AuthorDialog)?.isShowing == true }
            assertEquals(title, (dialogView(R.id.tvTitle) as TextView).text.toString())
            dialogView(R.id.tvShare).performClick()
            // tvShare shows the collection page's own ShareModelPanel.
            assertEquals(View.VISIBLE, panel.visibility)
            panel.findViewById<View>(R.id.share_panel_wechat).performClick()
            repeat(3) { TestServer.later() } // recorded three seconds after the share starts
            assertEquals(workId, played(page))
            // The store must hold a shares row for this user and work with isForWatch 1.
            assertTrue(synchronized(server) { server.store.getAsJsonArray("shares").map { it.asJsonObject }
                .any { it["userId"].asInt == id && it["workId"].asInt == workId && it["isForWatch"].asInt == 1 } })
        }
        val normalList = list(page.supportFragmentManager.fragments.filterIsInstance<NorFragment>().single(), R.id.recyclerView)
        TestServer.await { normalList.adapter?.itemCount == 1 }
        // One helper serves both tabs: the normal list holds only 9141 and the VR list only 9142.
        shareToWatch(row(normalList, 0), 9141, "分享看普通片")
        page.findViewById<ViewPager>(R.id.mViewPager).currentItem = 1
        TestServer.later()
        val vrList = list(page.supportFragmentManager.fragments.filterIsInstance<VrFragment>().single())
        TestServer.await { vrList.adapter?.itemCount == 1 }
        shareToWatch(row(vrList, 0), 9142, "分享看VR片")
    }

    @Test
    fun theModelPageKeepsItsVrGridAndAddsTheVideoAndAllWorksTabs() {
        val model = PayAccounts.newUser("有作品的模特").get("id").asInt
        PayAccounts.login("来访者")
        work(9141, model, "模特的VR", day = 1)
        work(9142, model, "模特的视频", vrType = 0, day = 2)
        val page = TestServer.open<ModelDetailActivity>(Intent(app, ModelDetailActivity::class.java).putExtra("userId", model))
        val vrGrid = page.findViewById<RecyclerView>(R.id.videoRecyclerView)
        // The page's own VR grid lists only the vrType 1 work.
        TestServer.await { vrGrid.adapter?.itemCount == 1 }

        // The video tab hides the VR block and creates a VideoListFragment holding only the vrType
        // 0 work.
        page.findViewById<View>(R.id.tvTabVideo).performClick()
        assertEquals(View.GONE, page.findViewById<View>(R.id.layoutVrWorks).visibility)
        val videos = page.supportFragmentManager.fragments.filterIsInstance<VideoListFragment>().single()
        TestServer.await { list(videos).adapter?.itemCount == 1 }
        assertEquals("模特的视频", row(list(videos), 0).findViewById<TextView>(R.id.tvTitle).text.toString())

        page.findViewById<View>(R.id.tvTabAll).performClick()
        // The all tab adds a second VideoListFragment, picked as the one that is not videos; it
        // lists both works. The video tab's fragment is hidden, not removed.
        val all = page.supportFragmentManager.fragments.filterIsInstance<VideoListFragment>().first { it != videos }
        TestServer.await { list(all).adapter?.itemCount == 2 }
        assertTrue(videos.isHidden)

        page.findViewById<View>(R.id.tvTabVr).performClick()
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.layoutVrWorks).visibility)
        // Back on the VR tab the VR block is visible again and flWorks is not shown.
        assertFalse(page.findViewById<View>(R.id.flWorks).isShown)
    }
}
