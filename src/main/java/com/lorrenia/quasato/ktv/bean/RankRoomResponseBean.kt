package com.lorrenia.quasato.ktv.bean

/** A room board: the ranked list, server time and period end (seconds), time zone, list limit and rules page. */
class RankRoomResponseBean {
    var list: MutableList<RankRoomBean>? = null
    var nowTime: Long = 0
    var endTime: Long = 0
    var timeZone: String? = null
    var limitCount: Int = 0
    var ruleHref: String? = null
}
