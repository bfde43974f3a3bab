package com.lorrenia.quasato.ktv.bean

/** Reply of the party API's relation of the user to a room. */
class RoomRelationBean
