/*
 * Decodes a KTVSeatGetSongListResponse and converts its song info into a SeatSongInfo holding the
 * play mode and a list of SeatSongItem, one per proto item. getBaseResponse exposes the reply's
 * common header.
 */
package com.lorrenia.quasato.online.smgateway.bean.multichat

import com.google.protobuf.InvalidProtocolBufferException
import com.lorrenia.framework.smgateway.proto.SmCgi
import com.lorrenia.quasato.online.smgateway.bean.response.SMGatewayResponse

class SeatGetSongListRes @Throws(InvalidProtocolBufferException::class)
constructor(bs: ByteArray?) : SMGatewayResponse<SmCgi.KTVSeatGetSongListResponse>(bs) {
    var seatSongInfo: SeatSongInfo? = null

    @Throws(InvalidProtocolBufferException::class)
    override fun parseData(bs: ByteArray?): SmCgi.KTVSeatGetSongListResponse {
        return SmCgi.KTVSeatGetSongListResponse.parseFrom(bs)
    }

    /**
     * seatSongInfo stays null when the response is null or has no songInfo section. An empty item
     * list yields an empty, non-null list.
     */
    override fun handleResponseData(response: SmCgi.KTVSeatGetSongListResponse?) {
        if (response != null) {
            if (response.hasSongInfo()) {
                val songInfo = response.songInfo
                seatSongInfo = SeatSongInfo().apply {
                    playWay = songInfo.playWay
                    seatSongItems = mutableListOf<SeatSongItem>().apply {
                        // Items keep the order the server sent them in.
                        for (item in songInfo.itemList) {
                            add(SeatSongItem().parseProto(item))
                        }
                    }
                }
            }
        }
    }

    override fun getBaseResponse(response: SmCgi.KTVSeatGetSongListResponse?): SmCgi.BaseResponse? {
        return response?.baseResponse
    }

}
