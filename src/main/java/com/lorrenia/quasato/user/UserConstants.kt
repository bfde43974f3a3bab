package com.lorrenia.quasato.user

/** Names the user pages share. */
object UserConstants {
    /** The login source of a login asked for by a room-feed link. */
    const val LOGIN_SOURCE = "room_feed"
}
