package com.lorrenia.photoalbum.internal.ui.preview

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.lorrenia.photoalbum.internal.view.ImageViewTouch

/** Puts a preview's full-size bitmap into its page; the page keeps what it shows until then. */
class ImageTarget(view: ImageViewTouch) : CustomViewTarget<ImageViewTouch, Bitmap>(view) {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        view.setImageBitmap(resource)
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {}

    override fun onResourceCleared(placeholder: Drawable?) {
        view.setImageDrawable(placeholder)
    }
}
