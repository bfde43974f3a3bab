/*
 * Gson model holding the share URL read from the "android" key.
 */
package com.lorrenia.club.bean

import com.google.gson.annotations.SerializedName

class ClubShareInfoMode {
    @SerializedName("android")
    val androidShareUrl: String? = null

}
