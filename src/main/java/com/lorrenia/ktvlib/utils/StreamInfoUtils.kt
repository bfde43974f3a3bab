package com.lorrenia.ktvlib.utils

import com.google.gson.JsonParseException
import com.google.gson.annotations.SerializedName
import com.lorrenia.framework.utils.Gsons

/** Reads a singer's stream_info (JSON): the stream urls of the solo and the chorus song. */
object StreamInfoUtils {

    class StreamInfo {
        @SerializedName("chorus_url")
        var chorusUrl: String? = null

        @SerializedName("solo_url")
        var soloUrl: String? = null

        companion object {
            /** Empty or malformed stream info gives a StreamInfo with no urls. */
            @JvmStatic
            fun parse(json: String?): StreamInfo {
                if (json.isNullOrEmpty()) return StreamInfo()
                return try {
                    Gsons.defaultGson().fromJson(json, StreamInfo::class.java) ?: StreamInfo()
                } catch (e: JsonParseException) {
                    StreamInfo()
                }
            }
        }
    }
}
