package com.lorrenia.quasato.user.view

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.lorrenia.quasato.user.model.Family

/**
 * A user's name in one line: the normal colour, the VIP colour for a VIP user, or a custom pair of
 * colours that can pulse from one to the other; a noble badge image after the name.
 */
class UserNameView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = android.R.attr.textViewStyle) :
    AppCompatTextView(context, attrs, defStyle) {

    private var normalColor = currentTextColor
    private var vipColor = currentTextColor
    private var vipLevel = 0
    private var baseColor: Int? = null
    private var lightColor: Int? = null
    private var animator: ValueAnimator? = null
    private var nobleTarget: CustomTarget<Drawable>? = null
    private var name = ""
    private var familySlogan: String? = null

    init {
        maxLines = 1
    }

    /** [level] is the user level, shown elsewhere; a positive [vipLevel] takes the VIP colour. */
    fun setName(name: String?, level: Int, vipLevel: Int) {
        this.name = name ?: ""
        showText()
        this.vipLevel = vipLevel
        animator?.cancel()
        animator = null
        baseColor = null
        lightColor = null
        applyColor()
    }

    fun setUserName(name: String, level: Int, vipLevel: Int) = setName(name, level, vipLevel)

    fun setNameColors(normal: Int, vip: Int) {
        normalColor = normal
        vipColor = vip
        applyColor()
    }

    /** Custom colours as "#RRGGBB" text; either one unreadable leaves the colours as they are. */
    fun setNameColors(base: String?, light: String?) = setCustomColors(base, light)

    fun setCustomColors(base: String?, light: String?) {
        val b = parse(base) ?: return
        val l = parse(light) ?: return
        baseColor = b
        lightColor = l
        applyColor()
    }

    /** Pulses between the custom colours while on (needs custom colours); off shows the base colour. */
    fun setColorAnimationStart(start: Boolean) {
        animator?.cancel()
        animator = null
        val b = baseColor
        val l = lightColor
        if (start && b != null && l != null) {
            animator = ValueAnimator.ofObject(ArgbEvaluator(), b, l).apply {
                duration = 1500
                repeatCount = ValueAnimator.INFINITE
                repeatMode = ValueAnimator.REVERSE
                addUpdateListener { setTextColor(it.animatedValue as Int) }
                start()
            }
        } else {
            applyColor()
        }
    }

    /** The family's slogan (or its name) after the user's name; null or blank shows the name alone. */
    fun setFamilySlogan(family: Family?) {
        familySlogan = family?.slogan?.takeIf { it.isNotBlank() } ?: family?.name?.takeIf { it.isNotBlank() }
        showText()
    }

    private fun showText() {
        text = familySlogan?.let { "$name · $it" } ?: name
    }

    /** A small picture after the name; null or empty removes it. */
    fun setNobleUserImg(url: String?) {
        nobleTarget?.let { Glide.with(this).clear(it) }
        nobleTarget = null
        if (url.isNullOrEmpty()) {
            setCompoundDrawablesRelative(null, null, null, null)
            return
        }
        val size = textSize.toInt()
        nobleTarget = Glide.with(this).load(url).into(object : CustomTarget<Drawable>(size, size) {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                resource.setBounds(0, 0, size, size)
                setCompoundDrawablesRelative(null, null, resource, null)
            }

            override fun onLoadCleared(placeholder: Drawable?) {
                setCompoundDrawablesRelative(null, null, null, null)
            }
        })
    }

    override fun onDetachedFromWindow() {
        animator?.cancel()
        super.onDetachedFromWindow()
    }

    private fun applyColor() {
        setTextColor(baseColor ?: if (vipLevel > 0) vipColor else normalColor)
    }

    private fun parse(color: String?): Int? = try {
        if (color.isNullOrEmpty()) null else Color.parseColor(if (color.startsWith("#")) color else "#$color")
    } catch (e: IllegalArgumentException) {
        null
    }
}
