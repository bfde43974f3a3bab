package com.lorrenia.quasato.purchase.network.model.response

/** The server-side order of a purchase: {dm_error, error_msg, data{order_id}}. */
class RecordPaymentResponse {
    var dm_error: Int = 0
    var error_msg: String? = null
    var data: DataBean? = null

    class DataBean {
        var order_id: Long = 0
    }
}
