package com.lorrenia.quasato.online.bean

/** Body of the send-red-packet call. */
class RpSendRequest
