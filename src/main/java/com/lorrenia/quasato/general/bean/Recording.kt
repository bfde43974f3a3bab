package com.lorrenia.quasato.general.bean

import com.google.gson.annotations.SerializedName

/** The recorded take of a [Recordings] item: its id, its grade and the audio to play. */
class Recording {
    @SerializedName("id")
    var id: String? = null

    @SerializedName("grade")
    var grade: String? = null

    @SerializedName("media_url")
    var mediaUrl: String? = null
}
