package com.lorrenia.quasato.online.bean

import com.google.gson.annotations.SerializedName

/**
 * Reply of the gateway info call: whether the gateway is open, its address ("host:port"), the
 * group to log in to and the heartbeat period in seconds.
 */
class GatewayResponseBean {
    @SerializedName("dm_error")
    var dm_error: Int = 0
    @SerializedName("error_msg")
    var error_msg: String? = null
    @SerializedName("data")
    var data: Data? = null

    class Data {
        @SerializedName("is_open")
        var isOpen: Boolean = false
        @SerializedName("gateway_info")
        var gatewayInfo: GatewayInfo? = null
        @SerializedName("heart_interval")
        var heartInterval: Int? = null
    }

    class GatewayInfo {
        @SerializedName("addr")
        var addr: String? = null
        @SerializedName("group")
        var group: String? = null
    }
}
