package com.lorrenia.quasato.user.model

/** The user's level changed (the cached user already holds it). */
class UserLevelUpdateEvent(val level: Int?, val userId: String?)
