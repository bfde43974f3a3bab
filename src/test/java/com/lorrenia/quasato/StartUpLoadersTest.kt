package com.lorrenia.quasato

import android.os.Looper
import com.lorrenia.quasato.common.state.ApplicationLoader
import com.lorrenia.quasato.common.state.FirebasePerfStateLoader
import com.lorrenia.quasato.common.state.ThreadStateLoader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import com.bumptech.glide.request.target.ViewTarget
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartUpLoadersTest {
    companion object {
        /**
         * Glide's view-target tag id may be set once per process; the test JVM creates the
         * Application for every test, so the mark an earlier test left is cleared first.
         */
        @JvmStatic
        @BeforeClass
        fun clearGlideTagId() {
            ViewTarget::class.java.getDeclaredField("isTagUsedAtLeastOnce").apply { isAccessible = true }.set(null, false)
        }
    }

    @Test
    fun applicationRunsTheLoadersInPriorityOrderAndEachCompletes() {
        val loaders = QuasaToApplication.loaders
        assertEquals(listOf(ApplicationLoader::class.java, FirebasePerfStateLoader::class.java, ThreadStateLoader::class.java), loaders.map { it.javaClass })
        // ApplicationLoader completes after its deferred work, on a worker thread.
        for (i in 0 until 250) {
            shadowOf(Looper.getMainLooper()).idle()
            if (loaders.all { it.isCompleted }) break
            Thread.sleep(20)
        }
        assertTrue(loaders.all { it.isCompleted })
    }
}
