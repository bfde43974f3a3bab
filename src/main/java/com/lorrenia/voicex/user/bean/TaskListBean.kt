package com.lorrenia.voicex.user.bean

/** The row holding the task list. */
class TaskListBean(val taskList: List<TaskItemData>)
