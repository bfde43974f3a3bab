/*
 * Shows a full-width notification banner at the top of the host activity. It hides itself after a
 * delay, can be flung or dragged upward to dismiss, and passes taps to an optional listener.
 * Subclasses supply the inner layout through getLayoutId and call show with a delay, and every
 * timed hide travels as a MSG_HIDE Handler message. Touches go through SwipeGestureDetector into
 * the Listener callbacks here: a press cancels the pending hide, an upward drag moves the layout,
 * and release either finishes the drag or re-arms the timer. dismiss clears pending messages and
 * Rx subscriptions before closing.
 */
package com.lorrenia.quasato.general.popup

import android.animation.ValueAnimator
import android.content.Context
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import com.lorrenia.framework.log.AnalyticsTracker
import com.lorrenia.framework.utils.ext.ContextUtils
import com.lorrenia.framework.utils.ext.addListener
import com.lorrenia.quasato.general.R
import com.lorrenia.quasato.general.view.SwipeGestureDetector
import io.reactivex.disposables.CompositeDisposable
import kotlin.math.abs

/**
 * Width fills the screen and height wraps the content. The listener may be null, and then every
 * tap falls back to the default handling.
 */
open class BasePopupWindow(
    private val context: Context,
    /**
     * 触发事件监听
     */
    private var listener: PopupListener?
) : PopupWindow(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT),
    Handler.Callback,
    SwipeGestureDetector.Listener {

    companion object {
        private const val MSG_HIDE = 1
    }

    /**
     * Holds the delay last passed to show, which is reused whenever a release re-arms the hide
     * timer.
     */
    private var dismissDelay: Long = 0

    // 布局文件
    private var layoutId: Int = 0

    // 延时隐藏弹窗
    private val handler = Handler(this)
    private val disposables = CompositeDisposable()

    private val gestureDetector = SwipeGestureDetector(context, this)

    private val layout: View

    /**
     * Becomes true once an upward scroll moves the layout during the current gesture and is reset
     * to null on release, so a plain press and release only restarts the timer.
     */
    private var scrolled: Boolean? = null

    init {
        animationStyle = R.style.PopupWindow_Notify
        val inflater = LayoutInflater.from(context)
        val contentView = inflater.inflate(R.layout.general_popwindow_notify, null) as ViewGroup
        contentView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_FULLSCREEN
        setContentView(contentView)
        // The subclass layout is inflated with contentView as parent for its layout params but
        // attached separately. getLayoutId is called here during base construction, so an override
        // must not depend on subclass state.
        layout = inflater.inflate(getLayoutId(), contentView, false)
        contentView.addView(layout)

        this.contentView.setOnTouchListener(gestureDetector)
    }

    protected fun getLayout(): View {
        return layout
    }

    open fun getLayoutId(): Int {
        return layoutId
    }

    override fun dismiss() {
        // Removing MSG_HIDE first ensures no queued hide fires after the window has closed.
        handler.removeMessages(MSG_HIDE)
        disposables.clear()
        super.dismiss()
    }

    // region SwipeGestureDetector.Listener

    override fun onSwipeScroll(direction: Int, e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        when (direction) {
            // 向上滑动
            SwipeGestureDetector.UP -> {
                // distanceY is positive when the finger moves up, so subtracting it raises the
                // layout, and the cap at 0 keeps it from dropping below its resting spot; for
                // example, translationY 0 and distanceY 20 give -20.
                layout.translationY = (layout.translationY - distanceY).coerceAtMost(0f)
                scrolled = true
                return true
            }
        }

        return false
    }

    override fun onSwipeFling(direction: Int, e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        when (direction) {
            // 向上滑动
            SwipeGestureDetector.UP -> {
                // An upward fling hides the banner at once.
                scheduleDismiss(0)
                return true
            }
        }
        return false
    }

    override fun onSwipeRelease(e1: MotionEvent, e2: MotionEvent) {
        if (scrolled == true) {
            val distance = abs(layout.translationY)
            // The banner hides when dragged beyond 30% of its height. With height 200, a
            // translationY of -70 slides to -200 and dismisses at once, while -50 springs back to
            // 0 and waits dismissDelay again.
            val shouldHide = distance > layout.height * 0.3f
            ValueAnimator.ofFloat(layout.translationY, if (shouldHide) -layout.height.toFloat() else 0f)
                    .setDuration(100)
                    .apply {
                        addUpdateListener {
                            layout.translationY = it.animatedValue as Float
                        }
                        addListener(onEnd = {
                            scheduleDismiss(if (shouldHide) 0L else dismissDelay)
                        })
                    }
                    .start()
        } else {
            // Without a drag, the timer cancelled in onDown is simply restarted.
            scheduleDismiss(dismissDelay)
        }
        scrolled = null
    }

    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        handleTap()
        return true
    }

    override fun onDown(e: MotionEvent): Boolean {
        // Any touch pauses the auto-hide until onSwipeRelease re-arms it.
        handler.removeMessages(MSG_HIDE)
        return super.onDown(e)
    }

    // endregion

    // region Handler.Callback
    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            MSG_HIDE -> {
                dismissSafely()
                return true
            }
        }

        return false
    }
    // endregion

    protected fun show(dismissDelay: Long) {
        // Showing a popup that is already open only restarts its timer. Either way an analytics
        // event is logged with buildLogParams, which is an empty map unless a subclass overrides
        // it.
        this.dismissDelay = dismissDelay
        layout.translationY = 0f

        if (isShowing) {
            handler.removeMessages(MSG_HIDE)
            handler.sendEmptyMessageDelayed(MSG_HIDE, dismissDelay)
        } else {
            showInActivity()
            scheduleDismiss(dismissDelay)
        }
        AnalyticsTracker.getInstance().logEvent(null, "overall_notification", null, buildLogParams())
    }

    /**
     * Runs when the listener does not handle a content tap. It is empty here, so such taps do
     * nothing unless a subclass overrides it.
     */
    open fun onHide() {

    }

    /**
     * Default for a button tap the listener does not handle: the banner hides after 2000 ms.
     */
    open fun onActionClicked(action: View) {
        scheduleDismiss(2000)
    }

    fun scheduleDismiss(delay: Long) {
        handler.sendEmptyMessageDelayed(MSG_HIDE, delay)
    }

    protected fun handleTap() {

        val handled = listener?.onContentTap(this) ?: false
        if (!handled) {
            onHide()
        }
    }

    protected fun handleTapOnView(action: View) {
        val handled = listener?.onActionTap(this, action) ?: false
        if (!handled) {
            onActionClicked(action)
        }
    }

    protected open fun buildLogParams(vararg pairs: Pair<String, Any>): Map<String, Any> {
        return mapOf(*pairs)
    }

    /**
     * Anchors the popup to the activity's content view at the top. If no activity is found nothing
     * is shown, and any exception from showAtLocation is dropped.
     */
    private fun showInActivity() {
        val activity = ContextUtils.findActivity(context)
        val target = activity?.findViewById<View>(android.R.id.content)
        if (target != null) {
            try {
                showAtLocation(target, Gravity.TOP, 0, 0)
            } catch (e: Exception) {
            }
        }
    }

    private fun dismissSafely() {
        try {
            dismiss()
        } catch (e: Exception) {
        }
    }

    /**
     * onContentTap defaults to false, so implementers need only provide onActionTap.
     */
    interface PopupListener {

        /**
         * 当提示被点击时调用. 返回true表示已处理点击, 将不会默认隐藏提示
         */
        fun onContentTap(popupWindow: BasePopupWindow): Boolean = false

        /**
         * 当提示的按钮被点击时调用. 返回true表示已处理点击动作, 将不会调用默认处理动作
         */
        fun onActionTap(popupWindow: BasePopupWindow, action: View): Boolean
    }
}
