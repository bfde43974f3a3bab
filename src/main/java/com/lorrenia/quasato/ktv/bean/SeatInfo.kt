package com.lorrenia.quasato.ktv.bean

import com.lorrenia.quasato.online.bean.EmojiMessageBean
import com.lorrenia.quasato.online.smgateway.bean.UserInfo
import com.lorrenia.quasato.online.smgateway.bean.multichat.SeatItem

/** One seat as the seat list shows it: the seat, the user on it and the emoji it last got. */
class SeatInfo {
    var userInfo: UserInfo? = null
    var seatItem: SeatItem? = null
    var emojiMessageBean: EmojiMessageBean? = null

    fun updateSeatItem(item: SeatItem) {
        seatItem = item
    }
}
