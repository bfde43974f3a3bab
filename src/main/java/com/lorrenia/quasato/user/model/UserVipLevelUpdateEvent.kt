package com.lorrenia.quasato.user.model

/** The user's VIP level changed (the cached user already holds it). */
class UserVipLevelUpdateEvent(val vipLevel: Int)
