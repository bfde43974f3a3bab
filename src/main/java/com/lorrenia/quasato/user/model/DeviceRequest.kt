package com.lorrenia.quasato.user.model

import com.google.gson.annotations.SerializedName

/** The device a logout is for; logoutAll signs the account out everywhere. */
class DeviceRequest(
    @SerializedName("user_id") val userId: String?,
    @SerializedName("device_id") val deviceId: String?,
    @SerializedName("logout_all") val logoutAll: Boolean
)
