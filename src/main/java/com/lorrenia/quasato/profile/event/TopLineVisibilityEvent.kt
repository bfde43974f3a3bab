package com.lorrenia.quasato.profile.event

/** Posted on the event bus to hide or show the line above the tabs of one's own profile. */
class TopLineVisibilityEvent(private val hide: Boolean) {
    fun shouldHide(): Boolean = hide
}
