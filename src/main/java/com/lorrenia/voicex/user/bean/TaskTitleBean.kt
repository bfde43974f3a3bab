package com.lorrenia.voicex.user.bean

/** A section title row with an optional subtitle. */
class TaskTitleBean(val title: String?, val childTitle: String? = null)
