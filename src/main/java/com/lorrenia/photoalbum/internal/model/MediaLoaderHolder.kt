package com.lorrenia.photoalbum.internal.model

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

/** Holds the loaders the album draws its media with. */
class MediaLoaderHolder private constructor() {
    val thumbnailLoader = ThumbnailLoader()

    /**
     * Draws a square, centre-cropped thumbnail of the file at path, [size] px a side (the view's
     * own size when 0), with the placeholder until it is ready. A GIF shows its first frame.
     */
    class ThumbnailLoader {
        fun loadImage(context: Context, size: Int, placeholder: Drawable?, imageView: ImageView, path: String?) {
            Glide.with(context).asBitmap().load(path).apply(options(size, placeholder)).into(imageView)
        }

        fun loadGif(context: Context, size: Int, placeholder: Drawable?, imageView: ImageView, path: String?) {
            loadImage(context, size, placeholder, imageView, path)
        }

        private fun options(size: Int, placeholder: Drawable?): RequestOptions {
            val options = RequestOptions().centerCrop().placeholder(placeholder)
            return if (size > 0) options.override(size, size) else options
        }
    }

    companion object {
        private val holder by lazy { MediaLoaderHolder() }

        @JvmStatic
        fun get(): MediaLoaderHolder = holder
    }
}
