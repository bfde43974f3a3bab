package com.lorrenia.quasato.ktv.bean

/** Reply of the party API's room task info. */
class TaskInfoBean
