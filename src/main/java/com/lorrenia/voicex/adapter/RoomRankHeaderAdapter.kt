/*
 * Fills the three podium slots from the first three rooms, using default data for any slot that
 * has no room, and either runs or hides the countdown. The countdown length is the period end
 * minus an estimated server time, where that estimate is the device's seconds of uptime plus the
 * model's offset. Recycling a holder disposes its countdown.
 */
package com.lorrenia.voicex.adapter

import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorrenia.ktvlib.R
import com.lorrenia.quasato.ktv.bean.RankRoomBean
import com.smilehacker.lego.LegoComponent

/**
 * The top three rooms and the countdown to the period end; the room twin of RankHeaderAdapter,
 * on the same layout and holder.
 */
class RoomRankHeaderAdapter(private val hideCountdown: Boolean) :
    LegoComponent<RankHeaderAdapter.RankHeaderViewHolder, RoomRankHeaderAdapter.RoomRankHeaderModel>() {

    override fun getViewHolder(parent: ViewGroup): RankHeaderAdapter.RankHeaderViewHolder {
        return RankHeaderAdapter.RankHeaderViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_rank_user_header, parent, false))
    }

    override fun onBindData(holder: RankHeaderAdapter.RankHeaderViewHolder, item: RoomRankHeaderModel) {
        listOf(holder.firstItemView, holder.secondItemView, holder.thirdItemView).forEachIndexed { index, view ->
            item.rooms.getOrNull(index)?.let { view.setRoomData(it, index) } ?: view.setDefaultData(index)
        }
        if (!hideCountdown) {
            // For example, 5,000 s of uptime plus an offset of 1,699,990,000 gives 1,699,995,000;
            // with an endTime of 1,700,000,000, the countdown is 5,000 s.
            val currentTimeSec = (SystemClock.elapsedRealtime() / 1000) + item.serverTimeOffset
            holder.startCountdown(item.endTime - currentTimeSec, item.timeZone)
        } else {
            // INVISIBLE keeps the countdown's space, so the header keeps the same height either
            // way.
            holder.countdownView.visibility = View.INVISIBLE
        }
    }

    override fun onViewRecycled(holder: RankHeaderAdapter.RankHeaderViewHolder?) {
        super.onViewRecycled(holder)
        // Disposing on recycle stops the timer from updating a holder that gets rebound to other
        // data; setting it to null drops the old reference.
        holder?.countdownDisposable?.dispose()
        holder?.countdownDisposable = null
    }

    class RoomRankHeaderModel(var rooms: List<RankRoomBean>, var serverTime: Long, var endTime: Long, var serverTimeOffset: Long, var timeZone: String?)
}
