/*
 * Full-size RelativeLayout that inflates a guide layout into itself and exposes llTips, which the
 * manager moves and fades.
 */
package com.lorrenia.quasato.trend.guide

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.R

open class SwipeGuideView : RelativeLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(getGuideViewLayoutId(), this, true)
        // Lets llTips draw outside this view while translated.
        clipChildren = false
    }

    val llTips by bindView<ViewGroup>(R.id.ll_tips)

    /**
     * Called from the constructor, so an override runs before subclass fields are set.
     */
    open fun getGuideViewLayoutId() = R.layout.layout_trend_swipe_guide
}
