package com.lorrenia.quasato.ktv.bean

/** Reply of the party API's lobby and hot-room lists. */
class LobbyBean
