/*
 * Builds one announcement view for a DanmakuLayout from a BroadcastAnnouncementContent and hands
 * it to the layout once its images are ready. showAnnouncement picks the localized HTML text,
 * inflates a layout chosen by danmmuType, and wires show and click analytics plus routing. On an
 * IO thread it starts the gift icon and inline image loads with Glide, blocking on a
 * CountDownLatch that ImageLoadLatchListener counts down. Back on the main thread,
 * AnnouncementTextConsumer reparses the HTML with DrawableImageGetter and HolderTagHandler, sets
 * the text and adds the Danmu. Any error or timeout is swallowed, so that announcement is silently
 * dropped.
 */
package com.lorrenia.quasato.online.danmaku.announcement

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.graphics.drawable.NinePatchDrawable
import android.os.Build
import android.text.Editable
import android.text.Html
import android.text.Spannable
import android.text.style.ImageSpan
import android.text.style.ReplacementSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.text.PrecomputedTextCompat
import androidx.core.widget.TextViewCompat
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.lorrenia.common.utils.ninepatch.Div
import com.lorrenia.common.utils.ninepatch.NinePatchChunk
import com.lorrenia.framework.log.AnalyticsTracker
import com.lorrenia.framework.log.bean.LogParam
import com.lorrenia.framework.utils.DensityUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.Router
import com.lorrenia.live.widget.StrokeTextView
import com.lorrenia.quasato.online.bean.BroadcastAnnouncementContent
import com.lorrenia.quasato.online.danmaku.ClickMovementMethod
import com.lorrenia.quasato.online.danmaku.DanmakuLayout
import com.lorrenia.quasato.onlinelib.R
import com.lorrenia.quasato.user.UserManager
import io.reactivex.functions.Consumer
import io.reactivex.Single
import java.util.Locale
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.xml.sax.XMLReader

/**
 * logParams supplies the page name for both analytics events; context is used for inflation, Glide
 * and routing.
 */
class AnnouncementDanmakuBuilder(private val logParams: LogParam, private val context: Context) {

    /**
     * Returning true consumes the click: neither the click log nor Router.open runs.
     */
    interface ClickInterceptor {
        fun intercept(href: String?, danmuType: Long): Boolean
    }

    private val inflater by lazy {
        LayoutInflater.from(context)
    }

    fun getClickInterceptor(): ClickInterceptor? = clickInterceptor

    fun setClickInterceptor(clickInterceptor: ClickInterceptor?) {
        this.clickInterceptor = clickInterceptor
    }

    /**
     * Null means every click is logged and routed.
     */
    private var clickInterceptor: ClickInterceptor? = null

    /**
     * Types 1 to 4 get their own backgrounds; any other value, including 0, falls back to the
     * inner room rank background. Type 5 never reaches here because the caller skips it.
     */
    private fun getBackgroundResource(danmmuType: Long): Int {
        return when (danmmuType) {
            1L -> R.drawable.ic_broadcast_big_gift_all_server_bg
            2L -> R.drawable.ic_broadcast_big_gift_regin_bg
            3L -> R.drawable.ic_broadcast_out_room_rank_bg
            4L -> R.drawable.ic_broadcast_inner_room_rank_bg
            else -> R.drawable.ic_broadcast_inner_room_rank_bg
        }
    }

    fun showAnnouncement(parent: DanmakuLayout, data: BroadcastAnnouncementContent) {
        val language = Locale.getDefault().language
        // Prefers the device language, then "en"; a null map or a map with neither key returns
        // before anything is inflated. Example: language "fr" with keys {"en", "ar"} picks "en".
        val key = data.textMap.run {
            when {
                this?.containsKey(language) ?: false -> language
                this?.containsKey("en") ?: false -> "en"
                else -> return
            }
        }
        // A key present with a null value also drops the announcement.
        val text = data.textMap?.get(key) ?: return
        // gift layouts also wait for their gift icon to load
        var giftIconLoads = 0
        // Only types 1 and 2 add a gift icon load to the latch count; unknown types return without
        // showing anything.
        val layout = when (data.danmmuType) {
            1L, 2L -> {
                giftIconLoads++
                val view = inflater.inflate(R.layout.item_online_danmaku_broadcast_gift, parent, false)
                view
            }
            3L -> inflater.inflate(R.layout.item_online_danmaku_broadcast_out_rank, parent, false)
            0L, 4L -> {
                inflater.inflate(R.layout.item_online_danmaku_broadcast_inner_rank, parent, false)
            }
            5L -> inflater.inflate(R.layout.item_online_danmaku_broadcast_turntable, parent, false)
            else -> return
        }
        // The turntable layout keeps the background from its own XML.
        if (data.danmmuType != 5L) {
            layout.setBackgroundResource(getBackgroundResource(data.danmmuType))
        }
        val textView = layout.findViewById<AppCompatTextView>(R.id.txt_text)
        // May be null in layouts without a gift_icon view, in which case no gift icon is loaded.
        val giftIconView = layout.findViewById<ImageView>(R.id.gift_icon)
        // Only layouts that contain a giftnumber view show the count, styled with a shadow and a
        // two-color gradient.
        layout.findViewById<StrokeTextView>(R.id.giftnumber)?.let { view_num ->
            view_num.setShadowLayer(DensityUtils.dpToPx(2f).toFloat(), 0f, DensityUtils.dpToPx(2f).toFloat(), Color.parseColor("#FCCF0B"))
            view_num.setGradientColor(intArrayOf(Color.parseColor("#FDDB55"), Color.parseColor("#FF5079")))
            view_num.text = "X ${data.giftNum} "
        }
        textView.textDirection = View.TEXT_DIRECTION_LTR
        textView.movementMethod = ClickMovementMethod.getInstance()
        textView.isClickable = false
        textView.isLongClickable = false
        textView.isHorizontalFadingEdgeEnabled = true
        // Shared by the show and click events so both carry the same user, type and r_info.
        val eventParams = mapOf("user_id" to UserManager.getUserId(), "announcement_id" to data.danmmuType, "r_info" to data.rInfo)
        // Logs a show every time the view is attached, so a view attached twice is counted twice.
        layout.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View?) {
                AnalyticsTracker.getInstance().logShow(logParams.getPageName(), "announcement", null, eventParams)
            }

            override fun onViewDetachedFromWindow(v: View?) {
                // no op
            }
        })
        // The interceptor is asked first; only when it declines is the click logged and the href
        // opened.
        layout.setOnClickListener {
            if (clickInterceptor?.intercept(data.href, data.danmmuType) == true) {
                return@setOnClickListener
            }
            AnalyticsTracker.getInstance().logClick(logParams.getPageName(), "announcement", null, eventParams)
            Router.open(context, data.href)
        }
        // The text is parsed once here without an image getter, only to find the img sources that
        // key the drawable map.
        Single.create<Map<String, Drawable>> { emitter ->
            val spannedText = Html.fromHtml(text)
            val imageSpans = spannedText.getSpans(0, spannedText.length, ImageSpan::class.java)
            // One count per expected load. Example: type 1 with two img tags gives 1 + 2 = 3, and
            // await returns once all three listeners have fired, whether each load succeeded or
            // failed.
            val latch = CountDownLatch(giftIconLoads + imageSpans.size)// 需要等待资源下载成功
            // The gift icon goes as a bitmap into NinePatchTarget, which sets it as the view's
            // background off this chain.
            giftIconView?.let { view ->
                com.bumptech.glide.Glide.with(context)
                    .asBitmap()
                    .load(data.parseImagePath(data.giftIcon))
                    .listener(ImageLoadLatchListener(latch))
                    .skipMemoryCache(true)
                    .into(NinePatchTarget(context, view))
            }
            // Each inline image becomes a future, and get blocks this IO thread up to 10 seconds
            // per image. A failed or slow image is left out of the map, so the getter later
            // returns null for its source.
            imageSpans.map {
                it.source to com.bumptech.glide.Glide.with(context)
                    .load(data.parseImagePath(it.source))
                    .listener(ImageLoadLatchListener(latch))
                    .skipMemoryCache(true)
                    .submit()
            }
                .mapNotNull {
                    val drawable = try {
                        it.second.get(10, TimeUnit.SECONDS)
                    } catch (e: Exception) {
                        return@mapNotNull null
                    }
                    // The drawable is made invisible with restart requested. DrawableImageGetter
                    // later starts it if it is Animatable.
                    drawable.setVisible(false, true)
                    it.first to drawable
                }.toMap().also {
                    // Also waits for the gift icon, whose result is not in the map. The await
                    // result is not checked, so the map is emitted even if the wait ran out. The
                    // outer 30 second timeout can still fire first and route to the ignoring
                    // consumer.
                    latch.await(30, TimeUnit.SECONDS)
                    emitter.onSuccess(it)
                }
        }.timeout(30, TimeUnit.SECONDS)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(AnnouncementTextConsumer(text, textView, layout, data, parent), ErrorIgnoringConsumer.instance)
    }

    /**
     * Runs on the main thread with the drawables keyed by img source and finishes building the
     * announcement.
     */
    private class AnnouncementTextConsumer(
        private val text: String,
        private val textView: AppCompatTextView,
        private val view: View,
        private val content: BroadcastAnnouncementContent,
        private val layout: DanmakuLayout
    ) : Consumer<Map<String, Drawable>> {

        override fun accept(t: Map<String, Drawable>) {
            setAnnouncementText(t)
        }

        fun setAnnouncementText(it: Map<String, Drawable>) {
            // This second parse resolves img tags from the loaded map and replaces custom tags
            // with their holder text.
            val builder = Html.fromHtml(text, DrawableImageGetter(it), HolderTagHandler())
            // Text layout is precomputed with the text view's current metrics params, so styling
            // must be set before this point.
            textView.setTextFuture(PrecomputedTextCompat.getTextFuture(builder, TextViewCompat.getTextMetricsParams(textView), null))
            // danmuFloatDuration is passed as the Danmu's duration.
            val danmaku = DanmakuLayout.Danmu(view, content.danmuFloatDuration)
            layout.addDanmu(danmaku)
        }
    }

    /**
     * Turns the downloaded gift icon bitmap into a nine-patch background using a fixed chunk.
     */
    private class NinePatchTarget(private val context: Context, private val view: View) : com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            // Marks the bitmap as 480 dpi, so the drawable is scaled relative to the device
            // density rather than drawn at raw pixel size.
            resource.density = 480
            // An empty Rect gives the drawable zero padding.
            val drawable = NinePatchDrawable(context.resources, resource, ninePatchChunk, Rect(), null as String?)
            // Mirrors the background in right-to-left layouts.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                drawable.isAutoMirrored = true
            }
            view.background = drawable
        }

        override fun onLoadCleared(placeholder: Drawable?) {
            // no op
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            // no op
        }

        /**
         * Built once and shared by every target. With one x div and no y divs there are
         * (1*2+1)*(0*2+1) = 3 regions, so the colors array has 3 entries, each set to 1.
         */
        companion object {
            // stretches only horizontally, between x = 408 and x = 411
            private val ninePatchChunk = with(NinePatchChunk.createEmptyChunk()) {
                xDivs.add(Div(408, 411))
                val colorRect = (xDivs.size * 2 + 1) * (yDivs.size * 2 + 1)
                colors = IntArray(colorRect) { 1 }
                toBytes()
            }
        }
    }

    /**
     * Drops failures and timeouts without logging, so a failed announcement simply never appears.
     */
    private class ErrorIgnoringConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) = ignoreError(t)

        private fun ignoreError(it: Throwable) {
            // 忽略错误
        }

        companion object {
            val instance = ErrorIgnoringConsumer()
        }
    }

    /**
     * Scales each image from a 480 px wide design to the screen width, then caps its height.
     */
    private class DrawableImageGetter(private val images: Map<String, Drawable>) : Html.ImageGetter {

        companion object {
            /**
             * Both values are read once per process, so a later change in screen width is not
             * picked up.
             */
            private val screenWidth = ResourceUtils.getScreenWidth()
            private val maxInlineHeight = ResourceUtils.getDimension(R.dimen.online_danmaku_broadcast_announcement_inline_max_height)
        }

        override fun getDrawable(source: String?): Drawable? {
            // Sources missing from the map, such as failed loads, get no drawable from this
            // getter.
            val drawable = images[source] ?: return null
            // Example: screen width 1080 gives a factor of 2.25, so a 96x48 image becomes 216x108.
            // With a 72 px cap the ratio is 1.5, giving 144x72, and the aspect ratio is kept.
            var width = drawable.intrinsicWidth.toFloat() * (screenWidth / 480f)
            var height = drawable.intrinsicHeight.toFloat() * (screenWidth / 480f)
            if (height > maxInlineHeight) {
                val ratio = height / maxInlineHeight
                width /= ratio
                height /= ratio
            }
            drawable.setBounds(0, 0, width.toInt(), height.toInt())
            (drawable as? Animatable)?.start()
            return drawable
        }
    }

    // Replaces the content of custom tags with the text of their "holder" attribute.
    private class HolderTagHandler : Html.TagHandler {

        /**
         * Zero-length marker left at an opening tag, recording the tag name and its holder
         * attribute until the closing tag arrives.
         */
        class TagSpanHolder(val tag: String, val holder: String?)

        /**
         * Draws the placeholder in place of the covered text; its width comes from measuring the
         * placeholder with the current paint.
         */
        class HolderReplacementSpan constructor(private val placeholder: String) : ReplacementSpan() {
            override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
                return paint.measureText(placeholder).toInt()
            }

            override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
                canvas.drawText(placeholder, x, y.toFloat(), paint)
            }

        }
        /**
         * Tags in the list are passed through untouched. Every other tag has its content replaced
         * by its holder text.
         */
        override fun handleTag(opening: Boolean, tag: String, output: Editable, xmlReader: XMLReader) {
            when (tag.lowercase(Locale.ENGLISH)) {
                "html", "body", "span", "font", "u", "i", "b", "sub", "sup", "del", "img" -> return
            }
            val len = output.length
            if (opening) {
                val holder = readAttributes(xmlReader)["holder"]
                // SPAN_MARK_MARK keeps the zero-length marker at its position as text is appended
                // after it.
                output.setSpan(TagSpanHolder(tag, holder), len, len, Spannable.SPAN_MARK_MARK)
            } else {
                output.getSpans(0, output.length, TagSpanHolder::class.java)?.takeIf { it.isNotEmpty() }?.run {
                    var holder: TagSpanHolder? = null
                    // Takes the last span getSpans returns whose tag matches; a closing tag with
                    // no matching marker changes nothing.
                    for (i in size - 1 downTo 0) {
                        if (get(i).tag == tag) {
                            holder = get(i)
                            break
                        }
                    }
                    if (holder != null) {
                        val where = output.getSpanStart(holder)
                        output.removeSpan(holder)
                        // Covers from the marker to the current end. A missing holder attribute
                        // gives an empty placeholder, so the content takes zero width and draws
                        // nothing.
                        output.setSpan(HolderReplacementSpan(holder.holder ?: ""), where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                }
            }
        }

        // Reads the attributes of the element being parsed through reflection on the parser's internals.
        @Suppress("UNCHECKED_CAST")
        fun readAttributes(xmlReader: XMLReader): Map<String, String> {
            // Any reflection failure leaves the map empty, so holder is null and the tag's content
            // collapses to nothing.
            val attributes = HashMap<String, String>()
            try {
                val elementField = xmlReader.javaClass.getDeclaredField("theNewElement").apply {
                    isAccessible = true
                }
                val element = elementField.get(xmlReader)
                val attsField = element.javaClass.getDeclaredField("theAtts").apply {
                    isAccessible = true
                }
                val atts = attsField.get(element)
                val dataField = atts.javaClass.getDeclaredField("data").apply {
                    isAccessible = true
                }
                val data = (dataField.get(atts) as Array<String>)
                val lengthField = atts.javaClass.getDeclaredField("length").apply {
                    isAccessible = true
                }
                // len is the attribute count, and each attribute is read from the flat data array.
                val len = lengthField.get(atts) as Int

                // each attribute takes five entries: the name is at offset 1, the value at offset 4
                for (i in 0..len - 1) {
                    attributes.put(data[i * 5 + 1], data[i * 5 + 4])
                }
            } catch (ignore: Exception) {
            }

            return attributes
        }
    }

    // Counts the latch down once a load has finished, whether it succeeded or failed.
    private class ImageLoadLatchListener<R : Any>(private val latch: CountDownLatch) : RequestListener<R> {
        /**
         * Returning false in both callbacks lets Glide still deliver the result to the target or
         * future.
         */
        override fun onResourceReady(resource: R, model: Any?, target: Target<R>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
            latch.countDown()
            return false
        }

        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<R>?, isFirstResource: Boolean): Boolean {
            latch.countDown()
            return false
        }
    }

    companion object
}
