/*
 * A Gson-mapped song with its id, title and r_info; open, so other beans may extend it.
 */
package com.lorrenia.quasato.general.bean

import com.google.gson.annotations.SerializedName

/** A song of the catalogue. */
open class SongBean {
    @SerializedName("id")
    var id: String? = null

    @SerializedName("title")
    var title: String? = null

    @SerializedName("r_info")
    var rInfo: String? = null
}
