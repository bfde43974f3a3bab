/*
 * Binds one row of a rank list, showing the user's rank number, name, gold, avatar, tail lights
 * and a room-state label. It logs a show event each time a row is bound. The holder stores the
 * last bound user. The click listeners are attached once in init and read that stored user when
 * tapped, so the whole row opens the user's profile and the label opens the user's room.
 */
package com.lorrenia.voicex.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.smilehacker.lego.LegoComponent
import com.lorrenia.common.view.RoomStateLabelView
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.framework.log.AnalyticsTracker
import com.lorrenia.framework.utils.Router
import com.lorrenia.framework.utils.UserIdHelper
import com.lorrenia.ktvlib.R
import com.lorrenia.quasato.general.view.taillight.TailLightFactory
import com.lorrenia.quasato.general.view.taillight.TailLightView
import com.lorrenia.quasato.ktv.bean.RankUserBean
import com.lorrenia.quasato.user.TouchAreaHelper

class RankUserAdapter(val pageName: String, val sourceName: String) : LegoComponent<RankUserAdapter.RankUserViewHolder, RankUserAdapter.RankUserModel>() {


    override fun onBindData(holder: RankUserViewHolder, item: RankUserModel) {
        holder.bind(item.rank, item.user)
        // This runs on every bind, so a row that scrolls back into view is logged again.
        AnalyticsTracker.getInstance().logShow(pageName, "rank_item", sourceName, null)
    }


    override fun getViewHolder(parent: ViewGroup): RankUserViewHolder {
        val root = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_rank_user_common, parent, false)

        return RankUserViewHolder(root)
    }

    /**
     * It is an inner class so that the click logging can read the adapter's pageName and
     * sourceName.
     */
    inner class RankUserViewHolder(root: View) :
        RecyclerView.ViewHolder(root) {
        private val tvIndex: TextView = root.findViewById(R.id.tv_index)
        private val avatarView: AvatarView = root.findViewById(R.id.iv_avatar)
        private val tvName: TextView = root.findViewById(R.id.tv_name)
        private val tvGold: TextView = root.findViewById(R.id.tv_gold)
        private val tailLightView: TailLightView = root.findViewById(R.id.tail_light_view)
        private val roomStateLabelView: RoomStateLabelView = root.findViewById(R.id.room_state_label_view)
        /**
         * This is null until the first bind, and taps before then do nothing.
         */
        private var user: RankUserBean? = null

        /**
         * The listeners are set once for each holder. Because they read user when tapped, a
         * recycled holder opens whoever is currently bound, not the first user it showed.
         */
        init {
            root.setOnClickListener {
                user?.let { user ->
                    Router.open(root.context, UserIdHelper.userLink(user.uid.toString()))
                    AnalyticsTracker.getInstance()
                        .logClick(pageName,  "rank_item", sourceName, null)
                }
            }
            roomStateLabelView.setOnClickListener {
                user?.let { user ->
                    Router.open(root.context, UserIdHelper.roomLink(user.roomId.toString()))
                }
            }
            // This widens the label's tap area by 10 on each side, so a small label is easier to
            // hit.
            TouchAreaHelper.expandTouchArea(roomStateLabelView, 10, 10, 10, 10)
        }

        fun bind(index: Int, data: RankUserBean) {
            this.user = data
            tvIndex.text = index.toString()
            tvName.text = data.stageName
            tvGold.text = data.gold

            avatarView.loadAvatar(data.profileImage)

            tailLightView.setTailLights(TailLightFactory.create(data.vipLevel, data.userLevel))

            // A row without a room clears the label, so a recycled row does not keep the previous
            // user's room state.
            if (data.roomStatus) {
                roomStateLabelView.setState("ktv", false)
            } else {
                roomStateLabelView.clearState()
            }
        }
    }

    /**
     * Holds the displayed rank number next to the user it belongs to.
     */
    class RankUserModel(
        var rank: Int,
        var user: RankUserBean
    )
}
