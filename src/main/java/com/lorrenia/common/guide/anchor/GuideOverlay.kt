/*
 * Shows queued GuideItems as bubbles over an Activity, one at a time. show sorts the queue by
 * priority, attaches a full-size FrameLayout to the root (the content view unless setRootView ran
 * first) and shows the first bubble. Clicking a bubble runs its closeAction and replaces it with
 * the next; an empty queue dismisses the overlay.
 */
package com.lorrenia.common.guide.anchor

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.lorrenia.common.R
import com.lorrenia.framework.utils.DeviceUtils
import java.lang.ref.WeakReference

class GuideOverlay(activity: Activity) {

    companion object {
        /**
         * Match the guideStyle values of the GuideItem subclasses: TopStartGuide 1, TopEndGuide 2,
         * BottomEndGuide 4.
         */
        private const val GUIDE_BUBBLE_TOP_START = 1

        private const val GUIDE_BUBBLE_TOP_END = 2

        private const val GUIDE_BUBBLE_BOTTOM_START = 3

        private const val GUIDE_BUBBLE_BOTTOM_END = 4
    }

    private val activity: Activity = activity

    // 引导是否已经显示了
    private var shown = false

    private var rootRef: WeakReference<ViewGroup>? =
        WeakReference(activity.findViewById<ViewGroup>(android.R.id.content))
    private var guideContainer: FrameLayout? = null
    /**
     * Sorted once in show and consumed from the front; items added while shown go to the end
     * unsorted.
     */
    private var pending: MutableList<GuideItem> = arrayListOf()

    fun setRootView(rootView: ViewGroup) {
        // Ignored once shown, because the container stays on the old root and dismiss removes it
        // through rootRef.
        if (shown) return
        this.rootRef = WeakReference(rootView)
    }

    fun addGuide(guideItem: GuideItem) {
        pending.add(guideItem)
    }

    fun show() {
        // A second show while shown, or one with nothing queued, does nothing.
        if (pending.isNullOrEmpty() || shown) return
        // 按优先级排序
        pending = pending.sortedWith(PriorityComparator()).toMutableList()
        shown = true
        // The container survives dismiss and is reused by the next show; after release it is
        // rebuilt, but rootRef is null, so it is not attached.
        if (guideContainer == null) {
            createContainer()
        }
        guideContainer?.let {
            rootRef?.get()?.addView(it, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            ))
        }
        showNextGuide()
    }

    fun isShown() = shown


    fun dismiss() {
        shown = false
        rootRef?.get()?.removeView(guideContainer)  //从父布局删除
        pending.clear()
    }

    /** Takes the guides down and lets go of the container and the root view (the screen is going away). */
    fun release() {
        dismiss()
        guideContainer = null
        rootRef = null
    }

    private fun showNextGuide() {
        if (pending.isNotEmpty()) {
            // 显示下一个
            val item = pending.removeAt(0)

            guideContainer?.removeAllViews()

            val lp = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )

            val guideStyle = item.guideStyle

            val bubble: View = createGuideView(guideStyle)
            val statusBarHeight = DeviceUtils.getStatusBarHeight().toFloat()

            val tvText = bubble.findViewById<TextView>(R.id.guide_text)
            tvText.text = item.guideText

            val anchorSize = item.getAnchorSize()

            // 需要先测量一下才能获取准确高度
            val w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            val h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            bubble.measure(w, h)

            // 获取锚点位置
            val anchorLoc = IntArray(2)
            item.fillLocation(anchorLoc)
            // An item at -1 is skipped and the next one is tried at once.
            if (anchorLoc[0] == -1 || anchorLoc[1] == -1) {
                // 没获取到位置信息，显示下一个
                showNextGuide()
                return
            }

            // 设置为锚点的X坐标
            bubble.translationX =
                if (guideStyle == GUIDE_BUBBLE_TOP_START || guideStyle == GUIDE_BUBBLE_BOTTOM_START)
                    anchorLoc[0].toFloat()
                else
                    anchorLoc[0].toFloat() - (bubble.measuredWidth - anchorSize[0])

            val decorView = activity.window.decorView
            // True only when exactly these two flags are set; any other flag makes it false.
            val isFullScreen =
                decorView.systemUiVisibility == View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

            // 设置为锚点的Y坐标
            bubble.translationY =
                if (guideStyle == GUIDE_BUBBLE_TOP_START || guideStyle == GUIDE_BUBBLE_TOP_END)
                    ((if (isFullScreen) anchorLoc[1].toFloat() else (anchorLoc[1] - bubble.measuredHeight).toFloat()) - if (isFullScreen) bubble.measuredHeight.toFloat() else statusBarHeight)

                else
                    (if (isFullScreen) anchorLoc[1].toFloat() else anchorLoc[1] - statusBarHeight) + anchorSize[1]

            guideContainer?.addView(bubble, lp)

            // After the last bubble, showNextGuide finds the queue empty and dismisses the
            // overlay.
            bubble.setOnClickListener {
                item.closeAction.invoke()
                showNextGuide()
            }
        } else {
            dismiss()
        }
    }

    private fun createGuideView(guideStyle: Int): View {
        var layout = R.layout.lay_guide_top_start
        // Any style other than 1 to 4 falls back to the top-start layout.
        when (guideStyle) {
            GUIDE_BUBBLE_TOP_START -> layout = R.layout.lay_guide_top_start
            GUIDE_BUBBLE_TOP_END -> layout = R.layout.lay_guide_top_end
            GUIDE_BUBBLE_BOTTOM_START -> layout = R.layout.lay_guide_bottom_start
            GUIDE_BUBBLE_BOTTOM_END -> layout = R.layout.lay_guide_bottom_end
        }
        return LayoutInflater.from(activity).inflate(layout, guideContainer, false)
    }

    private fun createContainer() {
        guideContainer = FrameLayout(activity)
    }
}
