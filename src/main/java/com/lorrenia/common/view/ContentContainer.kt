/*
 * A ViewAnimator whose child 0 is the inflated content and whose children 1 to 3, added after
 * inflation, are the loading, empty and warning states. Each show method selects a child by index.
 * A main-looper Handler holds the delayed switch to loading, and every state change clears it
 * first, so a late timer cannot cover a state shown in the meantime.
 */
package com.lorrenia.common.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.ViewAnimator

/**
 * Wraps a screen's content (its first child) and switches between it and a loading, an empty and
 * a warning state; a tap on the warning runs the retry listener.
 */
class ContentContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewAnimator(context, attrs) {

    private val handler = Handler(Looper.getMainLooper())
    private val loadingView = ProgressBar(context)
    private val emptyText = TextView(context).apply { gravity = Gravity.CENTER }
    private val warningText = TextView(context).apply { gravity = Gravity.CENTER }
    private val warningAction = TextView(context).apply { gravity = Gravity.CENTER }
    private val warningView = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER
        addView(warningText)
        addView(warningAction)
    }
    /**
     * Invoked on a tap anywhere on the warning view. While it is null, taps do nothing.
     */
    private var warningClick: (() -> Unit)? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Adding in this order after the XML child fixes the indices at 1 loading, 2 empty and 3
        // warning. This relies on the layout giving exactly one child, since extra children would
        // shift them.
        addState(FrameLayout(context).apply { addView(loadingView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER)) })
        addState(emptyText)
        addState(warningView)
        warningView.setOnClickListener { warningClick?.invoke() }
    }

    private fun addState(view: android.view.View) {
        addView(view, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    private fun show(index: Int) {
        handler.removeCallbacksAndMessages(null)
        // Before these states exist, for example when no inflation took place, the index check
        // turns the call into a no-op.
        if (childCount > index) displayedChild = index
    }

    fun showContent() = show(0)

    /** Shows the loading state after delay ms, unless another state is shown first. */
    @JvmOverloads
    fun showLoading(delay: Int = 0) {
        handler.removeCallbacksAndMessages(null)
        // With a delay of 300, calling showContent() within 300 ms removes the pending switch, so
        // loading never appears. The delayed lambda sets the child directly because show() would
        // clear the handler.
        if (delay <= 0) show(1) else handler.postDelayed({ if (childCount > 1) displayedChild = 1 }, delay.toLong())
    }

    fun setEmptyViewMsg(message: String) {
        emptyText.text = message
    }

    /** The picture above the empty state's message. */
    fun setDrawable(resId: Int) {
        // Places the drawable on the top side (second argument). Zeros leave the other sides
        // empty.
        emptyText.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0)
    }

    fun showEmpty() = show(2)

    fun setWarningClickListener(listener: () -> Unit) {
        warningClick = listener
    }

    fun setWarningClickListener(listener: android.view.View.OnClickListener) {
        // Wraps the OnClickListener so that it receives the warning view as the clicked view.
        warningClick = { listener.onClick(warningView) }
    }

    /** The background of the warning state. */
    fun setWarningBackground(color: Int) {
        warningView.setBackgroundColor(color)
    }

    fun setWarningConnectMessage(message: String) {
        warningAction.text = message
    }

    fun showWarning(message: String) {
        warningText.text = message
        show(3)
    }

    /**
     * Every error variant shares the one warning state, and only the message differs.
     */
    fun showError(message: String) = showWarning(message)

    fun showNoConnection(message: String) = showWarning(message)

    fun showNetworkError(message: String) = showWarning(message)

    fun showNoNetwork(message: String) = showWarning(message)
}
