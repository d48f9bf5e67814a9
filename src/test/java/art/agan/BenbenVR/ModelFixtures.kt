package art.agan.BenbenVR

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.storage.UserSession
import art.agan.BenbenVR.detail.activity.ModelDetailActivity
import art.agan.BenbenVR.detail.adapter.GridVideoAdapter
import art.agan.BenbenVR.model.UserInfo
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * The back office's part in the tests of the model page, the player and the comments: users and works of
 * their own in the server stand-in's store (so that the seed stays as other tests expect it), a login,
 * and the few look-ups the tests repeat.
 */
object ModelFixtures {
    val server = TestServer.server

    /** A VR model (id 402) with works for each way the paywall answers, and comments on the free one. */
    val model: Int get() = synchronized(server) { if (server.work(4021) == null) addModel(); 402 }

    private fun addModel() {
        user(402, "模特测试", """"type": 2, "city": "南京", "area": "鼓楼区"""")
        // workId, category, price, payType, canShare
        listOf(listOf(4021, 0, 0, 0, 0), listOf(4022, 10, 30, 0, 1), listOf(4023, 10, 30, 2, 1),
            listOf(4024, 2, 0, 0, 0), listOf(4025, 1, 0, 0, 0), listOf(4026, 0, 0, 0, 0)).forEachIndexed { n, (id, category, price, payType, share) ->
            add("works", """{"workId": $id, "userId": 402, "title": "测试作品$id", "vrType": 1, "category": $category,
                "price": $price, "payType": $payType, "buyExpireDays": 7, "canShare": $share, "shareExpireDays": 1,
                "coverImg": "", "videoUrl": "https://api.example/video/$id.mp4", "playCnt": 0, "likeCnt": 0,
                "commentCnt": 0, "createDate": "2024-04-0${n + 1} 10:00:00"}""")
        }
        // 12 main comments by user 4 on the free work (the newest, 4112, has 7 replies by the model)
        for (n in 1..12) add("comments", """{"commentId": ${4100 + n}, "workId": 4021, "userId": 4, "mainId": 0,
            "content": "评论$n", "likeCnt": 0, "createDate": "2024-04-10 10:${10 + n}:00"}""")
        for (n in 1..7) add("comments", """{"commentId": ${4200 + n}, "workId": 4021, "userId": 402, "mainId": 4112,
            "content": "回复$n", "likeCnt": 0, "createDate": "2024-04-10 11:0$n:00"}""")
        server.work(4021).addProperty("commentCnt", 19)
        add("comments", """{"commentId": 4301, "workId": 4026, "userId": 4, "mainId": 0, "content": "别人的评论",
            "likeCnt": 0, "createDate": "2024-04-11 10:00:00"}""")
        server.work(4026).addProperty("commentCnt", 1)
    }

    fun user(id: Int, nickName: String, extra: String = "", vipLevel: Int = 0): JsonObject {
        server.user(id)?.let { return it }
        val more = if (extra.isEmpty()) "" else ", $extra"
        return add("users", """{"id": $id, "userId": $id, "nickName": "$nickName", "avatarUrl": "", "fansCnt": 0,
            "followCnt": 0, "likeCnt": 0, "balance": 0, "score": 0, "vipLevel": $vipLevel,
            "vipExpireDate": "${if (vipLevel > 0) "2099-01-01 00:00:00" else ""}"$more}""")
    }

    /** Logs [id] in on the device, as a login would leave it. */
    fun login(id: Int, vipLevel: Int = 0) {
        val user = user(id, "观众$id", vipLevel = vipLevel)
        UserSession.saveUserInfo(RuntimeEnvironment.getApplication(),
            UserInfo().apply { this.id = id; nickName = user.get("nickName").asString }, server.issueToken(id))
    }

    fun add(table: String, json: String): JsonObject {
        val row = JsonParser.parseString(json).asJsonObject
        synchronized(server) { server.store.getAsJsonArray(table).add(row) }
        return row
    }

    private val opened = mutableListOf<ActivityController<*>>()

    /** The model's page as its callers open it: open(ModelDetailActivity, "userId" to Int). */
    fun modelPage(userId: Int, withWorks: Boolean = true): ModelDetailActivity {
        val app = RuntimeEnvironment.getApplication()
        val controller = Robolectric.buildActivity(ModelDetailActivity::class.java,
            Intent(app, ModelDetailActivity::class.java).putExtra("userId", userId)).setup()
        opened.add(controller)
        val page = controller.get()
        TestServer.await { page.findViewById<TextView>(R.id.tvNickName)!!.text.isNotEmpty() && (!withWorks || works(page).itemCount > 0) }
        return page
    }

    /** Closes the pages a test opened, so that they leave the event bus. */
    fun closePages() {
        opened.forEach { it.pause().stop().destroy() }
        opened.clear()
    }

    /** Runs the frames that lay out what changed. */
    fun frames() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    fun works(page: Activity) = page.findViewById<RecyclerView>(R.id.videoRecyclerView)!!.adapter as GridVideoAdapter

    /**
     * Taps the work in the model's grid and waits for what the paywall answers: the dialog it shows, or the
     * intent of the screen it starts.
     */
    fun tapWork(page: Activity, workId: Int): Any {
        val dialogs = ShadowDialog.getShownDialogs().size
        val recycler = page.findViewById<RecyclerView>(R.id.videoRecyclerView)!!
        frames()
        val position = works(page).data.indexOfFirst { it.workId == workId }
        recycler.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        var answer: Any? = null
        TestServer.await {
            answer = shadowOf(page).nextStartedActivity
                ?: ShadowDialog.getShownDialogs().drop(dialogs).lastOrNull { it !is ProgressDialog && it.isShowing }
            answer != null
        }
        return answer!!
    }

    fun findText(root: View, text: String): View? {
        if (root is TextView && root.text.toString() == text) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) findText(root.getChildAt(i), text)?.let { return it }
        return null
    }
}
