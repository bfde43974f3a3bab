package com.lorrenia.glidesdk

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.TransitionOptions
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.request.BaseRequestOptions
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.target.ViewTarget

/**
 * The app's Glide entry with the members of Glide's generated API that the app calls
 * (GlideApp / GlideRequests / GlideRequest), over plain Glide requests.
 */
object GlideApp {
    @JvmStatic
    fun with(context: Context): GlideRequests = GlideRequests(Glide.with(context))

    @JvmStatic
    fun with(fragment: Fragment): GlideRequests = GlideRequests(Glide.with(fragment))

    @JvmStatic
    fun with(view: View): GlideRequests = GlideRequests(Glide.with(view))
}

class GlideRequests(private val manager: RequestManager) {
    fun load(model: Any?): GlideRequest<Drawable> = GlideRequest(manager.load(model))

    fun asBitmap(): GlideRequest<Bitmap> = GlideRequest(manager.asBitmap())

    fun asDrawable(): GlideRequest<Drawable> = GlideRequest(manager.asDrawable())
}

class GlideRequest<T>(private var builder: RequestBuilder<T>) {
    fun load(model: Any?): GlideRequest<T> = next(builder.load(model))

    fun apply(options: BaseRequestOptions<*>): GlideRequest<T> = next(builder.apply(options))

    fun placeholder(resourceId: Int): GlideRequest<T> = next(builder.placeholder(resourceId))

    fun error(resourceId: Int): GlideRequest<T> = next(builder.error(resourceId))

    /** All the transformations, applied in order. */
    fun transforms(vararg transformations: Transformation<Bitmap>): GlideRequest<T> = next(builder.transform(*transformations))

    fun transform(vararg transformations: Transformation<Bitmap>): GlideRequest<T> = transforms(*transformations)

    fun transition(options: TransitionOptions<*, in T>): GlideRequest<T> = next(builder.transition(options))

    fun into(view: ImageView): ViewTarget<ImageView, T> = builder.into(view)

    fun <Y : Target<T>> into(target: Y): Y = builder.into(target)

    private fun next(newBuilder: RequestBuilder<T>): GlideRequest<T> {
        builder = newBuilder
        return this
    }
}
