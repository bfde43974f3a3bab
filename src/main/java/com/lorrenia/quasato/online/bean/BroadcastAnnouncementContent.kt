package com.lorrenia.quasato.online.bean

import com.google.gson.annotations.SerializedName
import com.lorrenia.framework.network.NetworkFactory

/**
 * A broadcast announcement (the gateway's broadcast push, JSON): its HTML text by language, the
 * banner type (0, 4 room rank, 1 gift to all servers, 2 gift to the region, 3 rank outside the
 * room, 5 turntable), the gift's icon and count, the link a tap opens and how long it floats.
 */
class BroadcastAnnouncementContent {
    @SerializedName("text_map")
    var textMap: Map<String, String>? = null
    @SerializedName("danmu_type")
    var danmmuType: Long = 0
    @SerializedName("gift_icon")
    var giftIcon: String? = null
    @SerializedName("gift_num")
    var giftNum: Int = 0
    @SerializedName("href")
    var href: String? = null
    @SerializedName("r_info")
    var rInfo: String? = null
    /** Milliseconds the banner takes to cross the room. */
    @SerializedName("danmu_float_duration")
    var danmuFloatDuration: Long = 8000

    /** An image path of the content as a URL: a full URL stays, a path is on the API host. */
    fun parseImagePath(path: String?): String? {
        if (path.isNullOrEmpty() || path.contains("://")) return path
        return NetworkFactory.resolveBaseUrl().trimEnd('/') + "/" + path.trimStart('/')
    }
}
