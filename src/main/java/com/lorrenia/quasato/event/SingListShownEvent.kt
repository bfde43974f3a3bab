package com.lorrenia.quasato.event

/** The sing list was shown to the user. */
class SingListShownEvent
