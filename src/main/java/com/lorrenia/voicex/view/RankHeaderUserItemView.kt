package com.lorrenia.voicex.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.lorrenia.framework.log.AnalyticsTracker
import com.lorrenia.framework.utils.Router
import com.lorrenia.framework.utils.UserIdHelper
import com.lorrenia.ktvlib.R
import com.lorrenia.quasato.ktv.bean.RankRoomBean
import com.lorrenia.quasato.ktv.bean.RankUserBean

/**
 * One of the three top places of a leaderboard header: place, picture, name and score. index is
 * 0 for the first place. A user opens the profile, a room opens the room.
 */
class RankHeaderUserItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val tvPlace: TextView
    private val ivAvatar: ImageView
    private val tvName: TextView
    private val tvGold: TextView
    private var link: String? = null

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        LayoutInflater.from(context).inflate(R.layout.item_rank_header_user, this, true)
        tvPlace = findViewById(R.id.tv_rank_place)
        ivAvatar = findViewById(R.id.iv_rank_avatar)
        tvName = findViewById(R.id.tv_rank_name)
        tvGold = findViewById(R.id.tv_rank_gold)
        setOnClickListener { link?.let { Router.open(context, it) } }
    }

    fun setData(user: RankUserBean, index: Int, pageName: String, sourceName: String) {
        bind(index, user.stageName, user.gold, user.profileImage)
        link = UserIdHelper.userLink(user.uid.toString())
        setOnClickListener {
            Router.open(context, link)
            AnalyticsTracker.getInstance().logClick(pageName, "rank_top_item", sourceName, null)
        }
    }

    fun setRoomData(room: RankRoomBean, index: Int) {
        bind(index, room.roomName, room.gold, room.coverImageUrl)
        link = UserIdHelper.roomLink(room.roomId.toString())
        setOnClickListener { Router.open(context, link) }
    }

    fun setDefaultData(index: Int) {
        bind(index, "-", "", null)
        link = null
        setOnClickListener(null)
    }

    private fun bind(index: Int, name: String?, gold: String?, image: String?) {
        tvPlace.text = (index + 1).toString()
        tvName.text = name
        tvGold.text = gold
        Glide.with(context).load(image ?: R.drawable.voicex_placeholder_image).circleCrop().into(ivAvatar)
    }
}
