/*
 * Supplies two InputFilter factories for text fields. One drops emoji code points from typed or
 * pasted text. The other trims an insertion so that the whole field stays within a UTF-8 byte
 * limit.
 */
package com.lorrenia.club.user.util

import android.text.InputFilter

/**
 * Input filters for the profile names: no emoji, and a cap counted in UTF-8 bytes.
 */
object InputFilterUtils {

    /**
     * Counts UTF-8 bytes, so "a" is 1 byte, "é" is 2 and a CJK character is 3.
     */
    fun getByteLength(text: String): Int = text.toByteArray(Charsets.UTF_8).size

    fun emojiFilter(): InputFilter = InputFilter { source, start, end, _, _, _ ->
        val kept = StringBuilder()
        var i = start
        while (i < end) {
            val cp = Character.codePointAt(source, i)
            if (!isEmoji(cp)) kept.appendCodePoint(cp)
            // Steps by whole code points, so a surrogate pair (two chars) is tested and kept or
            // dropped as one unit.
            i += Character.charCount(cp)
        }
        // Returning null keeps the insertion unchanged. The builder has the same length as the
        // input only when nothing was dropped.
        if (kept.length == end - start) null else kept.toString()
    }

    fun maxByteLengthFilter(max: Int): InputFilter = InputFilter { source, start, end, dest, dstart, dend ->
        val kept = dest.subSequence(0, dstart).toString() + dest.subSequence(dend, dest.length)
        var room = max - getByteLength(kept)
        val out = StringBuilder()
        var i = start
        while (i < end) {
            val cp = Character.codePointAt(source, i)
            val size = getByteLength(String(Character.toChars(cp)))
            // Stops at the first code point that does not fit. With max 10, 8 bytes kept and "中文"
            // typed, room is 2 and the first character needs 3, so out stays empty and the
            // insertion is rejected.
            if (size > room) break
            room -= size
            out.appendCodePoint(cp)
            i += Character.charCount(cp)
        }
        if (out.length == end - start) null else out.toString()
    }

    private fun isEmoji(cp: Int): Boolean =
            cp in 0x1F000..0x1FAFF || cp in 0x2600..0x27BF || cp in 0xFE00..0xFE0F || cp == 0x200D
}
