package com.lorrenia.quasato.online.bean

/** Reply of the party API's turntable switch of a room. */
class TurntableSwitch
