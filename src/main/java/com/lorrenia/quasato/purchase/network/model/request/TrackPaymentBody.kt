package com.lorrenia.quasato.purchase.network.model.request

import com.google.gson.annotations.SerializedName

/** A purchase result report: the order (-1 when none) and the store's result code. */
class TrackPaymentBody(
    @SerializedName("order_id") val orderId: Long,
    @SerializedName("code") val code: Int
)
