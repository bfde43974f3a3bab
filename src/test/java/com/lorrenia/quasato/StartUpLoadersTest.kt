package com.lorrenia.quasato

import android.os.Looper
import com.lorrenia.quasato.common.state.FirebasePerfStateLoader
import com.lorrenia.quasato.common.state.ThreadStateLoader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartUpLoadersTest {

    @Test
    fun applicationRunsTheLoadersInPriorityOrderAndEachCompletes() {
        val loaders = QuasaToApplication.loaders
        assertEquals(listOf(FirebasePerfStateLoader::class.java, ThreadStateLoader::class.java), loaders.map { it.javaClass })
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(loaders.all { it.isCompleted })
    }
}
