package com.lorrenia.quasato.ktv.bean

/** Reply of the party API's list of users blocked from a room. */
class KTVBlockerList
