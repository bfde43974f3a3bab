/*
 * Renders audience members as rows in a Lego-driven RecyclerView list. getViewHolder inflates a
 * row through createHolder, and onBindData casts the generic holder and item to AudienceHolder and
 * AudienceModel before bind fills them. bind sets the name, loads the avatar, and sends a tap to
 * the optional PlayerCallback. AudienceModel stores its data in three public fields and also
 * exposes alias properties that read and write those same fields, so a row filled under either set
 * of names shows the same data.
 */
package com.lorrenia.ktvlib.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.smilehacker.lego.LegoComponent
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.glidesdk.GlideImageLoader
import com.lorrenia.ktvlib.R
import com.lorrenia.ktvlib.fragment.PlayerCallback
import com.lorrenia.quasato.online.smgateway.bean.UserInfo
import com.lorrenia.quasato.online.utils.AvatarTransformation

class AudienceAdapter(val listener: PlayerCallback? = null) : LegoComponent<RecyclerView.ViewHolder, Any>() {

    override fun getViewHolder(group: ViewGroup): RecyclerView.ViewHolder {
        return createHolder(group)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindData(holder: RecyclerView.ViewHolder?, item: Any?) {
        // Every item given to this component must be an AudienceModel, because any other type
        // makes the cast throw ClassCastException.
        bind(holder as AudienceHolder, item as AudienceModel)
    }

    fun createHolder(viewGroup: ViewGroup): AudienceHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_multi_voice_club_audience, viewGroup, false)
        return AudienceHolder(view)
    }

    fun bind(holder: AudienceHolder, model: AudienceModel) {
        holder.txtName.text = model.text ?: ""
        // The avatar is first center-cropped and then passed to AvatarTransformation with 23 dp
        // converted to pixels. A null avatarUrl is handed to the loader unchanged.
        GlideImageLoader.withView(holder.imgAvatar)
            .load(model.avatarUrl)
            .transform(com.bumptech.glide.load.resource.bitmap.CenterCrop(), AvatarTransformation(ResourceUtils.dpToPx(23)))
            .into(holder.imgAvatar)
        holder.itemView.setOnClickListener {
            // A tap is ignored when the model has no user. Otherwise the user's uid goes to
            // onMemberClick.
            model.user?.let { user ->
                listener?.onMemberClick(user.uid)
            }
        }
    }

    class AudienceModel {
        @JvmField
        var text: String? = null

        @JvmField
        var avatarUrl: String? = null

        @JvmField
        var user: UserInfo? = null

        // The seat panel fills the row under these names.
        var nickName: String?
            get() = text
            set(value) { text = value }
        /**
         * Each alias has no storage of its own, so setting avatar and then reading avatarUrl
         * returns the same value.
         */
        var avatar: String?
            get() = avatarUrl
            set(value) { avatarUrl = value }
        var userInfo: UserInfo?
            get() = user
            set(value) { user = value }
    }

    class AudienceHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgAvatar: ImageView by bindView(R.id.img_avatar)
        val txtName: TextView by bindView(R.id.txt_name)
    }
}
