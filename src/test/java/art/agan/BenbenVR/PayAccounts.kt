package art.agan.BenbenVR

import android.os.Looper
import android.os.SystemClock
import app.storage.UserSession
import art.agan.BenbenVR.model.UserInfo
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Users of the pay tests: each test gets one of its own in the shared server's store, logged in on the app. */
object PayAccounts {
    private val server get() = TestServer.server
    private var alipayClock = 0L

    /**
     * Moves the clock on before an Alipay payment, past the last one of this run, as a device's clock runs on (here
     * each test starts it again near 0): the SDK takes a pay within seconds of the one before for a repeated request.
     */
    fun clockForAlipay() {
        alipayClock = maxOf(alipayClock, SystemClock.elapsedRealtime()) + 10_000
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(alipayClock - SystemClock.elapsedRealtime()))
    }

    private fun table(name: String): JsonArray = synchronized(server) {
        server.store.getAsJsonArray(name) ?: JsonArray().also { server.store.add(name, it) }
    }

    private fun nextId(name: String, key: String) = table(name).maxOfOrNull { it.asJsonObject.get(key).asInt }?.plus(1) ?: 1

    /** A new user (no coins, no points, no membership), registered with [inviteCode] if given. */
    fun newUser(nickName: String, inviteCode: String? = null): JsonObject = synchronized(server) {
        val id = nextId("users", "id")
        JsonObject().apply {
            addProperty("id", id); addProperty("userId", id); addProperty("nickName", nickName)
            addProperty("mobile", "1370000" + (1000 + id)); addProperty("beautyId", (700000 + id).toString())
            addProperty("avatarUrl", ""); addProperty("vipLevel", 0); addProperty("balance", 0); addProperty("score", 0)
            addProperty("createDate", "2024-05-0${id % 9 + 1} 10:00:00")
            inviteCode?.let { addProperty("inviteCode", it) }
            table("users").add(this)
        }
    }

    /** A new user logged in on the app. */
    fun login(nickName: String): Int {
        val user = newUser(nickName)
        val id = user.get("id").asInt
        val info = UserInfo().apply { this.id = id; this.nickName = nickName; beautyId = user.get("beautyId").asString }
        UserSession.saveUserInfo(RuntimeEnvironment.getApplication(), info, server.issueToken(id))
        return id
    }

    /** An order of the user for the pay item, paid by the pay platform's notice (channel 1 WeChat, 2 Alipay). */
    fun paidOrder(userId: Int, productId: Int, channel: Int) {
        val outTradeNo = synchronized(server) {
            val id = nextId("orders", "id")
            val cash = table("payItems").map { it.asJsonObject }.first { it.get("productId").asInt == productId }.get("cashAmount").asInt
            "T$id".also {
                table("orders").add(JsonObject().apply {
                    addProperty("id", id); addProperty("outTradeNo", it); addProperty("userId", userId)
                    addProperty("productId", productId); addProperty("channel", channel); addProperty("cashAmount", cash)
                    addProperty("status", 0); addProperty("createDate", "2024-05-01 10:00:00")
                })
            }
        }
        server.notifyPaid(outTradeNo)
    }

    /** The user's orders, paid or not, oldest first. */
    fun orders(userId: Int): List<JsonObject> = synchronized(server) {
        table("orders").map { it.asJsonObject }.filter { it.get("userId").asInt == userId }
    }
}
