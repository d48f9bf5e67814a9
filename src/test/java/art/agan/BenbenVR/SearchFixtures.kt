package art.agan.BenbenVR

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import art.agan.BenbenVR.main.MainActivity
import art.agan.BenbenVR.search.fragment.SearchFragment
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * The search tests' pages and data: the search tab hosted in MainActivity's container (until the main
 * tabs join it), the screens it opens, and 25 users and 25 works that sort first (most fans, most plays)
 * so that paging is seen, taken out of the store again after each test.
 */
object SearchFixtures {
    val server = TestServer.server
    private val opened = mutableListOf<ActivityController<*>>()

    fun addPagingRows() = synchronized(server) {
        if (server.user(7301) != null) return
        for (n in 1..25) {
            add("users", """{"id": ${7300 + n}, "userId": ${7300 + n}, "nickName": "翻页用户${"%02d".format(n)}",
                "avatarUrl": "", "beautyId": "73${"%02d".format(n)}", "type": 2, "fansCnt": ${100000 + n},
                "followCnt": 0, "likeCnt": 0, "balance": 0, "score": 0, "vipLevel": 0}""")
            add("works", """{"workId": ${7400 + n}, "userId": 7301, "title": "翻页作品${"%02d".format(n)}",
                "intro": "", "vrType": 0, "category": 0, "price": 0, "payType": 0, "buyExpireDays": 0, "canShare": 0,
                "coverImg": "", "videoUrl": "https://api.example/video/${7400 + n}.mp4", "playCnt": ${100000 + n},
                "likeCnt": 0, "commentCnt": 0, "createDate": "2020-01-01 10:00:00"}""")
        }
    }

    fun removePagingRows() = synchronized(server) {
        remove("users") { it.get("id").asInt in 7301..7325 }
        remove("works") { it.get("workId").asInt in 7401..7425 }
        remove("follows") { it.get("toUserId").asInt in 7301..7325 }
    }

    private fun add(table: String, json: String) = synchronized(server) {
        server.store.getAsJsonArray(table).add(JsonParser.parseString(json).asJsonObject)
    }

    private fun remove(table: String, which: (JsonObject) -> Boolean) = synchronized(server) {
        val array = server.store.getAsJsonArray(table) ?: return
        (array.size() - 1 downTo 0).filter { which(array[it].asJsonObject) }.forEach { array.remove(it) }
    }

    fun rows(table: String): List<JsonObject> = synchronized(server) { server.store.getAsJsonArray(table)?.map { it.asJsonObject } ?: listOf() }

    /** MainActivity with the search tab in its container. */
    fun searchTab(): Pair<MainActivity, SearchFragment> {
        val main = start(MainActivity::class.java, Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java))
        val tab = SearchFragment()
        main.supportFragmentManager.beginTransaction().replace(R.id.container, tab).commitNow()
        ModelFixtures.frames()
        return main to tab
    }

    /** MainActivity with [fragment] in its container. */
    fun hosted(fragment: Fragment): MainActivity {
        val main = start(MainActivity::class.java, Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java))
        main.supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commitNow()
        ModelFixtures.frames()
        return main
    }

    /** Starts the screen [intent] names, as the app started it. */
    fun <T : Activity> start(type: Class<T>, intent: Intent): T {
        val controller = Robolectric.buildActivity(type, intent).setup()
        opened.add(controller)
        return controller.get()
    }

    /** The screen the app started last. */
    fun started(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    fun closePages() {
        opened.reversed().forEach { it.pause().stop().destroy() }
        opened.clear()
    }

    inline fun <reified F : Fragment> child(fragments: List<Fragment>): F = fragments.filterIsInstance<F>().first()

    /** The row at [position] of [recycler], laid out. */
    fun row(recycler: RecyclerView, position: Int): View {
        ModelFixtures.frames()
        recycler.scrollToPosition(position)
        ModelFixtures.frames()
        return recycler.findViewHolderForAdapterPosition(position)!!.itemView
    }
}
