package com.lorrenia.common.view.avatar

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.lorrenia.common.view.avatar.decoration.AvatarDecoration
import com.lorrenia.framework.utils.ext.ViewUtils
import com.lorrenia.framework.view.CircleImageView

/**
 * A round user picture loaded from a URL, with an optional ring and a verified dot at the bottom
 * end (one colour per verified type, none for type 0).
 */
open class AvatarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    CircleImageView(context, attrs, defStyle) {

    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val verifiedPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var borderWidth = 0f

    /** 0 shows no verified dot. */
    var verifiedType = 0
        private set

    fun load(url: String?) = setAvatarUrl(url)

    fun loadAvatar(url: String?) = setAvatarUrl(url)

    fun setAvatar(url: String?) = setAvatarUrl(url)

    fun setAvatarUrl(url: String?) {
        if (url.isNullOrEmpty()) {
            Glide.with(this).clear(this)
            setImageDrawable(PLACEHOLDER)
            return
        }
        Glide.with(this).load(url).placeholder(PLACEHOLDER).error(PLACEHOLDER).transform(CenterCrop()).into(this)
    }

    fun setAvatarDrawable(drawable: Drawable?) = setImageDrawable(drawable ?: PLACEHOLDER)

    /** The bitmap is shown as given (the round cut is the view's own). */
    fun setImageBitmapWithoutTransform(bitmap: Bitmap?) {
        if (bitmap == null) setImageDrawable(PLACEHOLDER) else setImageBitmap(bitmap)
    }

    fun setBorder(colorRes: Int, width: Float) {
        borderPaint.color = ContextCompat.getColor(context, colorRes)
        borderWidth = width
        invalidate()
    }

    fun setSize(width: Int, height: Int) = ViewUtils.setSize(this, width, height)

    fun setVerifiedType(type: Int?) {
        verifiedType = type ?: 0
        invalidate()
    }

    fun showVerified(type: Int?) = setVerifiedType(type)

    fun hideVerified() = setVerifiedType(0)

    fun hideVerifiedIcon() = setVerifiedType(0)

    /** Drawn over the picture (a ring, a frame); null draws none. */
    private var decoration: AvatarDecoration? = null

    fun setDecoration(decoration: AvatarDecoration?) {
        this.decoration = decoration
        invalidate()
    }

    fun hideDecoration() = setDecoration(null)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val radius = minOf(width, height) / 2f
        if (borderWidth > 0f) {
            borderPaint.strokeWidth = borderWidth
            canvas.drawCircle(width / 2f, height / 2f, radius - borderWidth / 2f, borderPaint)
        }
        decoration?.draw(canvas, RectF(0f, 0f, width.toFloat(), height.toFloat()))
        if (verifiedType > 0) {
            verifiedPaint.color = VERIFIED_COLORS[(verifiedType - 1) % VERIFIED_COLORS.size]
            val dot = radius / 4f
            canvas.drawCircle(width - dot, height - dot, dot, verifiedPaint)
        }
    }

    companion object {
        /** The verified icon's side for an avatar of [avatarSize] px: a quarter of it, at least 1. */
        @JvmStatic
        fun getVerifiedIconSize(avatarSize: Int): Int = maxOf(1, avatarSize / 4)

        private val PLACEHOLDER = ColorDrawable(Color.parseColor("#FFB0B4BE"))
        // blue, red, orange, person, live
        private val VERIFIED_COLORS = intArrayOf(
            Color.parseColor("#FF2F80ED"), Color.parseColor("#FFE53935"), Color.parseColor("#FFFB8C00"),
            Color.parseColor("#FF43A047"), Color.parseColor("#FF8E24AA"))
    }
}
