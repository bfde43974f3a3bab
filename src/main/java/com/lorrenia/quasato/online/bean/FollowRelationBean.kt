package com.lorrenia.quasato.online.bean

/** Reply of the party API's follow relation between two users. */
class FollowRelationBean
