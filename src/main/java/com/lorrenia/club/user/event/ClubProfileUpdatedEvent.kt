package com.lorrenia.club.user.event

/**
 * Posted after the full name or the avatar was saved.
 */
class ClubProfileUpdatedEvent : UserInfoChangedEvent()
