/*
 * Gson-mapped product that the purchase flow changes in place: orderId starts at 0 and is
 * overwritten once the server returns a positive order id.
 */
package com.lorrenia.quasato.purchase.pay.base

import com.google.gson.annotations.SerializedName

data class Product(
    @SerializedName("goods_id") var productId: String,
    @SerializedName("price") var price: Double = 0.0,
    @SerializedName("currency") var currency: String = "",
    @SerializedName("activity_name") var activityName: String? = null,
    @SerializedName("activity_tag") var activityTag: String? = null,
    @SerializedName("order_id") var orderId: Long = 0L)
