/*
 * Lego list component for drawer entries, showing an icon, a name, a badge and a click action for
 * each DrawerInfoEntity. bind runs on every display of a row. On each bind it redraws the icon,
 * turns the music animation on or off and chooses between the numeric badge and the red dot. It
 * then installs a click listener that forwards the entity to DrawerInteraction and logs an
 * analytics event. Because holders are recycled, every visual state is set explicitly in both
 * branches.
 */
package com.lorrenia.ktvlib.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.smilehacker.lego.LegoComponent
import com.lorrenia.common.view.UnReadCountView
import com.lorrenia.framework.log.AnalyticsTracker
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.glidesdk.GlideImageLoader
import com.lorrenia.ktvlib.R
import com.lorrenia.live.module.drawer.bean.DrawerInfoEntity
import com.lorrenia.voicex.music.MusicPlayerManager

class KtvDrawerAdapter(
    private val interaction: DrawerInteraction
) : LegoComponent<RecyclerView.ViewHolder, Any>() {

    override fun getViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return createHolder(parent)
    }

    override fun onBindData(holder: RecyclerView.ViewHolder, model: Any) {
        bind(holder as KtvDrawerHolder, model as KtvDrawerModel)
    }

    fun createHolder(parent: ViewGroup): KtvDrawerHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_ktv_drawer_entry, parent, false)
        return KtvDrawerHolder(view)
    }

    fun bind(holder: KtvDrawerHolder, model: KtvDrawerModel) {
        GlideImageLoader
            .with(holder.imgIcon)
            .load(model.iconUrl ?: model.iconRes)
            .into(holder.imgIcon)
        // Category 1 entries animate while MusicPlayerManager reports playback. Both else branches
        // clear the animation so a recycled holder that animated before stops.
        if (model.category == 1) {
            if (MusicPlayerManager.isPlaying()) {
                holder.imgIcon.startAnimation(AnimationUtils.loadAnimation(holder.itemView.context, R.anim.voicex_music_play_anim))
            } else {
                holder.imgIcon.clearAnimation()
            }
        } else {
            holder.imgIcon.clearAnimation()
        }

        holder.txtName.text = model.name
        // The numeric badge shows only for entity category 16 with a positive count. For example,
        // category 16 with 0 unread falls to the else branch and uses the entity's red-dot flag.
        if (model.entity.category == 16 && model.unReadNumber > 0) {
            holder.txtNewFlag.visibility = View.GONE
            holder.txtNumberFlag.setUnReadNum(model.unReadNumber)
            holder.txtNumberFlag.visibility = View.VISIBLE
        } else {
            holder.txtNumberFlag.visibility = View.GONE
            holder.txtNewFlag.visibility = if (model.entity.isShowRedDot) View.VISIBLE else View.GONE
        }

        // Replaced on each bind so the listener uses the current model. It hides the new flag at
        // once and then forwards the entity.
        holder.itemView.setOnClickListener {
            holder.txtNewFlag.visibility = View.GONE
            interaction.onItemClick(model.entity)
        }

        // Logged on every bind, so a row scrolled back into view logs again.
        AnalyticsTracker.getInstance()
            .logEvent("party_room", "drawer_item", null, mapOf("key" to model.entity.key))
    }

    class KtvDrawerHolder(view: View) : RecyclerView.ViewHolder(view) {

        val imgIcon: ImageView by bindView(R.id.img_icon)

        val txtNewFlag: TextView by bindView(R.id.txt_flag)

        val txtNumberFlag: UnReadCountView by bindView(R.id.message_new_num_tv)

        val txtName: TextView by bindView(R.id.txt_name)

        init {
            // Set once per holder here rather than on each bind.
            txtNumberFlag.setBackgroundResource(R.drawable.message_bg_conversation_num)
        }
    }

    data class KtvDrawerModel(
        val id: Int,
        val iconUrl: String?,
        val iconRes: Int?,
        val name: String,
        val category: Int,
        val unReadNumber: Int,
        val entity: DrawerInfoEntity
    ) {
        /**
         * Builds the model from an entity, using the entity's hashCode as id and copying its icon,
         * name, category and unread fields.
         */
        constructor(entity: DrawerInfoEntity) : this(entity.hashCode(), entity.image, entity.resId, entity.name, entity.category, entity.unReadNumber, entity)
    }

    interface DrawerInteraction {
        fun onItemClick(entity: DrawerInfoEntity)
    }
}
