package com.lorrenia.ktvlib.manager

import com.lorrenia.ktvlib.listener.PartyRoomEventListener

/** The room store's listener of the current room screen: its KtvHandler. */
interface BubbleUsageStoreListener : PartyRoomEventListener
