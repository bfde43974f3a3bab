package com.lorrenia.voicex.user.bean

/** The row holding the reward grid. */
class TaskRewardListBean(val rewardList: List<TaskRewardItemData>)
