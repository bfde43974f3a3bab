package com.lorrenia.quasato.general.bean

import com.google.gson.annotations.SerializedName

/** A song chosen to sing: the song, the media type ("audio"/"video") and whether it is a chorus. */
class SMMediaBean {
    @SerializedName("media_type")
    var media_type: String? = null

    @SerializedName("song")
    var song: SongBean? = null

    @SerializedName("is_chorus")
    var isChorus: Boolean = false

    @SerializedName("is_chorus_join")
    var isChorusJoin: Boolean = false

    val songId: String?
        get() = song?.id

    fun setMediaType(type: String?) {
        media_type = type
    }
}
