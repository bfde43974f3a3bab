/*
 * Holds a push receipt report for Gson; each SerializedName sets the JSON key, and rInfo is the
 * only field that may be null.
 */
package com.lorrenia.quasato.push

import com.google.gson.annotations.SerializedName

class ReportPushReceiveBean constructor(

        @SerializedName("push_id")
        var push_id: String,

        @SerializedName("unique_id")
        var unique_id: String,

        @SerializedName("receive_time")
        var receive_time: Long,

        @SerializedName("source")
        var source: String,

        @SerializedName("r_info")
        var rInfo: String?
)
