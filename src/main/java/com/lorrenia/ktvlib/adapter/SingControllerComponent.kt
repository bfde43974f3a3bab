/*
 * Binds one queued or playing song per row: a seat label, the singer's avatar and name, the song
 * name, a round progress bar and a wave animation. What is shown depends on the Model's progress
 * and singing values and on the GrantedPermissions passed in once for the whole list. Hosts,
 * admins and users with control rights also get select and delete buttons, which report the
 * Model's id to the SingControllerListener.
 */
package com.lorrenia.ktvlib.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.smilehacker.lego.LegoComponent
import com.lorrenia.common.view.MusicWaveBar
import com.lorrenia.common.view.avatar.BadgeAvatarView
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.ktvlib.R
import com.lorrenia.ktvlib.fragment.UserInfoAdvanceFragment
import com.lorrenia.quasato.general.view.RoundProgressBar
import com.lorrenia.quasato.online.util.bindUserInfo
import com.lorrenia.quasato.online.smgateway.manager.UserInfoManager
import com.lorrenia.quasato.online.smgateway.bean.multichat.SeatItem
import com.lorrenia.quasato.online.smgateway.bean.multichat.SeatSongItem

class SingControllerComponent(
        private val granted: UserInfoAdvanceFragment.GrantedPermissions,
        private val interaction: SingControllerListener) : LegoComponent<SingControllerComponent.SingControllerHolder, SingControllerComponent.Model>() {

    override fun getViewHolder(parent: ViewGroup): SingControllerHolder {
        return SingControllerHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_multi_voice_sing_controller, parent, false))
    }

    override fun onBindData(holder: SingControllerHolder, model: Model) {
        // bind index
        val index = SeatItem.id2Index(model.seatId)
        // An index of 0 from SeatItem.id2Index is labelled as the host; any other value is shown
        // as a seat number.
        if (index == 0) {
            holder.txtIndex.text = ResourceUtils.getString(R.string.party_room_host)
        } else {
            holder.txtIndex.text = ResourceUtils.getString(R.string.party_room_no, index)
        }
        // bind avatar and username
        val info = UserInfoManager.getInstance().getUserInfo(model.userId, model.userName)
        // The avatar uses info looked up by id and name, while the label always shows the Model's
        // own userName.
        holder.avtAvatar.bindUserInfo(info)
        holder.txtUsername.text = model.userName
        // bind songname
        holder.txtSongname.text = model.songName
        // bind round progress bar
        if (model.progress == -1) {
            holder.rpbProgress.visibility = View.GONE
        } else if (model.progress < 100) {
            holder.rpbProgress.visibility = View.VISIBLE
            // Animation is requested only when the bar already holds a nonzero value below the new
            // one. For example, going from 30 to 50 animates, while going from 0 to 50 or from 60
            // to 50 jumps. Values below -1 also land in this branch and leave the bar visible.
            holder.rpbProgress.setProgress(model.progress, holder.rpbProgress.progress != 0 && holder.rpbProgress.progress < model.progress)
        } else {
            holder.rpbProgress.visibility = View.GONE
        }
        // bind wave bar
        if (model.singing) {
            holder.csmSinging.start()
        } else {
            holder.csmSinging.stop()
        }

        // 房主,管理员,授权的唱歌和房主展示不同
        if (!granted.isHost && !granted.isAdmin && !granted.canControl) {
            // Without any of the three rights, only the bare bar remains. Listeners attached in an
            // earlier bind stay on the hidden buttons.
            holder.rpbProgress.background = null
            holder.imbSelect.visibility = View.GONE
            holder.imbDelete.visibility = View.GONE
        } else {
            holder.rpbProgress.setBackgroundResource(R.drawable.bg_multi_voice_item_pure_progress)
            // 在queue中状态的觉得isShow
            if ((model.progress == -1 || model.progress == 100) && !model.singing) {
                // The buttons appear only for a song that is not singing and whose progress is
                // exactly -1 or 100. A song at 99, or one whose wave bar is running, hides them.
                holder.imbSelect.visibility = View.VISIBLE
                holder.imbDelete.visibility = View.VISIBLE
            } else {
                holder.imbSelect.visibility = View.GONE
                holder.imbDelete.visibility = View.GONE
            }
            // bind interaction
            holder.imbSelect.setOnClickListener {
                // The listeners are replaced on every bind, so each tap reports the id of the
                // Model currently shown.
                interaction.onSelect(model.id)
            }
            holder.imbDelete.setOnClickListener {
                interaction.onDelete(model.id)
            }
        }
    }

    /**
     * Because this is a data class, equality compares all seven fields, including the mutable
     * progress and singing.
     */
    data class Model(
            val id: Int,
            val seatId: Int,
            val userId: Long,
            val userName: String?,
            val songName: String,
            var progress: Int,
            var singing: Boolean) {
        /**
         * A null song name becomes an empty string, and singing is true only when status equals 2.
         */
        constructor(ssi: SeatSongItem, progress: Int) :
                this(ssi.singId, ssi.seatId, ssi.userId, ssi.userName, ssi.songName ?: "", progress, ssi.status == 2)
    }

    class SingControllerHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val txtIndex: TextView by bindView(R.id.txt_index)
        val avtAvatar: BadgeAvatarView by bindView(R.id.avt_avatar)
        val txtUsername: TextView by bindView(R.id.txt_username)
        val txtSongname: TextView by bindView(R.id.txt_songname)
        val rpbProgress: RoundProgressBar by bindView(R.id.rpb_progress)
        val csmSinging: MusicWaveBar by bindView(R.id.csm_singing)
        val imbSelect: ImageButton by bindView(R.id.imb_select)
        val imbDelete: ImageButton by bindView(R.id.imb_delete)
    }

    interface SingControllerListener {
        fun onSelect(singId: Int)
        fun onDelete(singId: Int)
    }
}
