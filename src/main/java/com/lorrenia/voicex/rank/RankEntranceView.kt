/*
 * Builds and fills the cards that RankEntranceSwitcher rotates through, supplying the animations,
 * holder creation and binding that its Factory asks for. Each RankEntranceBean sets the card's
 * background and label from its type, shows up to three top avatars with rank borders, and passes
 * a tap to the RankEntranceListener while logging an analytics event. The holder fixes a drawing
 * order so the first-place avatar is painted above the other two.
 */
package com.lorrenia.voicex.rank

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.lorrenia.framework.log.AnalyticsTracker
import com.lorrenia.framework.utils.DensityUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.view.OrderlyLinearLayout
import com.lorrenia.glidesdk.GlideImageLoader
import com.lorrenia.ktvlib.R
import com.lorrenia.voicex.bean.RankEntranceBean
import com.lorrenia.voicex.view.RankEntranceSwitcher

/**
 * 排行榜入口View
 */
class RankEntranceView(
    val listener: RankEntranceListener? = null
) : RankEntranceSwitcher.Factory() {

    /**
     * These are the badges behind the avatars on non-room cards, indexed by position 0 to 2; an
     * index above 2 would be out of range.
     */
    private val rankIcons: Array<Int> = arrayOf(
        R.drawable.ic_room_rank_list_one,
        R.drawable.ic_room_rank_list_two,
        R.drawable.ic_room_rank_list_three
    )

    /**
     * Room cards use these frames instead, indexed the same way.
     */
    private val borderIcons: Array<Int> = arrayOf(
        R.drawable.rank_room_enter_border_1,
        R.drawable.rank_room_enter_border_2,
        R.drawable.rank_room_enter_border_3
    )

    override fun inAnimation(ctx: Context): Animation {
        return AnimationUtils.loadAnimation(ctx, R.anim.rank_entrance_in)
    }

    override fun outAnimation(ctx: Context): Animation {
        return AnimationUtils.loadAnimation(ctx, R.anim.rank_entrance_out)
    }

    /**
     * The switcher passes untyped data and its base holder, so both casts throw unless the data is
     * a RankEntranceBean and the holder came from createHolder.
     */
    override fun bind(data: Any, holder: RankEntranceSwitcher.Holder) {
        bind(data as RankEntranceBean, holder as RankEntranceViewHolder)
    }

    override fun createHolder(context: Context): RankEntranceSwitcher.Holder {
        return inflateHolder(context)
    }

    fun inflateHolder(context: Context): RankEntranceViewHolder {
        // Inflated without a parent, so layout_ attributes on the layout's root are ignored at
        // inflation.
        val view = LayoutInflater.from(context).inflate(R.layout.item_rank_entrance, null)
        return RankEntranceViewHolder(view)
    }

    fun bind(model: RankEntranceBean, holder: RankEntranceViewHolder) {
        // Any other type leaves the background and text unchanged.
        when (model.type) {
            "stars" -> {
                holder.backgroundView.setBackgroundResource(R.drawable.bg_rank_entrance_top_stars)
                holder.contentView.text = ResourceUtils.getString(R.string.voicex_rank_top_stars)
            }
            "rooms" -> {
                holder.backgroundView.setBackgroundResource(R.drawable.bg_rank_entrance_top_rooms)
                holder.contentView.text = ResourceUtils.getString(R.string.voicex_rank_top_rooms)
            }
            "gifters" -> {
                holder.backgroundView.setBackgroundResource(R.drawable.bg_rank_entrance_top_gifters)
                holder.contentView.text = ResourceUtils.getString(R.string.voicex_rank_top_gifters)
            }
        }

        val data = model.data
        if (!data.isNullOrEmpty()) {
            val layout = holder.orderedLayout
            // Walks every child of the ordered layout: a position with a URL is filled and shown,
            // and a position past the end of the data is hidden. For example, two URLs fill
            // positions 0 and 1 and hide the child at 2.
            for (i in 0..layout.childCount - 1) {
                val child = layout.getChildAt(i)
                if (i < data.size) {
                    val avatar: ImageView
                    val border: RelativeLayout
                    // Position 0 and any position above 2 fall to the first slot.
                    when (i) {
                        1 -> {
                            avatar = holder.avatarSecond
                            border = holder.borderSecond
                        }
                        2 -> {
                            avatar = holder.avatarThird
                            border = holder.borderThird
                        }
                        else -> {
                            avatar = holder.avatarFirst
                            border = holder.borderFirst
                        }
                    }
                    val avatarUrl = data[i]
                    // Room cards get 20dp square images with 1dp rounded corners on a frame, and
                    // the others get 25dp circles on a rank badge. Reassigning layoutParams makes
                    // the new size take effect.
                    if (model.type == "rooms") {
                        val layoutParams = avatar.layoutParams
                        layoutParams.width = DensityUtils.dpToPx(20f)
                        layoutParams.height = DensityUtils.dpToPx(20f)
                        avatar.layoutParams = layoutParams

                        border.setBackgroundResource(borderIcons[i])
                        GlideImageLoader.with(holder.itemView.context).load(avatarUrl)
                            .transform(RoundedCorners(DensityUtils.dpToPx(1f)))
                            .into(avatar)
                    } else {
                        val layoutParams = avatar.layoutParams
                        layoutParams.width = DensityUtils.dpToPx(25f)
                        layoutParams.height = DensityUtils.dpToPx(25f)
                        avatar.layoutParams = layoutParams

                        border.setBackgroundResource(rankIcons[i])
                        GlideImageLoader.with(holder.itemView.context)
                            .load(avatarUrl)
                            .circleCrop()
                            .into(avatar)
                    }
                    border.visibility = View.VISIBLE
                } else {
                    child.visibility = View.GONE
                }
            }
        } else {
            // With no URLs, all three slots are hidden, so nothing from an earlier bind stays
            // visible.
            holder.borderFirst.visibility = View.GONE
            holder.borderSecond.visibility = View.GONE
            holder.borderThird.visibility = View.GONE
        }

        // The listener is optional, but the analytics event is logged on every tap with the card's
        // type.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                listener?.onRankEntranceClick(model)
                AnalyticsTracker.getInstance().logEvent("main_page", "rank_enter", model.type, null)
            }
        })

    }

    /**
     * Implemented by the host to react when a card is tapped.
     */
    interface RankEntranceListener {
        fun onRankEntranceClick(model: RankEntranceBean)
    }

    class RankEntranceViewHolder(itemView: View): RankEntranceSwitcher.Holder(itemView) {
        val backgroundView: View
        val contentView: TextView
        val borderFirst: RelativeLayout
        val avatarFirst: ImageView
        val borderSecond: RelativeLayout
        val avatarSecond: ImageView
        val borderThird: RelativeLayout
        val avatarThird: ImageView
        val orderedLayout: OrderlyLinearLayout

        init {
            backgroundView = itemView.findViewById<View>(R.id.view_rank_entrance_bg)
            contentView = itemView.findViewById<TextView>(R.id.tv_content)

            borderFirst = itemView.findViewById<RelativeLayout>(R.id.rlyt_rank_entrance_border_first)
            avatarFirst = itemView.findViewById<ImageView>(R.id.iv_rank_entrance_avatar_first)
            borderSecond = itemView.findViewById<RelativeLayout>(R.id.rlyt_rank_entrance_border_second)
            avatarSecond = itemView.findViewById<ImageView>(R.id.iv_rank_entrance_avatar_second)
            borderThird = itemView.findViewById<RelativeLayout>(R.id.rlyt_rank_entrance_border_third)
            avatarThird = itemView.findViewById<ImageView>(R.id.iv_rank_entrance_avatar_third)

            orderedLayout = itemView.findViewById<OrderlyLinearLayout>(R.id.lyt_rank)
            // Looked up once here. If borderFirst were not a direct child this would be -1, and a
            // later change to the children's order would not be picked up.
            val indexOfChild = orderedLayout.indexOfChild(borderFirst)
            orderedLayout.setChildrenDrawingOrderEnabled(true)
            // Draw the last three children on top, starting from the first border
            orderedLayout.setChildOrderLookup(object : OrderlyLinearLayout.ChildOrderLookup {
                // Maps each drawing position to a child index, and the last positions are drawn on
                // top. With three children and borderFirst at index 0, positions 0, 1 and 2 draw
                // children 2, 1 and 0, so the first border ends up uppermost.
                override fun getChildOrder(parent: ViewGroup, childCount: Int, index: Int): Int {
                    if (index == childCount - 1) {
                        return indexOfChild
                    } else if (index == childCount - 2) {
                        return indexOfChild + 1
                    } else if (index == childCount - 3) {
                        return indexOfChild + 2
                    }
                    return index
                }
            })
        }
    }
}
