/*
 * Extends UserModel with the on_seat flag, which is false unless the response sets it.
 */
package com.lorrenia.club.bean

import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.user.model.UserModel

class ClubUserModel : UserModel() {
    @SerializedName("on_seat")
    var onSeat = false

}
