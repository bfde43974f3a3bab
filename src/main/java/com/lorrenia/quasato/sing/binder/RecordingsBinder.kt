/*
 * Binds joinable recordings to item_sing_recording. The whole row and the join button both report
 * through BaseSingBinder.clicks, so the page tells them apart by the tapped view and gets the
 * Recordings item either way.
 */
package com.lorrenia.quasato.sing.binder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.Recordings

/** A recording row to join: its song's title and the join button; a tap elsewhere plays it. */
class RecordingsBinder(context: Context, listener: OnItemClickListener?) :
    BaseSingBinder<Recordings, RecordingsBinder.Holder>(context, listener) {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.tv_sing_title)
        val join: View = view.findViewById(R.id.btn_sing)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
        Holder(inflater.inflate(R.layout.item_sing_recording, parent, false))

    override fun onBindViewHolder(holder: Holder, item: Recordings) {
        holder.title.text = item.song.title
        // Listeners are set again on each bind, replacing those of the item the recycled holder
        // showed before.
        clicks(item, holder.itemView, holder.join)
    }
}
