package com.lorrenia.quasato.ktv.bean

/** Reply of the party API's user search. */
class SearchUserDataBean
