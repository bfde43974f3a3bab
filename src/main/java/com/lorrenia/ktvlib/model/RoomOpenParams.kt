package com.lorrenia.ktvlib.model

/** How a room is opened; type 1 is coming back from the mini window. */
class RoomOpenParams {
    var type: Int = 0
}
