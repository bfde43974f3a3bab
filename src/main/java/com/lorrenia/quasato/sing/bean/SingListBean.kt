package com.lorrenia.quasato.sing.bean

import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.general.bean.Recordings

/** One page of a sing tab: its songs, or its recordings to join ("collab"), and whether more follow. */
class SingListBean {
    @SerializedName("songs")
    var songs: List<SongBean>? = null

    @SerializedName("recordings")
    var recordings: List<Recordings>? = null

    @SerializedName("has_more")
    var hasMore: Boolean = false
}
