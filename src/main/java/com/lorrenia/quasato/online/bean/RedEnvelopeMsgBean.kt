package com.lorrenia.quasato.online.bean

/** A red envelope sent in the room ("red_envelope_msg" broadcast). */
class RedEnvelopeMsgBean
