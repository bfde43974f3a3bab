package com.lorrenia.quasato.ktv.bean

/** One page of rooms; callback is the cursor of the next page. */
class RoomListBean {
    var rooms: List<RoomBean> = emptyList()
    var callback: String? = null
}
