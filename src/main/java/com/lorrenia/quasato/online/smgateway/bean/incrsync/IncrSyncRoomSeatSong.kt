/*
 * Decodes a seat-song sync payload as SmSync.SeatSongMsg and copies it into the app's SeatSongMsg,
 * with the operator uid, the operation and the converted song item.
 */
package com.lorrenia.quasato.online.smgateway.bean.incrsync

import com.google.protobuf.InvalidProtocolBufferException
import com.lorrenia.framework.smgateway.proto.SmSync
import com.lorrenia.quasato.online.smgateway.bean.multichat.SeatSongItem
import com.lorrenia.quasato.online.smgateway.bean.multichat.SeatSongMsg

class IncrSyncRoomSeatSong @Throws(InvalidProtocolBufferException::class)
constructor(data: ByteArray) : IncrSyncData<SmSync.SeatSongMsg>(data) {
    var seatSongMsg: SeatSongMsg? = null

    @Throws(InvalidProtocolBufferException::class)
    override fun parseData(bs: ByteArray?): SmSync.SeatSongMsg {
        return SmSync.SeatSongMsg.parseFrom(bs)
    }

    override fun handleIncrSyncData(data: SmSync.SeatSongMsg?) {
        // A null message leaves seatSongMsg null.
        if (data == null) return
        seatSongMsg = SeatSongMsg().apply {
            opUid = data.opUid
            // Stores the enum's ordinal, so the int follows the declaration order of the proto
            // enum; reordering its values changes what op means.
            op = data.op.ordinal
            seatSongItem = SeatSongItem().parseProto(data.item)
        }
    }
}
