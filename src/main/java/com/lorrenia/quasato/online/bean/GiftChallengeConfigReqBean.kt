package com.lorrenia.quasato.online.bean

/** Body of the party API's gift challenge settings. */
class GiftChallengeConfigReqBean
