package com.lorrenia.quasato.ktv.bean

/** The first-recharge promotion shown in a room: its picture and the link it opens. */
class RoomRechargeBean {
    var imgUrl: String? = null
    var deeplink: String? = null
}
