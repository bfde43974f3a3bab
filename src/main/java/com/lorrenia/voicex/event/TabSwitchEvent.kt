package com.lorrenia.voicex.event

/** Posted when the Me tab has new followers or friends, so the tab bar shows its badge. */
class TabSwitchEvent(val showBadge: Boolean)
