package com.lorrenia.livelib.room.view

/** Who the user is in a room with a call window. */
object CallRole {
    enum class Role {
        AUDIENCE,
        ANCHOR
    }
}
