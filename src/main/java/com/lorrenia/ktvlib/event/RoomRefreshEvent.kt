package com.lorrenia.ktvlib.event

/** Posted when the room screens should load their room again (after a login). */
class RoomRefreshEvent
