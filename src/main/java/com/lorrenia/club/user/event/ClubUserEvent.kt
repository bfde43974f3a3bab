package com.lorrenia.club.user.event

/**
 * The club user changed. isRefresh marks the event posted after the user data was fetched again.
 */
open class ClubUserEvent(val isRefresh: Boolean)
