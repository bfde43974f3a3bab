/*
 * Gson-serialized payload passed to doPurchase that ties a store purchase to the user, the server
 * order id and the activity.
 */
package com.lorrenia.quasato.purchase.pay.base

import com.google.gson.annotations.SerializedName

data class DeveloperPayload(
    @SerializedName("user_id") var userId: String,
    @SerializedName("order_id") var orderId: Long,
    @SerializedName("activity_name") var activityName: String?,
    @SerializedName("activity_tag") var activityTag: String?
)
