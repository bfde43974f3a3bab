package com.lorrenia.quasato.general.event

/** Posted when the current user's cached profile changed; screens showing it reread it. */
class ProfileRefreshEvent
