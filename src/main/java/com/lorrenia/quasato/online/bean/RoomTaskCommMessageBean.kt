package com.lorrenia.quasato.online.bean

/** A room task reward was taken ("room_task_level_reward_message" broadcast). */
class RoomTaskCommMessageBean
