/*
 * Gson fills these fields from the command's JSON. Any field the JSON leaves out keeps its default
 * here, such as the empty reward title.
 */
package com.lorrenia.quasato.online.bean

import com.google.gson.annotations.SerializedName

/** Content of the "user_level_upgrade" global command. */
class LevelIncreaseBean {
    @SerializedName("level")
    var level: Int = 0
    @SerializedName("reward_title")
    var rewardTitle: String = ""
    @SerializedName("deeplink")
    var deeplink: String? = null
    @SerializedName("is_all_finished")
    var isAllFinished: Boolean = false
}
