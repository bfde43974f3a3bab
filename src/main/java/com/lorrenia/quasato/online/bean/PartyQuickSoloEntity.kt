package com.lorrenia.quasato.online.bean

/** Reply of the party API's quick solo room. */
class PartyQuickSoloEntity
