package com.lorrenia.quasato.general.props.model

import com.google.gson.annotations.SerializedName

/** A capture prop (sticker or effect): its id, name, cover and how many videos used it. */
class Props {
    @SerializedName("props_id")
    var propsId: Long = 0

    @SerializedName("name")
    var name: String? = null

    @SerializedName("icon_url")
    var iconUrl: String? = null

    @SerializedName("use_num")
    var useNum: Long = 0
}
