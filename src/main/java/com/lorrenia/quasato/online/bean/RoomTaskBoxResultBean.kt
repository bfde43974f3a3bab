package com.lorrenia.quasato.online.bean

/** Reply of the party API's room task box opening. */
class RoomTaskBoxResultBean
