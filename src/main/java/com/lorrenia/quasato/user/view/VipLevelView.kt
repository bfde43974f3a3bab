/*
 * Draws a pill-shaped VIP badge that shows the uppercase VIP label with a level number and an
 * optional level icon. setVip and setVipLevel store their value and call refresh. refresh
 * recomputes the text, icon, background and colour, then either hides the whole view or pushes
 * those values into the child views through updateViews. onSizeChanged rebuilds a rounded clip
 * path, and draw applies it before anything is painted. A click asks VipPromotionChecker, using
 * the top activity, whether to continue, and opens the VIP page only when it emits true.
 */
package com.lorrenia.quasato.user.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.Router
import com.lorrenia.framework.utils.UserIdHelper
import com.lorrenia.framework.utils.ext.ViewUtils
import com.lorrenia.quasato.user.R
import com.lorrenia.quasato.user.promotion.VipPromotionChecker

class VipLevelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    // region Views
    private var vipRoot: View? = null
    private var levelIcon: ImageView? = null
    private var levelText: TextView? = null
    // endregion

    private var vip = false
    private var vipLevel = 0
    /**
     * Null means the icon is hidden and the text gets equal 5dp padding on both sides.
     */
    private var levelIconRes: Int? = null
    private var backgroundRes: Int = R.drawable.user_background_get_vip
    private var textColor = Color.parseColor("#333333")
    private var displayText =
        ResourceUtils.getString(R.string.user_text_vip).uppercase()

    private var clipPath: Path? = null
    private val bounds = RectF()

    private var duration: Long = 600

    init {
        // attachToRoot is true, so the inflated layout's views become children of this FrameLayout
        // and the lookups in initViews find them.
        val view = LayoutInflater.from(context).inflate(R.layout.vip_level_view, this, true)
        initViews(view)
    }


    fun setVip(vip: Boolean) {
        this.vip = vip
        refresh()
    }

    fun getVipLevel(): Int = vipLevel

    fun setTextSize(textSize: Float) {
        levelText?.textSize = textSize
    }

    /**
     * The icon becomes a square with the root's height, and the text start padding is that height
     * plus 3dp so the text clears the icon; a later updateViews recomputes this padding from the
     * icon's layout width.
     */
    fun setVipRootHeight(vipHeight: Float) {
        val height = ResourceUtils.dp(vipHeight).toInt()
        vipRoot?.let { ViewUtils.setHeight(it, height) }
        levelIcon?.let { ViewUtils.setSize(it, height, height) }
        levelText?.setPaddingRelative(height + ResourceUtils.dp2px(3), 0, ResourceUtils.dpToPx(5f), 0)
    }

    private fun initViews(view: View) {
        // A FrameLayout normally skips its own drawing, so the draw override would not run and the
        // clip path would never be applied without this call.
        setWillNotDraw(false)
        clipPath = Path()
        vipRoot = view.findViewById(R.id.vip_root)
        levelIcon = view.findViewById(R.id.level_icon)
        levelText = view.findViewById(R.id.level_text)
        levelText?.setTextColor(textColor)
        setOnClickListener {
            // Nothing happens when there is no top activity; otherwise routing waits for the
            // checker's result and runs only on true.
            StateManager.getInstance().topActivity?.let { activity ->
                VipPromotionChecker(activity)
                    .check()
                    .subscribe { canGo ->
                        if (canGo) {
                            Router.route(
                                context,
                                UserIdHelper.vipUrl(0)
                            )
                        }
                    }
            }
        }
    }

    private fun levelToText(level: Int) = level.toString()

    fun setVipLevel(level: Int) {
        this.vipLevel = level
        refresh()
    }

    private fun refresh() {
        // For example, vip false with level 3 gives "VIP 3" and the level-3 icon, while vip true
        // with level 0 gives "VIP 0" with no icon.
        if (vip || vipLevel > 0) {
            displayText =
                "${ResourceUtils.getString(R.string.user_text_vip).uppercase()} ${levelToText(vipLevel)}"
            levelIconRes = VipLevelIcons.getLevelIcon(vipLevel)
            backgroundRes = R.drawable.user_background_vip_level
            visibility = View.VISIBLE
            textColor = ResourceUtils.getColor(R.color.common_text_color_333)
        } else {
            visibility = View.GONE
        }
        // Child views are only updated while the badge is visible, so a hidden badge keeps its old
        // child content until it is shown again.
        if (visibility == View.VISIBLE) {
            updateViews()
        }
    }

    private fun updateViews() {
        levelText?.text = displayText
        levelText?.setTextColor(textColor)
        if (levelIconRes != null) {
            levelIcon?.visibility = View.VISIBLE
            levelIcon?.setImageResource(levelIconRes!!)
            // If the icon has no layout params the width counts as 0, and the text is then padded
            // by only 3dp.
            val width = levelIcon?.layoutParams?.width ?: 0
            levelText?.setPaddingRelative(width + ResourceUtils.dpToPx(3f), 0, ResourceUtils.dpToPx(5f), 0)
        } else {
            levelText?.setPaddingRelative(ResourceUtils.dpToPx(5f), 0, ResourceUtils.dpToPx(5f), 0)
            levelIcon?.visibility = View.GONE
        }
        // The background goes on the text view, so the pill colour spans the text area and its
        // padding.
        levelText?.background = ResourceUtils.getDrawable(backgroundRes)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // For example, a 120x40 view gets a corner radius of 20, which gives semicircular ends.
        bounds.set(0f, 0f, measuredWidth.toFloat(), measuredHeight.toFloat())
        val roundX = measuredHeight / 2
        val roundY = measuredHeight / 2
        clipPath?.reset()
        clipPath?.addRoundRect(bounds, roundX.toFloat(), roundY.toFloat(), Path.Direction.CW)
    }

    override fun draw(canvas: Canvas) {
        clipPath?.let {
            // Clipping before super.draw trims the background and all children to the rounded
            // shape.
            canvas.clipPath(it)
        }
        super.draw(canvas)
    }

    fun getTextViewWidth(): Int? {
        return levelText?.let {
            // Returns the pixel width of the current text alone, truncated toward zero and without
            // padding, or null when the text view is missing.
            it.paint?.measureText(it.text.toString())?.toInt()
        }
    }

    fun release() {
    }

    companion object
}
