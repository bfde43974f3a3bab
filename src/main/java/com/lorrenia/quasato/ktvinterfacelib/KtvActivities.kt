package com.lorrenia.quasato.ktvinterfacelib

/** Names of the KTV module's screens. */
object KtvActivities {
    @JvmStatic
    fun getMainActivityName(): String = "com.lorrenia.ktvlib.PartyActivity"
}
