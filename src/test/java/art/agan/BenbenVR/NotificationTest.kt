/*
 * Checks that NotificationHelper posts a notification whose title, text and channel come from its
 * NotificationConfig, and that ProgressNotification builds an indeterminate progress notification.
 */
package art.agan.BenbenVR

import android.app.NotificationManager
import android.content.Context
import art.agan.BenbenVR.util.notification.NotificationConfig
import art.agan.BenbenVR.util.notification.NotificationHelper
import art.agan.BenbenVR.util.notification.ProgressNotification
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationTest {

    @Test
    fun postsTheNotificationBuiltFromItsConfig() {
        val app = RuntimeEnvironment.getApplication()
        val helper = NotificationHelper.getInstance(app)
        helper.sendNotification("MsgNotice#聊天消息", NotificationConfig("小林", "你好").setChannelId("channel_chat"))
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The posted notification is found under the id getNotifyId gives for the key used when
        // sending, so the lookup works only if both map that key to the same id.
        val posted = shadowOf(manager).getNotification(helper.getNotifyId("MsgNotice#聊天消息"))
        assertEquals("小林", shadowOf(posted).contentTitle)
        assertEquals("你好", shadowOf(posted).contentText)
        assertEquals("channel_chat", posted.channelId)

        // a progress of unknown length builds without a percentage
        val waiting = ProgressNotification(NotificationConfig("更新", "下载中")).setIndeterminate(true).build(app)
        // An indeterminate progress shows no percentage, and the shadow reports it through
        // isIndeterminate.
        assertTrue(shadowOf(waiting).isIndeterminate)
    }
}
