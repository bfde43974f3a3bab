package com.lorrenia.ktvlib

import android.content.Context

/** Entry points of the party rooms for the feeds: a club room, and the room categories. */
object KtvLauncher {
    @JvmStatic
    fun launchClubRoom(context: Context, roomId: String) = KtvRouter.launchRoom(context, roomId)

    /** The room categories are tabs of the rooms home: the room labels after the related one (id 1), by id. */
    @JvmStatic
    fun launchFirstCategory(context: Context) = KtvRouter.openRoomLabel(context, 2)

    @JvmStatic
    fun launchSecondCategory(context: Context) = KtvRouter.openRoomLabel(context, 3)

    @JvmStatic
    fun launchThirdCategory(context: Context) = KtvRouter.openRoomLabel(context, 4)
}
