package com.lorrenia.live.module.drawer.bean

import com.google.gson.annotations.SerializedName

/** One entry of the room's drawer: its icon (url or resource), name, kind and unread mark. */
data class DrawerInfoEntity(
    @SerializedName("key") val key: String? = null,
    @SerializedName("name") val name: String = "",
    @SerializedName("category") val category: Int = 0,
    @SerializedName("image") val image: String? = null,
    val resId: Int? = null,
    @SerializedName("unread_number") var unReadNumber: Int = 0,
    @SerializedName("show_red_dot") var isShowRedDot: Boolean = false
)
