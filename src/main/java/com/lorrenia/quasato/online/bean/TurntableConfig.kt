package com.lorrenia.quasato.online.bean

import com.google.gson.annotations.SerializedName

/** The turntable options of a room: the gold and people counts to pick from, and the rule text. */
class TurntableConfig {
    @SerializedName("gold_list")
    var goldList: List<Int>? = null
    @SerializedName("default_gold")
    var defaultGold: Int = 0
    @SerializedName("people_num_list")
    var peopleNumList: List<Int>? = null
    @SerializedName("default_people_num")
    var defaultPeopleNum: Int = 0
    @SerializedName("rule")
    var rule: String? = null
}
