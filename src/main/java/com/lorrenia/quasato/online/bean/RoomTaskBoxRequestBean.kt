package com.lorrenia.quasato.online.bean

/** Body of the party API's room task box opening. */
class RoomTaskBoxRequestBean
