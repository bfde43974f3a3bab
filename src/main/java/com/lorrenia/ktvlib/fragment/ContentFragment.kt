package com.lorrenia.ktvlib.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.lorrenia.quasato.ktv.bean.RoomBean

/**
 * The room screen's content: it hosts the multi-voice room fragment once a room is bound, and
 * passes back presses and the room's end to it.
 */
class ContentFragment : BaseFragment() {
    private var roomMode = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The <fragment> tag gives this view its own id, so the room is hosted in a child of it.
        return FrameLayout(inflater.context).apply {
            addView(FrameLayout(inflater.context).also { it.id = CONTAINER_ID }, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    private fun roomFragment(): MultiVoiceFragment? =
        childFragmentManager.findFragmentByTag(ROOM_TAG) as? MultiVoiceFragment

    /** Shows the room; a room fragment that is already there keeps running. */
    fun bindRoom(room: RoomBean) {
        roomMode = room.roomMode
        if (roomFragment() == null && !childFragmentManager.isStateSaved) {
            childFragmentManager.beginTransaction()
                .replace(CONTAINER_ID, MultiVoiceFragment.newInstance(), ROOM_TAG)
                .commitNow()
        }
    }

    fun switchRoomMode(mode: Int) {
        roomMode = mode
    }

    fun handleBackPressed(): Boolean = roomFragment()?.onBackPressed() ?: false

    /** Ends the visit: the room fragment asks before leaving; without one the screen closes. */
    fun finishRoom(reason: Any?) {
        val room = roomFragment()
        if (room != null) room.onQuitRequested() else finishParty()
    }

    companion object {
        private const val ROOM_TAG = "multi_voice_room"
        private val CONTAINER_ID = View.generateViewId()
    }
}
