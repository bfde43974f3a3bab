package com.lorrenia.framework.utils.ext

import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/** Size, margin, colour and animation helpers for views; also the dialog show that ignores a saved state. */
object ViewUtils {

    @JvmStatic
    fun setWidth(view: View, width: Int) {
        val lp = view.layoutParams ?: ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        lp.width = width
        view.layoutParams = lp
    }

    @JvmStatic
    fun setHeight(view: View, height: Int) {
        val lp = view.layoutParams ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height)
        lp.height = height
        view.layoutParams = lp
    }

    @JvmStatic
    fun setSize(view: View, width: Int, height: Int) {
        val lp = view.layoutParams ?: ViewGroup.LayoutParams(width, height)
        lp.width = width
        lp.height = height
        view.layoutParams = lp
    }

    @JvmStatic
    fun setMargins(view: View, left: Int, top: Int, right: Int, bottom: Int) {
        (view.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            it.setMargins(left, top, right, bottom)
            view.layoutParams = it
        }
    }

    @JvmStatic
    fun setLeftMargin(view: View, margin: Int) = updateMargins(view) { it.leftMargin = margin }

    @JvmStatic
    fun setTopMargin(view: View, margin: Int) = updateMargins(view) { it.topMargin = margin }

    @JvmStatic
    fun setRightMargin(view: View, margin: Int) = updateMargins(view) { it.rightMargin = margin }

    private inline fun updateMargins(view: View, change: (ViewGroup.MarginLayoutParams) -> Unit) {
        (view.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            change(it)
            view.layoutParams = it
        }
    }

    @JvmStatic
    fun setTextColorRes(view: TextView, colorRes: Int) {
        view.setTextColor(ContextCompat.getColor(view.context, colorRes))
    }

    /** Turns the view round its centre once every [duration] ms, endlessly. */
    @JvmStatic
    fun rotateView(view: View, duration: Int) = startAnimation(view, duration.toLong())

    /** Endless full turn round the centre, [duration] ms a turn. */
    @JvmStatic
    fun startAnimation(view: View, duration: Long) {
        val rotate = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        rotate.duration = duration
        rotate.repeatCount = Animation.INFINITE
        rotate.interpolator = LinearInterpolator()
        view.startAnimation(rotate)
    }

    /** Shows the dialog unless one with the same tag is already added; allows state loss. */
    @JvmStatic
    fun showDialog(dialog: DialogFragment, fragmentManager: FragmentManager, tag: String?) {
        if (dialog.isAdded || (tag != null && fragmentManager.findFragmentByTag(tag) != null)) return
        fragmentManager.beginTransaction().add(dialog, tag).commitAllowingStateLoss()
    }
}
