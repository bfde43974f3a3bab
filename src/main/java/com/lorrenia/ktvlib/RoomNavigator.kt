package com.lorrenia.ktvlib

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.ktvlib.manager.LogSession
import com.lorrenia.ktvlib.model.RoomOpenParams
import com.lorrenia.quasato.ktv.bean.RoomBean

/** Opens the room screen straight on a room the app already holds (no gateway wait). */
object RoomNavigator {
    @JvmStatic
    fun open(context: Context, room: RoomBean, log: LogRecordBean?, logSession: LogSession?, params: RoomOpenParams) {
        val intent = Intent(context, PartyActivity::class.java)
            .putExtra("ktv_room_bean", room)
            .putExtra("roomId", room.id.toString())
            .putExtra("party_room_open_type", params.type)
        if (log != null) intent.putExtra("logBean", log)
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
