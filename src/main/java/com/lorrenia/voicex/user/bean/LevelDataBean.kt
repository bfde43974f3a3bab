package com.lorrenia.voicex.user.bean

/**
 * The user-level page's data: current and next level, experience (preExp is the current level's
 * threshold), the day's tasks and the level rewards.
 */
class LevelDataBean {
    var crtLevel: Int = 0
    var nextLevel: Int = 0
    var isMaxLevel: Boolean = false
    var crtLevelExp: Int = 0
    var nextLevelExp: Int = 0
    var preExp: Int = 0
    var isCompleteAllTask: Boolean = false
    var taskList: List<TaskItemData>? = null
    var rewardList: List<TaskRewardItemData>? = null
}
