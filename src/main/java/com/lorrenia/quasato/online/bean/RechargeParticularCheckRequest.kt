package com.lorrenia.quasato.online.bean

import com.google.gson.annotations.SerializedName

/** Asks whether the user may still take the recharge offer [activityId]. */
class RechargeParticularCheckRequest(@SerializedName("activity_id") val activityId: String)
