package com.lorrenia.quasato.online.bean

/** The room task's progress ("room_task_level_progress" broadcast). */
class RoomTaskProccesorBean
