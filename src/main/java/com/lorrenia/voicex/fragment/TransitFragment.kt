package com.lorrenia.voicex.fragment

import androidx.fragment.app.Fragment

/** A cover shown over the transit page while the room is joined; it goes once the room is joined. */
class TransitFragment : Fragment() {
    fun onRoomJoined() {
        fragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
    }
}
