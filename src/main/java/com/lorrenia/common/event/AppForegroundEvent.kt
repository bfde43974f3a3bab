package com.lorrenia.common.event

/** Posted when the app comes to the foreground (true) or goes to the background (false). */
class AppForegroundEvent(val isForeground: Boolean)
