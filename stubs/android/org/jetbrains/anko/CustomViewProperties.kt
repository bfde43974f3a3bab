// Stand-in of Anko's commons (org.jetbrains.anko, no longer served by a registry): the one view
// property the app calls.
@file:JvmName("CustomViewPropertiesKt")
package org.jetbrains.anko

import android.graphics.drawable.Drawable
import android.view.View

var View.backgroundDrawable: Drawable?
    get() = background
    set(value) {
        background = value
    }
