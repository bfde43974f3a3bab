package com.lorrenia.quasato.ktv.bean

/** A user board: the ranked list, server time and period end (seconds), time zone, list limit and rules page. */
class RankUserResponseBean {
    var list: MutableList<RankUserBean>? = null
    var nowTime: Long = 0
    var endTime: Long = 0
    var timeZone: String? = null
    var limitCount: Int = 0
    var ruleHref: String? = null
}
