package com.lorrenia.framework.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import androidx.core.content.ContextCompat
import com.lorrenia.framework.App

/** Resources of the running app (strings, colours, drawables, sizes) without a Context at hand. */
object ResourceUtils {

    private val context: Context get() = App.INSTANCE

    @JvmStatic
    fun getString(id: Int): String = context.getString(id)

    @JvmStatic
    fun getString(id: Int, vararg args: Any?): String = context.getString(id, *args)

    @JvmStatic
    fun getStringFormatted(id: Int, vararg args: Any?): String = context.getString(id, *args)

    @JvmStatic
    fun getFormattedString(id: Int, vararg args: Any?): String = context.getString(id, *args)

    @JvmStatic
    fun textOrEmpty(text: String?): String = text ?: ""

    @JvmStatic
    fun getColor(id: Int): Int = ContextCompat.getColor(context, id)

    @JvmStatic
    fun getDrawable(id: Int): Drawable? = ContextCompat.getDrawable(context, id)

    /** android.resource:// uri of a drawable, for image loaders that take a string. */
    @JvmStatic
    fun getDrawableUri(id: Int): String {
        val res = context.resources
        return ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + res.getResourcePackageName(id) + "/" +
                res.getResourceTypeName(id) + "/" + res.getResourceEntryName(id)
    }

    @JvmStatic
    fun getBitmap(id: Int): Bitmap? = BitmapFactory.decodeResource(context.resources, id)

    @JvmStatic
    fun getDimension(id: Int): Float = context.resources.getDimension(id)

    @JvmStatic
    fun getDimensionPixelSize(id: Int): Int = context.resources.getDimensionPixelSize(id)

    @JvmStatic
    fun dp(value: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.resources.displayMetrics)

    @JvmStatic
    fun dp(value: Int): Int = (dp(value.toFloat()) + 0.5f).toInt()

    @JvmStatic
    fun dpToPx(value: Int): Int = dp(value)

    @JvmStatic
    fun dpToPx(value: Float): Int = (dp(value) + 0.5f).toInt()

    @JvmStatic
    fun dp2px(value: Int): Int = dp(value)

    @JvmStatic
    fun getScreenWidth(): Int = context.resources.displayMetrics.widthPixels

    @JvmStatic
    fun isRtl(): Boolean = TextUtils.getLayoutDirectionFromLocale(context.resources.configuration.locale) == View.LAYOUT_DIRECTION_RTL

    /** True when the default font has glyphs for every character of both texts. */
    @JvmStatic
    fun canDisplay(first: String?, second: String?): Boolean {
        val paint = Paint()
        return listOf(first, second).all { text ->
            text != null && text.codePoints().toArray().all { paint.hasGlyph(String(Character.toChars(it))) }
        }
    }

    @JvmStatic
    fun copyToClipboard(label: String?, text: String?) {
        val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        cm.setPrimaryClip(ClipData.newPlainText(label, text))
    }
}
