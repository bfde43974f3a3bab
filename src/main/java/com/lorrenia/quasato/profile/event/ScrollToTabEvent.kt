package com.lorrenia.quasato.profile.event

/** Posted on the event bus to bring the profile tabs to the fourth tab (counted from the end in RTL). */
class ScrollToTabEvent
