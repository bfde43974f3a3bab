package com.lorrenia.quasato.online.bean

/** Reply of the party API's room photo upload. */
class PhotoSuccessBean
