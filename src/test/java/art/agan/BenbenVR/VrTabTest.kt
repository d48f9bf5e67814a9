/*
 * Runs the VR tab inside a real MainActivity against the server's JSON store, as a viewer would:
 * logged in, tapping tabs, swiping pages, and tapping row buttons, dialogs and the share panel.
 * vrTab adds a viewer row, issues a token and saves the session before the activity is built, then
 * swaps VrMainFragment into the container; every later helper reaches views through that
 * fragment's child fragments. waitFor advances the main looper clock in 50 ms steps so posted
 * delays and network answers run, and store reads go through rows under the server's lock.
 * tearDown removes viewer rows and works from 9000 up.
 */
package art.agan.BenbenVR

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.storage.UserSession
import app.storage.WatchShareState
import art.agan.BenbenVR.comment.CommentPopup
import art.agan.BenbenVR.detail.activity.ModelDetailActivity
import art.agan.BenbenVR.main.MainActivity
import art.agan.BenbenVR.main.adapter.VideoAdapter
import art.agan.BenbenVR.member.MemeberCenterActivity
import art.agan.BenbenVR.model.SearchUserInfo
import art.agan.BenbenVR.model.UserInfo
import art.agan.BenbenVR.model.VideoInfo
import art.agan.BenbenVR.search.adapter.SearchUserAdapter
import art.agan.BenbenVR.report.activity.ReportActivity
import art.agan.BenbenVR.video.activity.VRX5WebPlayerActivity
import art.agan.BenbenVR.view.ShareModelPanel
import art.agan.BenbenVR.vr.adapter.VideoListAdapter
import art.agan.BenbenVR.vr.fragment.FindVideoGridFragment
import art.agan.BenbenVR.vr.fragment.VrMainFragment
import art.agan.BenbenVR.vr.fragment.VrVideoListFragment
import com.android.base.tools.PrefsUtils
import com.android.base.tools.SpUtils
import com.flyco.tablayout.SlidingTabLayout
import com.google.gson.JsonObject
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * The VR tab (VrMainFragment in MainActivity's container, as the app joins them until the bottom bar
 * comes): follow and recommend feeds, the discover grid, and what a work offers, against the server
 * stand-in. Each test has its own viewer (ids 60..70, added to the store); works 9001.. are added
 * where a test needs more than the seed holds, and everything added is taken out afterwards.
 */
@RunWith(RobolectricTestRunner::class)
class VrTabTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = TestServer.server
    /**
     * Kept so tearDown can pause, stop and destroy the activity; it stays null if a test fails
     * before vrTab.
     */
    private var controller: ActivityController<MainActivity>? = null
    /**
     * The token vrTab issued; the teen-mode test waits for the session's token to differ from it.
     */
    private var loginToken = ""

    @Before
    fun setUp() {
        WatchShareState.reset()
        // TAG_AppDirty is present at the start of each test; the teen-mode test removes it to get
        // the hint, and confirming the hint writes it again.
        SpUtils.put(app, "TAG_AppDirty", true)
        // the tab bar's server notice would cover the tab this test hosts in its place
        synchronized(server) { server.store.add("alerts", com.google.gson.JsonArray()) }
    }

    @After
    fun tearDown() {
        // The ?. chain skips the lifecycle calls when no activity was built.
        controller?.pause()?.stop()?.destroy()
        for (table in listOf("follows", "likes", "collects", "shares", "blocks", "purchases")) {
            // Drops every row of a viewer in 60..70 or of a work from 9000 up; the has check is
            // needed because follows rows carry toUserId, not workId.
            rows(table).filter { it["userId"].asInt in VIEWERS || (it.has("workId") && it["workId"].asInt >= 9000) }
                .forEach { server.store.getAsJsonArray(table).remove(it) }
        }
        // Works and viewer users go last, after the rows that point at them.
        rows("works").filter { it["workId"].asInt >= 9000 }.forEach { server.store.getAsJsonArray("works").remove(it) }
        rows("users").filter { it["id"].asInt in VIEWERS }.forEach { server.store.getAsJsonArray("users").remove(it) }
    }

    // ---- the app as the user reaches it ----

    /** Logs [userId] in (a new viewer in the store) and opens the VR tab in MainActivity. */
    private fun vrTab(userId: Int): Pair<MainActivity, VrMainFragment> {
        server.store.getAsJsonArray("users").add(JsonObject().apply {
            addProperty("id", userId); addProperty("userId", userId); addProperty("nickName", "观众$userId")
            addProperty("type", 0)
        })
        // The viewer row is in the store before the token naming that user is issued.
        loginToken = server.issueToken(userId)
        UserSession.saveUserInfo(app, UserInfo().apply { id = userId; nickName = "观众$userId"; avatarUrl = "" }, loginToken)
        controller = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup()
        val main = controller!!.get()
        val vr = VrMainFragment()
        // commitNow attaches the fragment at once; settle then gives it 100 ms of looper time for
        // its first requests.
        main.supportFragmentManager.beginTransaction().replace(R.id.container, vr).commitNow()
        settle()
        return Pair(main, vr)
    }

    /** Taps the tab at [index] (关注, 推荐, 发现). */
    private fun tab(vr: VrMainFragment, index: Int) {
        val tabs = vr.requireView().findViewById<SlidingTabLayout>(R.id.tabLayout).getChildAt(0) as ViewGroup
        // The first child of SlidingTabLayout holds the tab views in order; 500 ms of looper time
        // lets the switch settle.
        tabs.getChildAt(index).performClick()
        settle(500)
    }

    /**
     * Each feed fragment carries its tab index in its arguments; first throws if that page has not
     * been created.
     */
    private fun list(vr: VrMainFragment, index: Int) = vr.childFragmentManager.fragments
        .filterIsInstance<VrVideoListFragment>().first { it.requireArguments().getInt("index") == index }

    private fun feed(list: VrVideoListFragment) = list.requireView().findViewById<RecyclerView>(R.id.recyclerView)

    /**
     * Work ids in adapter order, for example listOf(103, 102, 101) for model 2's follow feed.
     */
    private fun works(list: VrVideoListFragment) =
        (feed(list).adapter as VideoListAdapter).data.map { it.simpleWork.workId }

    /** Swipes the feed to the page at [position]. */
    private fun page(list: VrVideoListFragment, position: Int) {
        feed(list).smoothScrollToPosition(position)
        // Waits until the target row is bound and scrolling has stopped, so the taps that follow
        // hit a laid-out row.
        waitFor { feed(list).findViewHolderForAdapterPosition(position) != null && feed(list).scrollState == RecyclerView.SCROLL_STATE_IDLE }
    }

    /** Taps the view [id] of the feed's row at [position]. */
    private fun tap(list: VrVideoListFragment, position: Int, id: Int) {
        // The !! throws when the row is not bound, which is why tests page to a row before tapping
        // past position 0.
        feed(list).findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(id).performClick()
    }

    private fun row(list: VrVideoListFragment, position: Int) =
        feed(list).findViewHolderForAdapterPosition(position)!!.itemView

    private fun grid(vr: VrMainFragment) = vr.childFragmentManager.fragments.filterIsInstance<FindVideoGridFragment>().first()

    private fun gridWorks(vr: VrMainFragment) = (grid(vr).requireView().findViewById<RecyclerView>(R.id.videoRecyclerView)
        .adapter as VideoAdapter).data.map { it.simpleWork.workId }

    /** The dialog on screen that holds the view [id] (not the request's progress dialog). */
    private fun dialogWith(id: Int): Dialog {
        var dialog: Dialog? = null
        waitFor {
            // lastOrNull picks the most recent showing dialog that holds the view, so a newer
            // confirm dialog wins over an older one.
            dialog = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(id) != null }
            dialog != null
        }
        return dialog!!
    }

    /** Waits for a new toast saying [text]. */
    private fun toast(text: String, shownBefore: Int) {
        // shownBefore is the count taken before the action, so an older toast with the same text
        // cannot end the wait.
        waitFor { ShadowToast.shownToastCount() > shownBefore && ShadowToast.getTextOfLatestToast() == text }
    }

    /** The activity [main] was asked to start last. */
    private fun started(main: MainActivity): Intent {
        // Peeking waits without consuming; nextStartedActivity then removes the intent, so the
        // next call sees the following start.
        waitFor { shadowOf(main).peekNextStartedActivity() != null }
        return shadowOf(main).nextStartedActivity
    }

    /** Runs the main looper, its clock going on, until [done] holds (at most 30 s of real time). */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (true) {
            // Each round moves the looper clock 50 ms, so posted delays elapse in looper time
            // while real time passes only by the sleep.
            settle(50)
            if (done()) return
            // The 30 s limit is measured on the wall clock, not on the looper's.
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(5)
        }
    }

    private fun settle(ms: Long = 100) {
        // Runs every task due within ms of looper time and advances its clock; the default is 100
        // ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    }

    // ---- the server store ----

    /** A copy of the store's [table], taken while the server (which answers on its own thread) is not writing it. */
    private fun rows(table: String): List<JsonObject> =
        synchronized(server) { server.store.getAsJsonArray(table)?.map { it.asJsonObject } ?: emptyList() }

    /**
     * True when the table has a row linking userId to workId.
     */
    private fun has(table: String, userId: Int, workId: Int) =
        rows(table).any { it["userId"].asInt == userId && it["workId"].asInt == workId }

    private fun follows(userId: Int, toUserId: Int) =
        rows("follows").any { it["userId"].asInt == userId && it["toUserId"].asInt == toUserId }

    /** Adds [count] VR works of model [userId], newer than every seeded one; the last is the newest. */
    private fun addWorks(userId: Int, count: Int, first: Int = 9001, set: JsonObject.() -> Unit = {}) {
        for (k in 0 until count) {
            // The defaults make a free VR work (price 0, payType 0); set runs last, so it can
            // override any of them, as the share test does.
            server.store.getAsJsonArray("works").add(JsonObject().apply {
                addProperty("workId", first + k); addProperty("userId", userId); addProperty("title", "新作品${first + k}")
                addProperty("intro", ""); addProperty("vrType", 1); addProperty("category", 0); addProperty("price", 0)
                addProperty("payType", 0); addProperty("buyExpireDays", 0); addProperty("canShare", 0)
                addProperty("shareExpireDays", 0); addProperty("coverImg", ""); addProperty("duration", 60)
                addProperty("videoUrl", "https://api.example/video/${first + k}.mp4")
                // Dates in 2099 put added works after every seeded one, with minutes and seconds
                // taken from the offset above 9000: 9001 gives 00:00:01 and 9061 gives 00:01:01.
                addProperty("createDate", "2099-01-01 00:%02d:%02d".format((first + k - 9000) / 60, (first + k - 9000) % 60))
                addProperty("playCnt", 0); addProperty("transCnt", 0); addProperty("likeCnt", 0)
                addProperty("collectCnt", 0); addProperty("commentCnt", 0)
                set()
            })
        }
    }

    // ---- the jobs ----

    @Test
    fun openingTheTabLoadsTheConfigRefreshesTheTokenAndShowsTheTeenModeHintUntilConfirmed() {
        // Without TAG_AppDirty the tab shows the teen-mode hint.
        PrefsUtils.prefs(app).edit().remove("TAG_AppDirty").commit()
        val (_, vr) = vrTab(60)
        val hint = dialogWith(R.id.tvOpenNonAge)
        // The session token changes from the one vrTab issued once the refresh answers.
        waitFor { UserSession.getToken(app) != loginToken }
        hint.findViewById<View>(R.id.tvOk).performClick()
        assertTrue(SpUtils.contains(app, "TAG_AppDirty"))
        // Three child fragments after confirming, one per tab.
        assertEquals(3, vr.childFragmentManager.fragments.size)
    }

    @Test
    fun followFeedShowsFollowedModelsWorksOnePerPageAndRefreshes() {
        // Viewer 61 follows model 2 before the tab opens, so the first load already has her works.
        server.store.getAsJsonArray("follows").add(JsonObject().apply { addProperty("userId", 61); addProperty("toUserId", 2) })
        val (_, vr) = vrTab(61)
        val follow = list(vr, 0)
        waitFor { works(follow).isNotEmpty() }
        // Only model 2's works, newest first.
        assertEquals(listOf(103, 102, 101), works(follow))
        assertTrue((feed(follow).adapter as VideoListAdapter).data.all { it.modelInfo.userId == 2 })
        // A single child that fills the recycler's height: the feed shows one work per page.
        assertEquals(1, feed(follow).childCount)
        assertEquals(feed(follow).height, feed(follow).getChildAt(0).height)
        assertEquals("模特安娜", row(follow, 0).findViewById<TextView>(R.id.tv_model_name).text.toString())

        // the model posts a work; tapping 关注 again reloads the feed
        addWorks(2, 1)
        // Tapping the current tab reloads the feed; 9001 is newer than every seeded work, so it
        // comes first.
        tab(vr, 0)
        waitFor { works(follow).firstOrNull() == 9001 }
        assertEquals(listOf(9001, 103, 102, 101), works(follow))
    }

    @Test
    fun emptyFollowFeedShowsSuggestedUsersAndFollowingOneFillsIt() {
        // Viewer 62 follows nobody, so the follow feed shows vr_no_data and a list of suggested
        // users.
        val (_, vr) = vrTab(62)
        val follow = list(vr, 0)
        val noData = follow.requireView().findViewById<View>(R.id.vr_no_data)
        val users = follow.requireView().findViewById<RecyclerView>(R.id.rv_list)
        waitFor { users.adapter != null && users.adapter!!.itemCount > 0 }
        assertEquals(View.VISIBLE, noData.visibility)
        val suggested = (users.adapter as SearchUserAdapter).data.map { (it as SearchUserInfo).simpleUser.userId }
        // Users 2, 3, 5 and 6, in no fixed order.
        assertEquals(setOf(2, 3, 5, 6), suggested.toSet())

        // + 关注 on 星光传媒 (5): the feed shows its work
        settle()
        // The row is found by user id because the order is not fixed.
        val position = suggested.indexOf(5)
        users.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.btnFocus).performClick()
        // Following 5 fills the feed with its only work, 108, and hides the empty view.
        waitFor { works(follow) == listOf(108) }
        assertTrue(follows(62, 5))
        assertEquals(View.GONE, noData.visibility)

        // unfollowing from the work empties the feed again
        tap(follow, 0, R.id.focus_iv)
        waitFor { noData.visibility == View.VISIBLE }
        assertFalse(follows(62, 5))
    }

    @Test
    fun recommendFeedShowsRecommendedWorksLoadsMoreOnScrollAndRefreshes() {
        // Works 9001..9022 from model 5 give the recommend feed more than a page; the first 20 are
        // 9022 down to 9003.
        addWorks(5, 22)
        val (_, vr) = vrTab(63)
        tab(vr, 1)
        val recommend = list(vr, 1)
        waitFor { works(recommend).size == 20 }
        assertEquals((9022 downTo 9003).toList(), works(recommend))
        assertEquals(1, feed(recommend).childCount)

        // fewer than five pages left: the next page is appended
        page(recommend, 16)
        waitFor { works(recommend).size == 27 }
        assertEquals(listOf(9002, 9001, 104, 103, 102, 101, 108), works(recommend).drop(20))

        // tapping 推荐 again reloads from the first page
        addWorks(5, 1, 9023)
        tab(vr, 1)
        waitFor { works(recommend).firstOrNull() == 9023 }
        assertEquals(20, works(recommend).size)
    }

    @Test
    fun discoverGridHasTwoColumnsRefreshesLoadsMoreAndSearches() {
        // 22 works by model 6 give the grid a second page: 20 rows at first, then 27 distinct rows
        // after load more.
        addWorks(6, 22)
        val (_, vr) = vrTab(64)
        tab(vr, 2)
        val search = vr.requireView().findViewById<EditText>(R.id.etSearch)
        assertEquals(View.VISIBLE, search.visibility)
        val grid = grid(vr)
        val recycler = grid.requireView().findViewById<RecyclerView>(R.id.videoRecyclerView)
        waitFor { gridWorks(vr).size == 20 }
        assertEquals(2, (recycler.layoutManager as StaggeredGridLayoutManager).spanCount)

        // load more
        grid.getRefreshLayout().autoLoadMore()
        waitFor { gridWorks(vr).size == 27 }
        assertEquals(27, gridWorks(vr).toSet().size)

        // pull to refresh: back to the first page, with a new work
        addWorks(6, 1, 9023)
        // A second of looper time passes before autoRefresh; assertTrue checks that a refresh
        // actually started.
        settle(1000)
        assertTrue(grid.getRefreshLayout().autoRefresh())
        // Back to one page of 20, now including 9023.
        waitFor { gridWorks(vr).size == 20 && 9023 in gridWorks(vr) }

        // search by keyword
        search.setText("舞蹈")
        // The search runs on the IME search action; only 104 matches 舞蹈.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitFor { gridWorks(vr) == listOf(104) }
        assertEquals("雪山舞蹈VR", recycler.findViewHolderForAdapterPosition(0)!!.itemView
            .findViewById<TextView>(R.id.tv_title).text.toString())
        // a keyword with no match empties the grid
        search.setText("无此作品")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitFor { gridWorks(vr).isEmpty() }
    }

    @Test
    fun likeAndCollectToggleOnTheFeedAndLikeOnTheGrid() {
        // Work 104 tops viewer 65's recommend feed; its counts are read from the server, so the
        // test holds whatever the seed says.
        val (_, vr) = vrTab(65)
        tab(vr, 1)
        val recommend = list(vr, 1)
        waitFor { works(recommend).isNotEmpty() }
        assertEquals(104, works(recommend)[0])
        val likes = server.work(104)["likeCnt"].asInt
        fun likeCount() = row(recommend, 0).findViewById<TextView>(R.id.tvHasLikeCount).text.toString()
        assertEquals("$likes", likeCount())

        // Two taps on fl_like like and then unlike; each wait needs both the store row and the
        // shown count, likes + 1 and then likes.
        tap(recommend, 0, R.id.fl_like)
        waitFor { has("likes", 65, 104) && likeCount() == "${likes + 1}" }
        assertEquals(R.mipmap.ic_unzan_selecten,
            shadowOf(row(recommend, 0).findViewById<ImageView>(R.id.iv_unzan).drawable).createdFromResId)
        tap(recommend, 0, R.id.fl_like)
        waitFor { !has("likes", 65, 104) && likeCount() == "$likes" }

        fun collectCount() = row(recommend, 0).findViewById<TextView>(R.id.tv_collection).text.toString()
        val collects = server.work(104)["collectCnt"].asInt
        // Collect works the same way, and its first tap also shows the toast checked below.
        tap(recommend, 0, R.id.ly_collection)
        waitFor { has("collects", 65, 104) && collectCount() == "${collects + 1}" }
        assertEquals("已收藏，你可在个人中心查看", ShadowToast.getTextOfLatestToast())
        tap(recommend, 0, R.id.ly_collection)
        waitFor { !has("collects", 65, 104) && collectCount() == "$collects" }

        // the discover grid's heart
        tab(vr, 2)
        waitFor { gridWorks(vr).isNotEmpty() }
        val first = gridWorks(vr)[0]
        fun heart() = grid(vr).requireView().findViewById<RecyclerView>(R.id.videoRecyclerView)
            .findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.lav_like)
        fun liked() = (grid(vr).requireView().findViewById<RecyclerView>(R.id.videoRecyclerView).adapter as VideoAdapter).data[0].hasLike
        // The heart sets hasLike on the first grid work to 1 and then back to 0; the second of
        // looper time between taps keeps them apart.
        heart().performClick()
        waitFor { has("likes", 65, first) && liked() == 1 }
        settle(1000)
        heart().performClick()
        waitFor { !has("likes", 65, first) && liked() == 0 }
    }

    @Test
    fun followToggleUpdatesTheRecommendFeedAndTheFollowFeed() {
        val (_, vr) = vrTab(66)
        val follow = list(vr, 0)
        // Viewer 66 follows nobody, so the follow feed starts empty.
        waitFor { follow.requireView().findViewById<View>(R.id.vr_no_data).visibility == View.VISIBLE }
        tab(vr, 1)
        val recommend = list(vr, 1)
        waitFor { works(recommend).isNotEmpty() }
        assertEquals(104, works(recommend)[0]) // by 模特小雨 (3)
        fun focusIcon() = shadowOf(row(recommend, 0).findViewById<ImageView>(R.id.focus_iv).drawable).createdFromResId
        // Before following, the icon is focus_selected; after following, it is focus_unselect.
        assertEquals(R.mipmap.focus_selected, focusIcon())

        tap(recommend, 0, R.id.focus_iv)
        waitFor { follows(66, 3) && focusIcon() == R.mipmap.focus_unselect }

        // the follow feed reloads when it is shown again
        tab(vr, 0)
        waitFor { works(follow) == listOf(104) }
        assertEquals(View.GONE, follow.requireView().findViewById<View>(R.id.vr_no_data).visibility)

        tab(vr, 1)
        // Tapping again on the same row unfollows and brings the first icon back.
        tap(recommend, 0, R.id.focus_iv)
        waitFor { !follows(66, 3) && focusIcon() == R.mipmap.focus_selected }
    }

    @Test
    fun authorPageAndCommentsOpenFromAWork() {
        addWorks(5, 1) // free, newest: first in the feed
        val (main, vr) = vrTab(67)
        tab(vr, 1)
        val recommend = list(vr, 1)
        // Six works: 9001 plus the five seeded ones.
        waitFor { works(recommend).size == 6 }

        // head_img opens the author page of model 5, the owner of 9001.
        tap(recommend, 0, R.id.head_img)
        val author = started(main)
        assertEquals(ModelDetailActivity::class.java.name, author.component!!.className)
        assertEquals(5, author.getIntExtra("userId", 0))

        // comments of a work the viewer may watch
        tap(recommend, 0, R.id.ivComment)
        var popup: CommentPopup? = null
        waitFor {
            // CommentPopup is found as a view inside a showing dialog's window, searched through
            // every descendant with views.
            popup = ShadowDialog.getShownDialogs().filter { it.isShowing }.flatMap { views(it.window!!.decorView) }.filterIsInstance<CommentPopup>().firstOrNull()
            popup != null
        }
        popup!!.dismiss()

        // none for a work the viewer has not unlocked (104: yearly members)
        page(recommend, 1)
        // Row 1 is 104, which answers with the toast instead of the popup.
        tap(recommend, 1, R.id.ivComment)
        waitFor { ShadowToast.getTextOfLatestToast() == "没有评论权限，观看后再来吧！" }
    }

    @Test
    fun playFollowsThePaywall() {
        val (main, vr) = vrTab(68)
        tab(vr, 1)
        val recommend = list(vr, 1)
        waitFor { works(recommend).isNotEmpty() }
        // Viewer 68 starts with a balance of 0.
        assertEquals(listOf(104, 103, 102, 101, 108), works(recommend))

        // 104, yearly members only, free of charge: the member centre, yearly plans only
        tap(recommend, 0, R.id.iv_play)
        dialogWith(R.id.tvConfirm).findViewById<View>(R.id.tvConfirm).performClick()
        val yearly = started(main)
        assertEquals(MemeberCenterActivity::class.java.name, yearly.component!!.className)
        // canOnlyBuyId travels as a string: "10" here and "0" for 103 below.
        assertEquals("10", yearly.getStringExtra("canOnlyBuyId"))

        // 103, monthly members or 20 coins: the member centre, monthly plans; declined, the coin price
        page(recommend, 1)
        tap(recommend, 1, R.id.iv_play)
        dialogWith(R.id.tvConfirm).findViewById<View>(R.id.tvConfirm).performClick()
        assertEquals("0", started(main).getStringExtra("canOnlyBuyId"))
        tap(recommend, 1, R.id.iv_play)
        dialogWith(R.id.tvCancel).findViewById<View>(R.id.tvCancel).performClick()
        // Counted just before confirming, so only the failure toast that follows can end the wait.
        var toasts = ShadowToast.shownToastCount()
        dialogWith(R.id.tvConfirm).findViewById<View>(R.id.tvConfirm).performClick() // buy for coins, with none
        toast("购买失败", toasts)
        // A failed purchase stores no purchases row.
        assertFalse(has("purchases", 68, 103))

        // 102, 30 coins: refused without coins, bought and played with them
        page(recommend, 2)
        tap(recommend, 2, R.id.iv_play)
        toasts = ShadowToast.shownToastCount()
        dialogWith(R.id.tvConfirm).findViewById<View>(R.id.tvConfirm).performClick()
        toast("购买失败", toasts)
        // A failed purchase starts nothing.
        assertNull(shadowOf(main).peekNextStartedActivity())
        // The credit is 30, the price of 102; after buying, the balance is 0 + 30 − 30 = 0 and a
        // purchases row exists.
        server.credit(68, 30)
        tap(recommend, 2, R.id.iv_play)
        dialogWith(R.id.tvConfirm).findViewById<View>(R.id.tvConfirm).performClick()
        val player = started(main)
        assertEquals(VRX5WebPlayerActivity::class.java.name, player.component!!.className)
        assertEquals(102, (player.getSerializableExtra("videoInfo") as VideoInfo).workId)
        assertTrue(has("purchases", 68, 102))
        assertEquals(0, server.user(68)["balance"].asInt)

        // 101, free: plays at once
        page(recommend, 3)
        // 101 is free: no dialog comes up, and the player starts at once with its VideoInfo.
        tap(recommend, 3, R.id.iv_play)
        assertEquals(101, (started(main).getSerializableExtra("videoInfo") as VideoInfo).simpleWork.workId)
    }

    @Test
    fun shareSheetRecordsTheShareAndShareToWatchUnlocksTheWork() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // 9001 gets category 10, sharing allowed and a one-day share expiry; as the newest work it
        // tops the feed.
        addWorks(5, 1) { addProperty("category", 10); addProperty("canShare", 1); addProperty("shareExpireDays", 1) }
        val (main, vr) = vrTab(69)
        tab(vr, 1)
        val recommend = list(vr, 1)
        waitFor { works(recommend).isNotEmpty() }
        assertEquals(9001, works(recommend)[0])
        val panel = main.findViewById<ShareModelPanel>(R.id.shareModelPanel)

        // the share button opens the share sheet; sharing to WeChat is recorded
        tap(recommend, 0, R.id.rl_right)
        waitFor { panel.visibility == View.VISIBLE }
        panel.findViewById<View>(R.id.share_panel_wechat).performClick()
        // A plain share stores a shares row with channel "1" and isForWatch 0, sets the watch
        // index to −1 and starts nothing.
        waitFor { rows("shares").any { it["userId"].asInt == 69 } && WatchShareState.getWatchIndex() == -1 }
        val shared = rows("shares").single { it["userId"].asInt == 69 }
        assertEquals(9001, shared["workId"].asInt)
        assertEquals("1", shared["channel"].asString)
        assertEquals(0, shared["isForWatch"].asInt)
        assertNull(shadowOf(main).peekNextStartedActivity())

        // play: share to watch; once the share is recorded the work plays
        tap(recommend, 0, R.id.iv_play)
        // tvShare on the play dialog opens the same panel; sharing from it starts the player for
        // 9001 and stores a row with isForWatch 1.
        dialogWith(R.id.tvShare).findViewById<View>(R.id.tvShare).performClick()
        waitFor { panel.visibility == View.VISIBLE }
        panel.findViewById<View>(R.id.share_panel_wechat).performClick()
        val player = started(main)
        assertEquals(VRX5WebPlayerActivity::class.java.name, player.component!!.className)
        assertEquals(9001, (player.getSerializableExtra("videoInfo") as VideoInfo).workId)
        assertTrue(rows("shares").any { it["userId"].asInt == 69 && it["isForWatch"].asInt == 1 })
    }

    @Test
    fun notInterestedAndBlacklistFromTheShareSheetRemoveWorksAndReportOpensTheReportScreen() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val (main, vr) = vrTab(70)
        tab(vr, 1)
        val recommend = list(vr, 1)
        waitFor { works(recommend).isNotEmpty() }
        assertEquals(listOf(104, 103, 102, 101, 108), works(recommend))
        val panel = main.findViewById<ShareModelPanel>(R.id.shareModelPanel)

        tap(recommend, 0, R.id.rl_right)
        waitFor { panel.visibility == View.VISIBLE }
        // share_panel_reduce on 104 removes it from the feed, leaving 103, 102, 101 and 108.
        panel.findViewById<View>(R.id.share_panel_reduce).performClick()
        waitFor { works(recommend) == listOf(103, 102, 101, 108) }

        // 举报 opens the report screen for the work
        tap(recommend, 0, R.id.rl_right)
        waitFor { panel.visibility == View.VISIBLE }
        // Report on the new first row opens ReportActivity with workId 103.
        panel.findViewById<View>(R.id.share_panel_report).performClick()
        val report = started(main)
        assertEquals(ReportActivity::class.java.name, report.component!!.className)
        assertEquals(103, report.getIntExtra("workId", 0))

        // blacklisting 模特安娜 (2) removes all her works
        tap(recommend, 0, R.id.rl_right)
        waitFor { panel.visibility == View.VISIBLE }
        // Blacklisting 103's model takes 103, 102 and 101 out of the feed, leaving only 108.
        panel.findViewById<View>(R.id.share_panel_black).performClick()
        waitFor { works(recommend) == listOf(108) }
        assertEquals("已经加入黑名单", ShadowToast.getTextOfLatestToast())
    }

    /**
     * The view and all of its descendants, depth first, each parent before its children.
     */
    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    companion object {
        // The viewer ids the tests pass to vrTab; tearDown deletes the rows of every one of them.
        private val VIEWERS = 60..70
    }
}
