package com.lorrenia.ktvlib.bean

/** Room task pushes. RoomTaskBean.RoomTaskBean is the payload of "room_task_level_changed". */
class RoomTaskBean {
    /** A room's task level changed (JSON payload; its fields are read by no screen). */
    class RoomTaskBean
}
