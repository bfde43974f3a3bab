package com.lorrenia.ktvlib

import android.content.Context

/** Entry points of the party rooms for the feeds: a club room, and the room categories. */
object KtvLauncher {
    @JvmStatic
    fun launchClubRoom(context: Context, roomId: String) = KtvRouter.launchRoom(context, roomId)

    /** The room categories are tabs of the rooms home. */
    @JvmStatic
    fun launchFirstCategory(context: Context) = KtvRouter.open(context)

    @JvmStatic
    fun launchSecondCategory(context: Context) = KtvRouter.open(context)

    @JvmStatic
    fun launchThirdCategory(context: Context) = KtvRouter.open(context)
}
