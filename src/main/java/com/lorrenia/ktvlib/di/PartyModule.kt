package com.lorrenia.ktvlib.di

import com.lorrenia.ktvlib.PartyActivity

/** What the party room's fragments get from their screen. */
class PartyModule(val activity: PartyActivity?)
