package com.lorrenia.quasato.online.bean

/** A big gift sent somewhere in the app (the in-room "big_gift" broadcast). */
class GiftBroadcast
