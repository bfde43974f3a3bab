package com.lorrenia.quasato.online.bean

/** An emoji sent on a seat (room message type 6): which emoji, which frame, which seat. */
class EmojiMessageBean {
    var emojiId: Int = 0
    var picIndex: Int = 0
    var seatId: Int = 0
    /** Set once the seat has played it, so a rebind does not replay it. */
    var isPlayed: Boolean = false
}
