package com.lorrenia.quasato.ktv.bean

/** Body of the party API's room admin change. */
class AdminUpdateBean
