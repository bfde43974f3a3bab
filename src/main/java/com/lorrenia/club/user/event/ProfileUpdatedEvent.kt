package com.lorrenia.club.user.event

/**
 * Posted after the stage name was saved.
 */
class ProfileUpdatedEvent : UserInfoChangedEvent()
