/*
 * Checks that with quiet hours on, a push that arrives at night is stored but not shown, and that
 * a later pass outside quiet hours shows it. Local time is controlled by swapping the JVM default
 * time zone for one in which it is now the wanted hour. Pushes go in through PushStubServer, then
 * the main looper runs while the test polls the push repository and the shadow notification
 * manager. The abandon reason is searched for in both the log and the pending analytics events.
 */
package com.lorrenia.quasato.push

import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import com.lorrenia.framework.log.AnalyticsTracker
import com.lorrenia.quasato.push.db.PushMessageRepository
import com.lorrenia.quasato.user.UserPrefs
import com.lorrenia.stubserver.push.PushStubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.time.Duration
import java.util.Calendar
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class PushQuietHoursTest {
    private val zone = TimeZone.getDefault()

    @After
    fun restoreZone() = TimeZone.setDefault(zone)

    /** A zone in which it is now [hour] o'clock. */
    private fun zoneAtHour(hour: Int): TimeZone {
        // Example: UTC hour 20 and wanted hour 23 give (23-20+24)%24 = 3, so GMT+3; UTC hour 2 and
        // wanted hour 23 give 21, which is above 12, becomes -3, and gives GMT-3. The offset
        // therefore stays within -11 to +12.
        val utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY)
        var offset = (hour - utcHour + 24) % 24
        if (offset > 12) offset -= 24
        return TimeZone.getTimeZone(String.format("GMT%+d", offset))
    }

    /**
     * The push id, unique id and local id all come from id; the target defaults to 42, the user
     * the test logs in as.
     */
    private fun push(id: Int, title: String, target: String = "42") =
        """{"push_id":"p$id","unique_id":"u$id","local_push_id":$id,"target_user_id":"$target","type":"message","media_type":0,"title":"$title","text":"hello"}"""

    private fun shownTitles(): List<String?> {
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Titles are read back from each notification's extras under "android.title", the key
        // Notification.EXTRA_TITLE uses.
        return shadowOf(manager).allNotifications.map { it.extras.getCharSequence("android.title")?.toString() }
    }

    private fun runFor(ms: Long, until: () -> Boolean = { false }) {
        val end = System.currentTimeMillis() + ms
        while (!until() && System.currentTimeMillis() < end) {
            // idleFor moves the looper clock on by 100 ms each round so that delayed tasks come
            // due, and the sleep lets background work run in real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    @Test
    fun aPushInQuietHoursIsHeldAndOneOutsideIsShown() {
        val app = RuntimeEnvironment.getApplication()
        UserPrefs.currentUserId = "42"
        UserPrefs.oauthToken = "session"
        UserPrefs.isOpenNightNotAt = true

        TimeZone.setDefault(zoneAtHour(23))
        PushStubServer.deliver(app, push(1, "night"))
        // another user's push is kept (a repeat is known) but never shown to this user
        PushStubServer.deliver(app, push(3, "Not for you", "9999"))
        // Waits until both pushes are stored, then runs one more second so that any showing that
        // would happen has time to.
        runFor(2000) { PushMessageRepository.queryAll().size == 2 }
        runFor(1000)
        assertEquals(setOf("u1", "u3"), PushMessageRepository.queryAll().map { it.uniqueId() }.toSet())
        assertTrue(shownTitles().isEmpty())
        // dropped from this pass for quiet hours (reason 2), not deleted
        val events = ShadowLog.getLogs().map { it.msg } + AnalyticsTracker.getInstance().pending().map { it.toString() }
        assertTrue(events.any { "push_abandon" in it && "unique_id=u1" in it && "reason=2" in it })

        TimeZone.setDefault(zoneAtHour(12))
        PushStubServer.deliver(app, push(2, "noon"))
        runFor(10_000) { shownTitles().size == 2 }
        // the pass after quiet hours shows the held push too, and both leave the store
        assertEquals(setOf("night", "noon"), shownTitles().toSet())
        // u3 stays because it targets user 9999 and is never shown to user 42; only the pushes
        // that were shown leave the store.
        assertEquals(listOf("u3"), PushMessageRepository.queryAll().map { it.uniqueId() })
    }
}
