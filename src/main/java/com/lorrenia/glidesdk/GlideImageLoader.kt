package com.lorrenia.glidesdk

import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

/**
 * The app's entry to Glide: the shared instance and a request manager for a Context, a View or a
 * Fragment (whose lifecycle the requests follow).
 */
object GlideImageLoader {
    @JvmStatic
    fun get(context: Context): Glide = Glide.get(context)

    @JvmStatic
    fun with(context: Context): RequestManager = Glide.with(context)

    @JvmStatic
    fun with(view: View): RequestManager = Glide.with(view)

    @JvmStatic
    fun with(fragment: Fragment): RequestManager = Glide.with(fragment)

    @JvmStatic
    fun withView(view: View): RequestManager = Glide.with(view)

    @JvmStatic
    fun withContext(context: Context): RequestManager = Glide.with(context)
}
