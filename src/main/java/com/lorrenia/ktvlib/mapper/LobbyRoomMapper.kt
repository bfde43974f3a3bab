package com.lorrenia.ktvlib.mapper

import com.lorrenia.quasato.ktv.bean.LobbyBean
import com.lorrenia.quasato.ktv.bean.RoomBean
import io.reactivex.functions.Function

/** The rooms of the lobby rows (rows without a room are left out). */
object LobbyRoomMapper : Function<List<LobbyBean>, List<RoomBean>> {
    override fun apply(rows: List<LobbyBean>): List<RoomBean> = rows.mapNotNull { it.room }
}
