/*
 * Binds SongBean rows to item_sing_song and reads the shared player to pick the play or pause
 * icon. Taps on the row, the sing button, the icon and the friend line go to the page through
 * BaseSingBinder.clicks. The icon is set here at bind time, so a playback change shows once the
 * row is bound again.
 */
package com.lorrenia.quasato.sing.binder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.framework.log.ExposureReporter
import com.lorrenia.quasato.R
import com.lorrenia.quasato.player.PlayerController
import com.lorrenia.quasato.player.PlayerHelper
import com.lorrenia.quasato.sing.bean.SongBean

/**
 * A song row: title, the play/pause icon of its first recommended recording (when it has one), the
 * friend's recording line (when there is one) and the sing button. Each bind notes the row as shown
 * on [page] for the exposure report.
 */
class SongBinder(context: Context, listener: OnItemClickListener?, private val page: String, private val source: String) :
    BaseSingBinder<SongBean, SongBinder.Holder>(context, listener) {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.tv_sing_title)
        val playState: ImageView = view.findViewById(R.id.iv_play_state)
        val following: View = view.findViewById(R.id.ll_following_sing)
        val friend: TextView = view.findViewById(R.id.tv_sing_friend)
        val sing: View = view.findViewById(R.id.btn_sing)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        Holder(inflater.inflate(R.layout.item_sing_song, parent, false))

    override fun onBindViewHolder(holder: Holder, item: SongBean) {
        holder.title.text = item.title
        val preview = item.rankList?.firstOrNull()
        holder.playState.visibility = if (preview == null) View.GONE else View.VISIBLE
        val player = PlayerController.get()
        // Pause shows only when the row has a preview, the player is playing or preparing, and its
        // current item is that preview's recording; a player preparing some other recording still
        // leaves the play icon.
        val playing = preview != null && (player.isPlaying() || player.isPreparing()) &&
                PlayerHelper.getCurrentItem()?.isSameRecording(preview.recording.id) == true
        holder.playState.setImageResource(if (playing) R.drawable.ic_sing_pause else R.drawable.ic_sing_play)
        // A null or empty description hides the whole friend line, though its text is still set
        // below.
        holder.following.visibility = if (item.recommenDesc.isNullOrEmpty()) View.GONE else View.VISIBLE
        holder.friend.text = item.recommenDesc
        clicks(item, holder.itemView, holder.sing, holder.playState, holder.following)
        // The key "song:" plus the song id marks the row for the reporter, and the call is made on
        // every bind, rebinds included.
        ExposureReporter.expose("song:${item.id}", page, "song", source, mapOf("song_id" to item.id, "r_info" to item.rInfo))
    }
}
