/*
 * Renders seated speakers as rows in a Lego-driven list. getViewHolder inflates a row through
 * createHolder, and onBindData casts the holder and item to SpeakerHolder and SpeakerModel for
 * bind. bind derives the mute, speaking and moderator indicators from the model, loads the avatar
 * from a profile address built from the user id, and sends taps with that id to the optional
 * PlayerCallback. SpeakerModel stores its state in public fields and offers alias properties
 * backed by those same fields.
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
import com.lorrenia.quasato.online.smgateway.bean.multichat.SeatItem

class SpeakerAdapter(val listener: PlayerCallback? = null) : LegoComponent<RecyclerView.ViewHolder, Any>() {

    override fun getViewHolder(group: ViewGroup): RecyclerView.ViewHolder {
        return createHolder(group)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindData(holder: RecyclerView.ViewHolder?, item: Any?) {
        bind(holder as SpeakerHolder, item as SpeakerModel)
    }

    fun createHolder(viewGroup: ViewGroup): SpeakerHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_multi_voice_club_speaker, viewGroup, false)
        return SpeakerHolder(view)
    }

    fun bind(viewHolder: SpeakerHolder, model: SpeakerModel) {
        viewHolder.txtName.text = model.name ?: ""

        // With micStatus 1 the mute icon shows and the avatar background stays hidden even while
        // speaking is true. For example, micStatus 0 with speaking true shows the background and
        // hides the mute icon, and micStatus 1 with speaking true shows only the mute icon.
        viewHolder.imgMute.visibility = if (model.micStatus == 1) View.VISIBLE else View.GONE
        // INVISIBLE rather than GONE keeps the background view's space in the layout while
        // speaking toggles.
        viewHolder.imgAvatarBg.visibility = if (model.micStatus != 1 && model.speaking) View.VISIBLE else View.INVISIBLE
        viewHolder.imgModerator.visibility = if (model.moderator) View.VISIBLE else View.GONE

        // The avatar address comes from UserInfo.getUserProfileByUID with the user id rather than
        // from a stored URL. The image is center-cropped and then rounded with 28 dp converted to
        // pixels.
        GlideImageLoader.withView(viewHolder.imgAvatar)
            .load(UserInfo.getUserProfileByUID(model.userId))
            .transform(com.bumptech.glide.load.resource.bitmap.CenterCrop(), com.bumptech.glide.load.resource.bitmap.RoundedCorners(ResourceUtils.dpToPx(28)))
            .into(viewHolder.imgAvatar)

        // The tap sends userId as it is, including the default 0 when the id was never set.
        viewHolder.itemView.setOnClickListener {
            listener?.onMemberClick(model.userId)
        }
    }

    class SpeakerModel {
        /**
         * userId defaults to 0 until it is set. bind uses it both for the avatar address and for
         * the click.
         */
        @JvmField
        var userId: Long = 0L

        @JvmField
        var role: Int = 0

        @JvmField
        var micStatus: Int = 0

        @JvmField
        var moderator: Boolean = false

        @JvmField
        var speaking: Boolean = false

        @JvmField
        var name: String? = null

        @JvmField
        var seat: SeatItem? = null

        @JvmField
        var seatId: Int = 0

        // The seat panel fills the row under these names: the seat's state is the mic state
        // (1 muted), and the engine's speaking state is kept as isSpeaking.
        var seatStatus: Int
            get() = micStatus
            set(value) { micStatus = value }
        /**
         * isAdmin reads and writes moderator, which controls whether the moderator icon is shown.
         */
        var isAdmin: Boolean
            get() = moderator
            set(value) { moderator = value }
        var isSpeaking: Boolean
            get() = speaking
            set(value) { speaking = value }
        var userName: String?
            get() = name
            set(value) { name = value }
        var seatItem: SeatItem?
            get() = seat
            set(value) { seat = value }
    }

    class SpeakerHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgAvatar: ImageView by bindView(R.id.img_avatar)
        val imgMute: ImageView by bindView(R.id.img_mute)
        val txtName: TextView by bindView(R.id.txt_name)
        val imgAvatarBg: ImageView by bindView(R.id.img_avatar_bg)
        val imgModerator: ImageView by bindView(R.id.img_moderator)
    }
}
