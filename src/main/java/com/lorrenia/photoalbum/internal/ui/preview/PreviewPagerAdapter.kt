/*
 * Supplies ViewPager pages that show images from path strings in zoomable full-screen views.
 * instantiateItem builds a new ImageViewTouch for each page and forwards its tap and swipe events
 * to the adapter's listeners. destroyItem removes the page view. getItemPosition returns
 * POSITION_NONE, so after setItems calls notifyDataSetChanged, ViewPager recreates every page with
 * the new paths.
 */
package com.lorrenia.photoalbum.internal.ui.preview

import android.content.Context
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.viewpager.widget.PagerAdapter
import com.lorrenia.glidesdk.GlideImageLoader
import com.lorrenia.glidesdk.load.options.GlideSignatures
import com.lorrenia.photoalbum.internal.view.ImageViewTouch
import com.lorrenia.photoalbum.internal.view.ImageViewTouch.SingleTapListener
import com.lorrenia.photoalbum.internal.view.ImageViewTouch.SwipeListener
import com.lorrenia.photoalbum.internal.view.ImageViewTouchBase

class PreviewPagerAdapter : PagerAdapter() {
    /**
     * The adapter's own copy of the paths; setItems copies the caller's list into it.
     */
    private val items: MutableList<String> by lazy { ArrayList<String>() }
    private var singleTapListener: SingleTapListener? = null


    private var swipeListener: SwipeListener? = null


    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        return createPage(container, position)
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun getCount(): Int = items.size

    override fun getItemPosition(`object`: Any): Int = PagerAdapter.POSITION_NONE

    private fun createPage(container: ViewGroup, position: Int): View {
        val imageViewTouch = ImageViewTouch(container.context)
        imageViewTouch.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN)
        imageViewTouch.setSingleTapListener(object :
            ImageViewTouch.SingleTapListener {
            // The listener is read when the tap happens, so one set after pages exist still gets
            // the event.
            override fun onSingleTap() {
                singleTapListener?.onSingleTap()
            }
        })
        imageViewTouch.setSwipeListener { isLeft ->
            swipeListener?.onSwipe(isLeft)
        }

        // Each page is first loaded straight into the view, with key and size options from
        // GlideSignatures that depend on the item count.
        GlideImageLoader
            .with(container.context)
            .load(items[position])
            .set(
                GlideSignatures.key(),
                GlideSignatures.size(container.context, items.size)
            )
            .into(imageViewTouch)

        // GIFs are not reloaded as a full-screen bitmap
        if (!isGif(items[position])) {
            // Non-GIF pages get a second request that decodes a bitmap at the display's real pixel
            // size into ImageTarget. If no WindowManager is returned, dm keeps its default values.
            val wm =
                container.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager?
            val dm = DisplayMetrics()
            wm?.defaultDisplay?.getRealMetrics(dm)
            GlideImageLoader
                .with(container.context)
                .asBitmap()
                .load(items[position])
                .override(dm.widthPixels, dm.heightPixels)
                .into(ImageTarget(imageViewTouch))
        }
        // The page view is added to the container and returned as the page key, which
        // isViewFromObject matches by identity.
        container.addView(
            imageViewTouch,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        return imageViewTouch
    }

    fun setSingleTapListener(listener: SingleTapListener?) {
        singleTapListener = listener
    }

    fun setSwipeListener(listener: SwipeListener?) {
        swipeListener = listener
    }


    fun setItems(items: List<String>?) {
        this.items.clear()
        if (items != null) {
            this.items.addAll(items)
        }
        notifyDataSetChanged()
    }

    /**
     * The check ignores case: "photo.GIF" counts as a GIF, but "a.gif?x=1" does not.
     */
    private fun isGif(path: String): Boolean {
        return path.lowercase().endsWith(".gif")
    }
}
