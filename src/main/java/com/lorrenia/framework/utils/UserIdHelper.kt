package com.lorrenia.framework.utils

/**
 * The app's own links (opened through Router; the modules register the screen of each host) and
 * the key of a chat conversation.
 */
object UserIdHelper {
    const val SCHEME = "imy://"

    @JvmStatic fun userLink(userId: String?): String = "${SCHEME}profile?userId=${userId ?: ""}"
    @JvmStatic fun profileUrl(userId: String?): String = userLink(userId)
    @JvmStatic fun buildUserRoute(userId: String?): String = userLink(userId)
    @JvmStatic fun roomLink(roomId: String?): String = "${SCHEME}party_room?roomId=${roomId ?: ""}"
    @JvmStatic fun recordingUrl(recordingId: String?): String = "${SCHEME}recording?recordingId=${recordingId ?: ""}"
    @JvmStatic fun recordingPage(recordingId: String?): String = recordingUrl(recordingId)
    @JvmStatic fun levelUrl(): String = "${SCHEME}level"
    @JvmStatic fun vipUrl(tab: Int): String = "${SCHEME}vip_level?tab=$tab"
    @JvmStatic fun myRoomUrl(): String = "${SCHEME}my_room"

    /** A conversation's key: its type code and the other side's id ("1:42"). */
    @JvmStatic fun buildKey(typeCode: Int, id: String?): String = "$typeCode:${id ?: ""}"

    /** The key of a message that belongs to no private or group conversation. */
    @JvmStatic fun defaultKey(): String = "0:"
}
