package com.lorrenia.ktvlib

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.lorrenia.framework.utils.Router
import com.lorrenia.voicex.PartyTransitActivity

/**
 * Ways into the party rooms: a room by its id goes through the transit page (which waits for the
 * gateway), and the rooms home is the club's room feed.
 */
object KtvRouter {
    private const val TRANSIT = "com.lorrenia.voicex.PartyTransitActivity"
    private const val ROOMS_HOME = "com.lorrenia.club.ClubMainActivity"
    const val KEY_ROOM_LABEL_ID = "key_room_label_id"

    private fun start(context: Context, intent: Intent) {
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /** Registers the room links (imy://party_room?roomId=) with the app's Router: they open the transit page. */
    @JvmStatic
    fun registerRoutes() {
        Router.register("party_room", PartyTransitActivity::class.java)
    }

    /** Opens the rooms home. */
    @JvmStatic
    fun open(context: Context) {
        start(context, Intent().setClassName(context, ROOMS_HOME))
    }

    /** Opens the rooms home on its rooms tab at the room label of that id (RoomLabelPresenter's: 2 popular, 3 new). */
    @JvmStatic
    fun openRoomLabel(context: Context, labelId: Int) {
        start(context, Intent().setClassName(context, ROOMS_HOME).putExtra(KEY_ROOM_LABEL_ID, labelId)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP))
    }

    /** Opens the room of that id through the transit page. */
    @JvmStatic
    fun launchRoom(context: Context, roomId: String) {
        start(context, Intent().setClassName(context, TRANSIT).putExtra("roomId", roomId))
    }

    /** Opens the user's own room through the transit page. */
    @JvmStatic
    fun launchMyRoom(context: Context) {
        start(context, Intent().setClassName(context, TRANSIT).putExtra("my_room", "true"))
    }
}
