package com.lorrenia.quasato.profile.view

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.lorrenia.framework.utils.DensityUtils
import com.lorrenia.framework.utils.ext.NumberFormatUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.ProfileTitleItemBean
import com.lorrenia.quasato.user.model.UserModel

/**
 * One count of the profile header ("follower", "followee" or "friend"): the number over its
 * title, and a "+N" badge for what is new since the last look.
 */
class ProfileTitleItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    LinearLayout(context, attrs, defStyle) {

    private val countText = TextView(context).apply {
        textSize = 16f
        setTypeface(typeface, Typeface.BOLD)
        setTextColor(Color.parseColor("#FF333333"))
    }
    private val titleText = TextView(context).apply {
        textSize = 12f
        setTextColor(Color.parseColor("#FF9197A3"))
    }
    private val badgeText = TextView(context).apply {
        textSize = 10f
        setTextColor(Color.WHITE)
        val pad = DensityUtils.dpToPx(4f)
        setPadding(pad, 0, pad, 0)
        background = GradientDrawable().apply {
            cornerRadius = DensityUtils.dpToPx(8f).toFloat()
            setColor(Color.parseColor("#FFFF5C8D"))
        }
        visibility = View.GONE
    }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        val pad = DensityUtils.dpToPx(8f)
        setPadding(pad, pad, pad, pad)
        addView(LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            addView(countText)
            addView(badgeText, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply { marginStart = DensityUtils.dpToPx(4f) })
        })
        addView(titleText)
    }

    /** The count the cached user holds for [key] ("follower", "followee"; friends are not cached: 0). */
    fun bind(user: UserModel, key: String) {
        val count = when (key) {
            "follower" -> user.followerCount
            "followee" -> user.followeeCount
            else -> 0
        }
        show(count, titleOf(key))
    }

    /** The server's count and title for this row; an empty title keeps the one of its key. */
    fun bind(item: ProfileTitleItemBean, user: UserModel) {
        show(item.allNum, item.title?.takeIf { it.isNotEmpty() } ?: titleOf(item.key))
    }

    fun setNewCount(show: Boolean, count: Int) {
        badgeText.text = context.getString(R.string.profile_title_new_count, count)
        badgeText.visibility = if (show && count > 0) View.VISIBLE else View.GONE
    }

    /** The row's background; [bold] sets the count in bold or in the normal weight. */
    fun setBackgroundRes(resId: Int, bold: Boolean) {
        setBackgroundResource(resId)
        countText.setTypeface(Typeface.create(countText.typeface, if (bold) Typeface.BOLD else Typeface.NORMAL))
    }

    private fun show(count: Int, title: String) {
        countText.text = NumberFormatUtils.format(count)
        titleText.text = title
    }

    private fun titleOf(key: String?): String = context.getString(
        when (key) {
            "follower" -> R.string.profile_title_fans
            "followee" -> R.string.profile_title_following
            else -> R.string.user_friends
        }
    )
}
