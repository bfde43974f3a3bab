/*
 * Gson-mapped body of uploadUserLocation. Either coordinate stays 0.0 when it is not set.
 */
package com.lorrenia.quasato.bean

import com.google.gson.annotations.SerializedName

/** A location upload. */
class LocationBean {
    @SerializedName("latitude")
    var latitude: Double = 0.0

    @SerializedName("longitude")
    var longitude: Double = 0.0
}
