package com.lorrenia.club.feed.binder

import android.view.MotionEvent
import android.view.View
import com.lorrenia.club.feed.viewholder.ClubRoomViewHolder

// Passes touches on the nested list on to the card item itself.
internal class RoomCardTouchListener(private val holder: ClubRoomViewHolder) : View.OnTouchListener {
    /**
     * The event is forwarded as is, so its coordinates are relative to the nested list and not the
     * card. The result decides whether the list's own handling is skipped.
     */
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        return holder.itemView.onTouchEvent(event)
    }
}
