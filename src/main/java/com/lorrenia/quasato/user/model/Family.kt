/*
 * Gson model of a user's family, filled by matching the JSON keys; a missing key leaves its field
 * null.
 */
package com.lorrenia.quasato.user.model

import com.google.gson.annotations.SerializedName

/** The family (group) a user belongs to. */
class Family {
    @SerializedName("family_id")
    var familyId: String? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("slogan")
    var slogan: String? = null

    @SerializedName("badge")
    var badge: String? = null
}
