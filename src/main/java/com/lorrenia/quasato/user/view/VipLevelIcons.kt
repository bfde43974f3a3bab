/*
 * Maps a VIP level number to the badge drawable resource shown beside the level text, or to null
 * when no badge should appear.
 */
package com.lorrenia.quasato.user.view

import com.lorrenia.quasato.user.R

object VipLevelIcons {
    fun getLevelIcon(level: Int): Int? {
        return when (level) {
            // Zero gives null, and any other value outside 1..10, negatives included, falls
            // through to the level-10 drawable.
            0 -> null
            1 -> R.drawable.vip_level_1
            2 -> R.drawable.vip_level_2
            3 -> R.drawable.vip_level_3
            4 -> R.drawable.vip_level_4
            5 -> R.drawable.vip_level_5
            6 -> R.drawable.vip_level_6
            7 -> R.drawable.vip_level_7
            8 -> R.drawable.vip_level_8
            9 -> R.drawable.vip_level_9
            10 -> R.drawable.vip_level_10
            else -> R.drawable.vip_level_10
        }
    }
}
