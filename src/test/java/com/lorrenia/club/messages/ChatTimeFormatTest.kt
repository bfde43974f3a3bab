/*
 * Checks that formatMessageStart writes the month and day without padding and the minutes with two
 * digits. For example, March 5 at 14:05 gives text starting with "3/5 " and ending with " 14:05".
 */
package com.lorrenia.club.messages

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class ChatTimeFormatTest {

    @Test
    fun messageStartShowsMinutesWithTwoDigits() {
        val at = Calendar.getInstance().apply { set(2026, Calendar.MARCH, 5, 14, 5, 0) }.timeInMillis
        val text = formatMessageStart(RuntimeEnvironment.getApplication(), at)
        assertTrue(text, text.startsWith("3/5 ") && text.endsWith(" 14:05"))
    }
}
