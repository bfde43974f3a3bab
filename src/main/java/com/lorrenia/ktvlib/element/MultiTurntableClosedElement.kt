/*
 * Shows a dismissible notice panel whose own visibility changes are reported through
 * onVisibilityChangedListener. Tapping OK or the panel background calls hideWithAnimation, which
 * hides the panel and stops the animations on the glory view.
 */
package com.lorrenia.ktvlib.element

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.TextView
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.framework.utils.ext.stopAnimations
import com.lorrenia.ktvlib.R

class MultiTurntableClosedElement @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    var onVisibilityChangedListener: VisibilityListener? = null

    private val tvClosedReason: TextView by bindView(R.id.closed_reason)

    private val ok: View by bindView(R.id.turntable_ok)

    private val vGlory: View by bindView(R.id.glory)

    init {
        View.inflate(context, R.layout.layout_multi_turntable_closed, this)
        ok.setOnClickListener {
            hideWithAnimation()
        }
        setOnClickListener {
            hideWithAnimation()
        }
    }

    /**
     * Visibility callbacks also arrive for changes on ancestors. The changedView check reports
     * only this panel's own changes, and INVISIBLE and GONE are both sent as false.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        if (changedView == this) {
            onVisibilityChangedListener?.onPanelVisibilityChanged(this, visibility == View.VISIBLE)
        }
    }

    /**
     * Returns early when the panel is already hidden. The slide-down-and-fade runs only while the
     * window is visible, but the glory animations are stopped in either case.
     */
    fun hideWithAnimation() {
        if (visibility != View.VISIBLE) {
            return
        }
        visibility = View.INVISIBLE
        if (windowVisibility == View.VISIBLE) {
            val animationSet = AnimationSet(false)
            animationSet.duration = 300L
            animationSet.addAnimation(TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 1f))
            animationSet.addAnimation(AlphaAnimation(1f, 0f))
            startAnimation(animationSet)
        }

        vGlory.stopAnimations()
    }
}
