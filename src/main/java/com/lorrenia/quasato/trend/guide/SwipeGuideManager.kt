/*
 * Plays one-time onboarding guides over a screen. show scrolls a RecyclerView while sliding and
 * fading a tips panel, and showWithGesture feeds synthetic down and up touch events to a swipe
 * detector, with the animator driving the motion in between. Both add a full-size guide view to
 * the parent and keep it and the current animator in the shared fields. They play their animation
 * twice, then remove the view, report the dismissal to GuideStateStore and stop the sing engine.
 * Detaching the parent, tapping the guide or calling dismiss cancels the animator early.
 */
package com.lorrenia.quasato.trend.guide

import android.animation.Animator
import android.animation.ValueAnimator
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.framework.cache.AppSettings
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.quasato.general.view.SwipeGestureDetector
import com.lorrenia.quasato.sing.manager.SingManager
import com.lorrenia.quasato.user.guide.GuideStateStore

class SwipeGuideManager {

    companion object {
        /**
         * Both distances are pixels converted once from 300dp, so at full progress the list
         * scrolls and the tips rise by the same amount.
         */
        val scrollDistance = ResourceUtils.dpToPx(300)
        val slideDistance = ResourceUtils.dpToPx(300)
    }

    /**
     * Holds whichever guide the latest show call added; dismiss uses it to remove the view.
     */
    var guideView: SwipeGuideView? = null
        private set
    /**
     * The animator of the latest guide; show returns it and dismissIfRunning checks it.
     */
    var animator: ValueAnimator? = null
        private set

    fun show(recyclerView: RecyclerView, parent: ViewGroup): ValueAnimator? {
        if (!GuideStateStore.canShowSwipeGuide()) {
            return null
        }
        // The shown flag is set before anything plays, so the guide does not return even if it is
        // cut short.
        AppSettings.trendSwipeGuideShowed = true
        GuideStateStore.setSwipeGuideShowing(true)
        guideView = SwipeGuideView(parent.context).also {
            parent.addView(it, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            ))
        }

        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            startDelay = 1500
            duration = 1200
            interpolator = AccelerateDecelerateInterpolator()
        }

        // scroll is the pixel offset already applied to the list in the current round, so each
        // frame scrolls only the difference.
        var scroll = 0f
        var attachListener: View.OnAttachStateChangeListener? = null
        animator?.addUpdateListener {
            // Example: with scrollDistance 900px at progress 0.5 the target is 450; if 300 was
            // already applied, the list scrolls 150 more.
            val deltaY = (it.animatedValue as Float) * scrollDistance - scroll
            recyclerView.scrollBy(0, deltaY.toInt())
            guideView?.llTips?.translationY = -(it.animatedValue as Float * slideDistance)
            // Stays opaque up to 0.7, then fades linearly to 0 at 1; at 0.85 alpha is
            // (0.85-1)/-0.3 = 0.5.
            guideView?.llTips?.alpha = if (it.animatedValue as Float <= 0.7f) 1f else ((it.animatedValue as Float)-1)/-0.3f
            scroll = it.animatedValue as Float * scrollDistance
        }
        animator?.addListener(object: Animator.AnimatorListener {

            // the guide animation plays twice before it is removed
            private var round = 1
            // ValueAnimator.cancel calls onAnimationEnd after onAnimationCancel, so a cancel also
            // lands here.
            override fun onAnimationEnd(animation: Animator?) {
                if (round < 2) {
                    // The offset is copied before scroll is reset, because the next round counts
                    // from zero while the delayed scroll-back still needs the old amount.
                    val covered = scroll
                    scroll = 0f
                    recyclerView.postDelayed({
                        recyclerView.smoothScrollBy(0, -covered.toInt(), DecelerateInterpolator())
                    }, 500)
                    // The second round waits 2000ms, which gives the 500ms delayed scroll-back
                    // time to run first.
                    animator?.startDelay = 2000
                    animator?.start()
                    round++
                } else {
                    // Final round: after 500ms the list scrolls back by this round's offset, the
                    // guide is removed and the attach listener is dropped.
                    recyclerView.postDelayed({
                        recyclerView.smoothScrollBy(0, -scroll.toInt(), DecelerateInterpolator())
                        parent.removeView(guideView)
                        GuideStateStore.onSwipeGuideDismissed()
                        attachListener?.let { parent.removeOnAttachStateChangeListener(it) }
                        //释放SingManager
                        SingManager.getSingEngine().stop()
                    }, 500)
                }
            }

            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationCancel(animation: Animator?) {
                // Forces the onAnimationEnd that follows a cancel into the cleanup branch instead
                // of another round.
                round = 2
            }

            override fun onAnimationStart(animation: Animator?) {
            }
        })

        parent.addOnAttachStateChangeListener(object: View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View?) {

            }

            // Update listeners go first so no further frame scrolls the detached list; the cancel
            // then runs the end-of-animation cleanup.
            override fun onViewDetachedFromWindow(v: View?) {
                animator?.removeAllUpdateListeners()
                animator?.cancel()
            }

        }.also { attachListener = it })

        // A tap cleans up at once; the cancel also triggers the delayed scroll-back from
        // onAnimationEnd.
        guideView?.setOnClickListener({
            animator?.removeAllUpdateListeners()
            animator?.cancel()
            parent.removeView(guideView)
            GuideStateStore.onSwipeGuideDismissed()
            SingManager.getSingEngine().stop()
        })

        animator?.start()
        return animator
    }

    fun showWithGesture(
        gestureHelper: SwipeGestureDetector,
        parent: ViewGroup,
        contentView: View
    ) {

        // Guarded by its own persisted flag rather than GuideStateStore, and the flag is set
        // before playing, so this guide shows once.
        if (AppSettings.trendVideoSwipeGuideShowed)
            return
        AppSettings.trendVideoSwipeGuideShowed = true
        guideView = SwipeGuideGestureView(parent.context).also {
            parent.addView(it, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            ))
        }

        val attachListener = object: View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View?) {

            }

            override fun onViewDetachedFromWindow(v: View?) {
                animator?.removeAllUpdateListeners()
                animator?.cancel()
            }
        }
        parent.addOnAttachStateChangeListener(attachListener)

        // Reuses the tips panel's RelativeLayout params, or falls back to 300x250dp, so that only
        // the top margin changes.
        val lpList = guideView?.llTips?.layoutParams as? RelativeLayout.LayoutParams ?: RelativeLayout.LayoutParams(ResourceUtils.dpToPx(300), ResourceUtils.dpToPx(250))
        // Example: on a 2000px screen the simulated finger travels 180px, and with 250dp as 750px
        // the tips sit (2000-750)/5 = 250px from the top.
        val moveHeightDistance = ScreenUtils.getScreenHeight() * 0.09f
        val positionTopMargin = (ScreenUtils.getScreenHeight() - ResourceUtils.dpToPx(250))/5
        lpList.topMargin = positionTopMargin

        guideView?.llTips?.layoutParams = lpList

        // The animated value is the finger's offset in pixels, handed to GestureUpdateListener
        // with the content view.
        animator = ValueAnimator.ofFloat(0f, moveHeightDistance).apply {
            duration = 400
            startDelay = 1000
            interpolator = LinearInterpolator()
        }

        animator?.addUpdateListener(GestureUpdateListener(gestureHelper, contentView))

        animator?.addListener(object: Animator.AnimatorListener {

            // the simulated swipe plays twice before the guide is removed
            private var round = 1
            override fun onAnimationEnd(animation: Animator?) {
                // Lifts at the down event's x and 500 plus the full travel, so the detector sees
                // one complete swipe.
                val motionEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                    MotionEvent.ACTION_UP, 400f, 500 + moveHeightDistance, 0)
                gestureHelper.onTouch(contentView, motionEvent)
                if (round < 2) {
                    animator?.startDelay = 1000
                    animator?.start()
                    round++
                } else {
                    // Cleanup is posted so that it runs after this callback and the up event have
                    // finished.
                    contentView.post({
                        parent.removeOnAttachStateChangeListener(attachListener)
                        animator?.removeAllUpdateListeners()
                        animator?.cancel()
                        parent.removeView(guideView)
                        GuideStateStore.onSwipeGuideDismissed()
                        SingManager.getSingEngine().stop()
                    })
                }
            }

            override fun onAnimationRepeat(animation: Animator?) {

            }

            override fun onAnimationCancel(animation: Animator?) {
                // A cancelled swipe still gets an up event so the detector is not left
                // mid-gesture.
                val motionEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                    MotionEvent.ACTION_UP, 400f, 500 + moveHeightDistance, 0)
                gestureHelper.onTouch(contentView, motionEvent)
                round = 2
            }

            override fun onAnimationStart(animation: Animator?) {
                // Each round begins with a down event at x 400, y 500.
                val motionEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                    MotionEvent.ACTION_DOWN, 400f, 500f, MotionEvent.ACTION_DOWN)
                gestureHelper.onTouch(contentView, motionEvent)
            }
        })

        guideView?.setOnClickListener({
            animator?.removeAllUpdateListeners()
            animator?.cancel()
            parent.removeView(guideView)
            GuideStateStore.onSwipeGuideDismissed()
            SingManager.getSingEngine().stop()
        })

        animator?.start()
    }

    /**
     * The sing engine is stopped even when no guide was added, but the store is told only when
     * guideView exists.
     */
    fun dismiss(parent: ViewGroup) {
        animator?.removeAllUpdateListeners()
        animator?.cancel()
        parent.clearAnimation()
        guideView?.let {
            parent.removeView(it)
            GuideStateStore.onSwipeGuideDismissed()
        }
        SingManager.getSingEngine().stop()
    }

    fun dismissIfRunning(parent: ViewGroup) {
        // ValueAnimator.isRunning is false during the start delay, so a call in the first 1500ms
        // of show or 1000ms of showWithGesture does nothing.
        if (animator?.isRunning == true) {
            dismiss(parent)
        }
    }
}
