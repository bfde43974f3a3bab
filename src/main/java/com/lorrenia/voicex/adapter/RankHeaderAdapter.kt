/*
 * Fills the header of a rank list with the top three users and an optional countdown to the list's
 * end time. onBindData puts the first three entries of the model into the holder's three item
 * views, or resets a view to its default when the list is shorter. It then either starts a
 * once-a-second countdown on the holder or hides the countdown text. The holder keeps the running
 * RxJava subscription. It disposes the old one before starting a new countdown, and the adapter
 * disposes it again when the holder is recycled, so a reused holder does not keep updating text
 * from an earlier binding.
 */
package com.lorrenia.voicex.adapter

import android.os.SystemClock
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.smilehacker.lego.LegoComponent
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.ktvlib.R
import com.lorrenia.quasato.ktv.bean.RankUserBean
import com.lorrenia.voicex.util.DurationFormatter
import com.lorrenia.voicex.view.RankHeaderUserItemView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class RankHeaderAdapter(private val pageName: String, private val sourceName: String, private var hideCountdown: Boolean) :
    LegoComponent<RankHeaderAdapter.RankHeaderViewHolder, RankHeaderAdapter.RankHeaderModel>() {

    companion object {}

    override fun onBindData(holder: RankHeaderViewHolder, item: RankHeaderModel) {
        (0 until 3).forEach { index ->
            val view = when (index) {
                0 -> holder.firstItemView
                1 -> holder.secondItemView
                2 -> holder.thirdItemView
                else -> holder.firstItemView
            }
            // getOrNull gives null past the end of the list, which sends that slot to the run
            // branch instead of throwing.
            item.rankUsers.getOrNull(index)?.apply {
                view.setData(this, index, pageName, sourceName)
            } ?: run {
                view.setDefaultData(index)
            }
        }

        if (!hideCountdown) {
            // seconds left until the end time, with the offset added to the local clock
            val currentTimeSec = (SystemClock.elapsedRealtime() / 1000) + item.serverTimeOffset
            // Example: endTime 1000 and currentTimeSec 940 give remainSec 60. A value of zero or
            // less reaches startCountdown, which then starts no timer.
            val remainSec = item.endTime - currentTimeSec
            holder.startCountdown(remainSec, item.timeZone)
        } else {
            // INVISIBLE rather than GONE keeps the header's layout space.
            holder.countdownView.visibility = View.INVISIBLE
        }
    }

    /**
     * Disposing here stops the ticking timer from writing into a holder that may be bound to
     * another item.
     */
    override fun onViewRecycled(holder: RankHeaderViewHolder?) {
        super.onViewRecycled(holder)
        holder?.countdownDisposable?.dispose()
        holder?.countdownDisposable = null
    }

    override fun getViewHolder(vp: ViewGroup): RankHeaderViewHolder {
        val root = LayoutInflater.from(vp.context)
                .inflate(R.layout.item_rank_user_header, vp, false)
        return RankHeaderViewHolder(root)
    }

    class RankHeaderViewHolder(root: View) : RecyclerView.ViewHolder(root) {

        val firstItemView: RankHeaderUserItemView = root.findViewById(R.id.rank_header_item_view_first)
        val secondItemView: RankHeaderUserItemView = root.findViewById(R.id.rank_header_item_view_second)
        val thirdItemView: RankHeaderUserItemView = root.findViewById(R.id.rank_header_item_view_third)
        val countdownView: TextView = root.findViewById(R.id.tv_rank_countdown_tips)
        /**
         * This is the timer currently writing to countdownView. It is null before the first
         * countdown and after recycling.
         */
        var countdownDisposable: Disposable? = null

        /**
         * time is the number of seconds left. A non-empty tip is added in parentheses after the
         * formatted duration.
         */
        fun startCountdown(time: Long, tip: String?) {
            countdownView.visibility = View.VISIBLE
            countdownDisposable?.dispose()
            // The previous timer is already disposed, so no countdown runs for a finished period.
            if (time <= 0) return
            // This emits 0 up to time-1, the first value at once and then one per second. The text
            // therefore shows time - it, for example 60, 59, and so on down to 1.
            countdownDisposable = Observable.intervalRange(0, time, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    val timeStr = ResourceUtils.getString(R.string.voicex_countdown, DurationFormatter.formatDuration(time - it))
                    val text = if (TextUtils.isEmpty(tip)) {
                        timeStr
                    } else {
                        "$timeStr($tip)"
                    }
                    countdownView.text = text
                }
                .doOnComplete {
                    // When the range completes, the text shows a zero duration, so the display
                    // ends at 0.
                    val timeStr = ResourceUtils.getString(R.string.voicex_countdown, DurationFormatter.formatDuration(0))
                    val text = if (TextUtils.isEmpty(tip)) {
                        timeStr
                    } else {
                        "$timeStr($tip)"
                    }
                    countdownView.text = text
                }
                .subscribe()
        }
    }

    /**
     * serverTime is not read by this adapter; timeZone is shown after the countdown.
     */
    class RankHeaderModel(var rankUsers: List<RankUserBean>, var serverTime: Long, var endTime: Long, var serverTimeOffset: Long, var timeZone: String?)
}
