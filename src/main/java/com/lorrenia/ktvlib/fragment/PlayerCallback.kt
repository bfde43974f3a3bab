package com.lorrenia.ktvlib.fragment

/**
 * Listener for a tap on a member row, which passes the member's user id, and for a tap on the
 * "more" icon of the title row.
 */
interface PlayerCallback {
    fun onMemberClick(userId: Long)
    fun onMoreClick()
}
