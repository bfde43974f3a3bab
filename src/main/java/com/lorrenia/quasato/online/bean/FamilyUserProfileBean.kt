package com.lorrenia.quasato.online.bean

/** Reply of the party API's family profile of a user. */
class FamilyUserProfileBean
