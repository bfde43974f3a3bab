package com.lorrenia.quasato.online.bean

import com.google.gson.annotations.SerializedName

/** Content of the "user_level_exp_increase" global command. */
class ExpIncreaseBean {
    @SerializedName("exp")
    var exp: Int = 0
    @SerializedName("is_all_finished")
    var isAllFinished: Boolean = false
}
