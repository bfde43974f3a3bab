package com.lorrenia.voicex.user.bean

/** One daily task of the level page; deeplink is where "go" leads. */
class TaskItemData {
    var taskId: String? = null
    var taskIcon: String? = null
    var taskName: String? = null
    var taskExp: Int = 0
    var isCompleted: Boolean = false
    var deeplink: String? = null
}
