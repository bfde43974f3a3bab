/*
 * Gson-mapped purse balances. A field missing from the response keeps its default of 0.
 */
package com.lorrenia.quasato.bean

import com.google.gson.annotations.SerializedName

/** A user's purse. */
class PurseBean {
    @SerializedName("diamonds")
    var diamonds: Long = 0

    @SerializedName("gold")
    var gold: Long = 0
}
