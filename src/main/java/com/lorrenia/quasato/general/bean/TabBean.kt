package com.lorrenia.quasato.general.bean

import com.google.gson.annotations.SerializedName

/** A profile tab: its title, its kind and whether it opens first. */
class TabBean {
    @SerializedName("name")
    var name: String? = null

    @SerializedName("key")
    var key: TabType? = null

    @SerializedName("is_default")
    private var isDefault: Boolean = false

    fun getDefault(): Boolean = isDefault
}
