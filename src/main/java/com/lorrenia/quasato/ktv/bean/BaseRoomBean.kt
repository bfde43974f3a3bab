package com.lorrenia.quasato.ktv.bean

/** Body of the party API's room edit (the fields to change). */
class BaseRoomBean
