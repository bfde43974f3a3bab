package com.lorrenia.quasato.online.bean

/** Body of the grab-red-packet call. */
class RpGrabRequest
