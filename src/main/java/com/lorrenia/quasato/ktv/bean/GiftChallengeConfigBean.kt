package com.lorrenia.quasato.ktv.bean

/** Reply of the party API's gift challenge settings. */
class GiftChallengeConfigBean
