/*
 * Caps an edit's total length at maxLength, trimming or rejecting new text and notifying the
 * listener when there is no room left.
 */
package com.lorrenia.common.utils

import android.text.InputFilter
import android.text.Spanned

/**
 * 输入限长的 [InputFilter]
 * 当输入到达配置的长度时提供一个回调
 *
 */
class MaxLengthInputFilter(
    private val maxLength: Int,
    private val listener: OnLimitReachedListener?
) : InputFilter {
    override fun filter(
        source: CharSequence?,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        source ?: return null
        // Room left once the replaced range is removed: max 10, dest 8 and replacing 3..5 leave 10
        // - 6 = 4.
        val remain = maxLength - ((dest?.length ?: 0) - (dend - dstart))
        return when {
            remain <= 0 -> {
                // 已达到长度限制, 通知一下
                listener?.onLimitReached(maxLength)
                ""
            }
            remain >= end - start -> {
                null
            }
            else -> {
                // Cuts the input to the room left without notifying the listener. A trailing high
                // surrogate is dropped so a pair is never split: with room 1, an emoji becomes "".
                var endIndex = remain + start
                val c = source[endIndex - 1] // 最后一个字符
                if (Character.isHighSurrogate(c)) {
                    endIndex--
                    if (endIndex == start) {
                        return ""
                    }
                }
                source.subSequence(start, endIndex)
            }
        }
    }

    interface OnLimitReachedListener {
        fun onLimitReached(maxLength: Int)
    }
}
