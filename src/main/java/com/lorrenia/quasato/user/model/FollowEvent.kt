package com.lorrenia.quasato.user.model

/** A follow or unfollow of userID that succeeded; tag names the screen that asked for it. */
class FollowEvent(val tag: String?, val userID: String?, val isFollow: Boolean, val followStatus: Int)
