package com.lorrenia.club.user.event

/**
 * The current user's profile (name, avatar) was edited.
 */
open class UserInfoChangedEvent : ClubUserEvent(false)
