package com.lorrenia.quasato.contentclassify.bgm.bean

import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.general.props.model.Props

/** A prop's page: the prop and the tabs its videos are listed under. */
class RecordingVideoDetailResponseModel {
    @SerializedName("props")
    var propsBean: Props? = null

    @SerializedName("tabs")
    var tabs: List<Tab>? = null

    class Tab {
        @SerializedName("name")
        var name: String? = null

        @SerializedName("videos")
        var videos: List<String>? = null
    }
}
