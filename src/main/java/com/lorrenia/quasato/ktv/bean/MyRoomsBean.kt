package com.lorrenia.quasato.ktv.bean

import com.google.gson.annotations.SerializedName

/** The user's rooms by role, and whether the user may create one. */
class MyRoomsBean {
    var creatable: Boolean = false
    var owners: RoomListBean? = null
    @SerializedName(value = "coOwners", alternate = ["co_owners"])
    var coOwners: RoomListBean? = null
    var admins: RoomListBean? = null
    var broads: RoomListBean? = null
}
