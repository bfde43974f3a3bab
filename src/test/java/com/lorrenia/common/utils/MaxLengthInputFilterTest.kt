/*
 * Checks MaxLengthInputFilter with a limit of 5 against a field holding "abc" with the cursor at
 * its end. Input that fits is kept, and longer input is cut to the space left. A full field takes
 * nothing and reports the limit to the listener.
 */
package com.lorrenia.common.utils

import android.text.SpannedString
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MaxLengthInputFilterTest {
    @Test
    fun cutsInputAtLimitAndReportsAFullField() {
        var reached = -1
        val filter = MaxLengthInputFilter(5, object : MaxLengthInputFilter.OnLimitReachedListener {
            override fun onLimitReached(maxLength: Int) { reached = maxLength }
        })
        assertNull(filter.filter("ab", 0, 2, SpannedString("abc"), 3, 3))
        // 3 + 4 = 7 is over 5, so only the first 2 characters are kept.
        assertEquals("ab", filter.filter("abcd", 0, 4, SpannedString("abc"), 3, 3).toString())
        // no cut inside a surrogate pair
        assertEquals("a", filter.filter("a\uD83D\uDE00", 0, 3, SpannedString("abc"), 3, 3).toString())
        assertEquals("", filter.filter("x", 0, 1, SpannedString("abcde"), 5, 5).toString())
        assertEquals(5, reached)
    }
}
