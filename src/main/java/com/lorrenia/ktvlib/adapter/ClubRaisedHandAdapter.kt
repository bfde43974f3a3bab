/*
 * Lego list component for one raised-hand user row, showing a circular avatar, the username and a
 * two-state action area. Holders are created once with a click listener. The listener reads
 * holder.model at click time, so after bind stores a new model it reports that user. bind sets the
 * model, loads the avatar and picks the action view from the model's pulled flag.
 */
package com.lorrenia.ktvlib.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewAnimator
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.smilehacker.lego.LegoComponent
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.glidesdk.GlideImageLoader
import com.lorrenia.ktvlib.R
import com.lorrenia.quasato.general.view.recyclerview.ItemClickListener
import com.lorrenia.quasato.online.util.CircleTransformation

class ClubRaisedHandAdapter(val itemClick: ItemClickListener) :
    LegoComponent<RecyclerView.ViewHolder, Any>() {

    override fun getViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return createHolder(parent)
    }

    override fun onBindData(holder: RecyclerView.ViewHolder, model: Any) {
        bind(holder as ClubRaisedHandHolder, model as ClubRaisedHandModel)
    }

    fun createHolder(parent: ViewGroup): ClubRaisedHandHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_club_raised_hand, parent, false)
        return ClubRaisedHandHolder(view).also { holder ->
            holder.lytAction.setOnClickListener {
                // Passes the holder's current model, which is null if the row is clicked before
                // its first bind.
                itemClick.onItemClick(it, holder.model)
            }
        }
    }

    fun bind(holder: ClubRaisedHandHolder, model: ClubRaisedHandModel) {
        holder.model = model

        // The avatar is center-cropped and then rounded by a CircleTransformation given the same
        // 23dp value for all four arguments.
        GlideImageLoader.with(holder.imgAvatar)
            .load(model.avatar)
            .transform(
                CenterCrop(),
                CircleTransformation(
                    ResourceUtils.dpToPx(23f),
                    ResourceUtils.dpToPx(23f),
                    ResourceUtils.dpToPx(23f),
                    ResourceUtils.dpToPx(23f)
                )
            )
            .into(holder.imgAvatar)

        holder.txtUsername.text = model.username
        // The pulled flag picks the ViewAnimator child: false shows child 1, true shows child 0.
        holder.lytAction.displayedChild = if (!model.pulled) 1 else 0
    }

    class ClubRaisedHandHolder(item: View) : RecyclerView.ViewHolder(item) {
        var model: ClubRaisedHandModel? = null

        val imgAvatar: ImageView by bindView(R.id.img_avatar)

        val imgCorner: ImageView by bindView(R.id.img_corner)

        val txtUsername: TextView by bindView(R.id.txt_username)

        val lytAction: ViewAnimator by bindView(R.id.lyt_action)

    }

    /**
     * pulled is mutable, unlike the other fields, and bind reads it each time to choose the action
     * view.
     */
    data class ClubRaisedHandModel(
        val userId: Long,
        val avatar: String?,
        val username: String?,
        var pulled: Boolean
    )
}
