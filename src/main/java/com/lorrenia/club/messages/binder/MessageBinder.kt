/*
 * Turns ClubMessageBean items into message rows. getViewHolder inflates the row layout into a
 * MessageViewHolder. onBindData casts the holder and item, fills the row through the holder, then
 * attaches a click listener that opens the message's redirectUrl through Router. An item of any
 * other type routed here would fail the cast.
 */
package com.lorrenia.club.messages.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.smilehacker.lego.LegoComponent
import com.lorrenia.club.bean.ClubMessageBean
import com.lorrenia.club.messages.holder.MessageViewHolder
import com.lorrenia.framework.utils.Router
import com.lorrenia.quasato.R

class MessageBinder : LegoComponent<RecyclerView.ViewHolder, Any>() {
    override fun getViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return createMessageHolder(parent)
    }

    override fun onBindData(holder: RecyclerView.ViewHolder, item: Any) {
        bindMessage(holder as MessageViewHolder, item as ClubMessageBean)
    }

    /**
     * Inflated with attachToRoot false, because RecyclerView attaches item views itself.
     */
    fun createMessageHolder(parent: ViewGroup) =
        MessageViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.club_item_message, parent, false))

    internal class MessageClickListener(private val holder: MessageViewHolder, private val bean: ClubMessageBean) : View.OnClickListener {
        override fun onClick(view: View) {
            Router.open(holder.itemView.context, (bean.redirectUrl))
        }
    }

    fun bindMessage(holder: MessageViewHolder, bean: ClubMessageBean) {
        holder.bindMessage(bean)
        holder.itemView.setOnClickListener(MessageClickListener(holder, bean))
    }
}
