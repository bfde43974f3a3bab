/*
 * Lets the user pick a video frame as a cover image, decorate it with text stickers, and render
 * both into a JPEG file. Arguments read in onCreate go to the presenter through initData, and
 * onViewCreated wires the views and binds the TextureView. The VideoCoverView overrides
 * (showThumbs, updateCover, setFrameTime, layoutVideo) size the views and load frames. Seek-bar
 * progress on a 0..10000 scale updates presenter.progressFraction and slides the cover thumbnail.
 * stickerIndexMap links each sticker view to its style id for inflation, editing and saving, and
 * saveCover needs a laid-out view because it reads the TextureView and snapshots the sticker
 * layout.
 */
package com.quasato.lorrenia.capturelib.trimmer

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.collection.ArrayMap
import androidx.core.math.MathUtils
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.quasato.lorrenia.capturefacade.bean.CaptureInfo
import com.quasato.lorrenia.capturelib.R
import com.quasato.lorrenia.capturelib.sticker.StickerLayout
import com.quasato.lorrenia.capturelib.trimmer.contract.VideoCoverPresenter
import com.quasato.lorrenia.capturelib.trimmer.contract.VideoCoverView
import com.quasato.lorrenia.capturelib.trimmer.presenter.VideoCoverPresenterImpl
import com.lorrenia.baserecord.model.StickerModel
import com.lorrenia.framework.base.mvp.MvpFragment
import com.lorrenia.framework.log.interfaces.LogParamsInterface
import com.lorrenia.framework.utils.BitmapUtils
import com.lorrenia.framework.utils.FileUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.date.DateUtils
import com.lorrenia.framework.utils.ext.ViewUtils
import com.lorrenia.glidesdk.GlideApp
import com.lorrenia.quasato.user.UserManager
import io.reactivex.Observable
import java.util.Date

class VideoCoverFragment : MvpFragment<VideoCoverPresenter, VideoCoverView>(), VideoCoverView {

    /**
     * Each getter calls findViewById on every access, and requireView throws when no view exists,
     * so these properties work only while the fragment's view is alive.
     */
    private val seekBar: SeekBar get() = requireView().findViewById(R.id.seek_bar)
    private val coverThumb: ImageView get() = requireView().findViewById(R.id.iv_cover_thumb)
    private val topShadow get() = requireView().findViewById<View>(R.id.video_top_shadow)
    private val bottomShadow get() = requireView().findViewById<View>(R.id.video_bottom_shadow)
    private val leftShadow get() = requireView().findViewById<View>(R.id.video_left_shadow)
    private val rightShadow get() = requireView().findViewById<View>(R.id.video_right_shadow)
    private val videoView: TextureView get() = requireView().findViewById(R.id.video_loader)
    private val thumbRv: RecyclerView get() = requireView().findViewById(R.id.video_thumb_listview)
    private val stickerRv: RecyclerView get() = requireView().findViewById(R.id.video_sticker_rv)
    private val stickerLayout: StickerLayout get() = requireView().findViewById(R.id.layout_sticker)
    private val textureLayout: FrameLayout get() = requireView().findViewById(R.id.layout_texture)

    /**
     * Both adapters are created in setupViews, and the safe calls make calls made before that do
     * nothing.
     */
    private var thumbAdapter: ThumbAdapter? = null
    private var stickerAdapter: StickerAdapter? = null
    /**
     * Created lazily by loadFrameDelayed on the main looper, and cleared in onDestroy so no
     * pending frame grab runs after the presenter is released.
     */
    private var handler: Handler? = null

    /**
     * Raw seek-bar value on the 0..10000 scale set in setupViews, not a fraction or a time.
     */
    val seekProgress: Int
        get() = seekBar.progress

    override fun createPresenter(): VideoCoverPresenter {
        // The host activity must implement LogParamsInterface, otherwise this cast throws
        // ClassCastException.
        return VideoCoverPresenterImpl(activity as LogParamsInterface)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before onViewCreated in the fragment lifecycle, so presenter data such as coverPath
        // is already set when setupViews checks it.
        readArguments()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.capturelib_layout_video_cover, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupViews runs first so listeners and adapters exist before the TextureView is handed
        // to the presenter.
        setupViews()
        bindVideoView()
    }

    private fun bindVideoView() {
        presenter.bindVideoView(videoView)
    }

    private fun readArguments() {
        // Missing arguments give null info and stickers and a seek position of 0. The keys must
        // match those written in newInstance.
        val info = arguments?.getParcelable<com.quasato.lorrenia.capturefacade.bean.CaptureInfo>("extra_capture_info")
        val stickers = arguments?.getParcelableArrayList<com.lorrenia.baserecord.model.StickerModel>("cover_sticker_model")
        val seekPosition = arguments?.getInt("seek_position", 0) ?: 0
        presenter.initData(info, stickers, seekPosition)
    }

    override fun onStart() {
        super.onStart()
        // Runs each time the fragment becomes visible, so the presenter gets the TextureView again
        // after every stop and start.
        presenter.setVideoView(videoView)
    }

    private fun setupViews() {
        seekBar.progress = 0
        // 10000 steps give a fine-grained position. The same constant divides progress below and
        // is passed to progressToTime in updateCover.
        seekBar.max = 10000
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // For example, progress 2500 gives a fraction of 0.25.
                presenter.progressFraction = progress * 1.0f / 10000
                // Centers the thumbnail on the thumb position and clamps it to the screen. With a
                // 1080 px screen and a 100 px cover, progress 5000 gives 540 - 50 = 490, and
                // progress 0 gives -50, clamped to 0. The upper bound subtracts the same 8 dp that
                // updateCover adds to the thumbnail width.
                coverThumb.x = MathUtils.clamp(progress * (ScreenUtils.getScreenWidth() / 10000f) - presenter.coverWidth / 2, 0f, (ScreenUtils.getScreenWidth() - presenter.coverWidth - ResourceUtils.dp2px(8)).toFloat())
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }
        })
        thumbRv.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        thumbAdapter = ThumbAdapter().also { thumbRv.adapter = it }

        stickerRv.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        stickerAdapter = StickerAdapter().also { stickerRv.adapter = it }

        // Tapping a sticker clears its placeholder hints and opens the text dialog. The listener
        // returns true to report the event as handled.
        stickerLayout.setOnMutualListener { parent, child ->
            val tvText = child.findViewById<TextView>(R.id.tv_sticker_content)
            val tvTextL = child.findViewById<TextView>(R.id.tv_sticker_content_l)
            val tvTextR = child.findViewById<TextView>(R.id.tv_sticker_content_r)
            tvText.hint = ""
            tvTextL?.hint = ""
            // The left and right text views exist only in some sticker layouts, hence the safe
            // calls. The main text view is required.
            tvTextR?.hint = ""
            val style = stickerIndexMap[child]
            // The dialog starts from the raw text kept in the tag and the style id from
            // stickerIndexMap. It is shown on fragmentManager, or on childFragmentManager when
            // that is null.
            StickerInputDialog.newInstance(tvText.tag?.toString(), style).also {
                it.setOnTextListener(object : StickerInputDialog.OnTextListener {
                    override fun onTextChanged(style: Int, text: String) {
                        // Style 10 shows the text as typed. Style 11 copies it into all three text
                        // views. Style 12 colors each word on the main view and keeps plain text
                        // on the right view. Every other style turns newlines into spaces.
                        when (style) {
                            10 -> tvText.text = text
                            11 -> {
                                tvText.text = text
                                tvTextL?.text = text
                                tvTextR?.text = text
                            }
                            12 -> {
                                tvText.text = colorWords(text, highlightColors)
                                tvTextR?.text = text
                            }
                            else -> tvText.text = text.replace("\n", " ")
                        }
                        // The unformatted text is kept in the tag, so the next edit starts from
                        // the text the user typed and not from the colored or flattened display.
                        tvText.tag = text
                    }
                })
            }.let { ViewUtils.showDialog(it, fragmentManager ?: childFragmentManager, "sticker_input") }
            true
        }

        stickerAdapter?.setListener(object : StickerAdapter.StickerSelectListener() {
            override fun onStickerSelected(styleId: Int) {
                addSticker(styleId)
            }
        })

        videoView.requestFocus()
        // The cover scrubber and thumbnail appear only when the presenter has a video path.
        // Otherwise both are removed from layout.
        if (!presenter.coverPath.isNullOrEmpty()) {
            seekBar.visibility = View.VISIBLE
            coverThumb.visibility = View.VISIBLE
            seekBar.progress = 0
        } else {
            seekBar.visibility = View.GONE
            coverThumb.visibility = View.GONE
        }
    }

    private fun addSticker(styleId: Int) {
        // At most 6 stickers are allowed. At the cap, only a toast is shown.
        if (stickerLayout.childCount < 6) {
            val sticker = inflateSticker(styleId)
            // inflateSticker has already added the view, so childCount includes the new sticker.
            // The first sticker keeps its layout's default position. Later ones take
            // slotOrder[1..5], which are slots 2, 4, 1, 5 and 0.
            if (sticker != null && stickerLayout.childCount > 1) {
                // For example, a 1200 px layout gives 200 px slots. The second sticker gets slot
                // 2, so y = 200 × 2.5 = 500, the slot's vertical center.
                val height = stickerLayout.measuredHeight / 6
                val index = slotOrder[stickerLayout.childCount - 1]
                (sticker.layoutParams as StickerLayout.LayoutParams).also { p ->
                    p.y = height * (0.5f + index)
                    sticker.layoutParams = p
                }
            }
        } else {
            ToastUtils.showToast(ResourceUtils.getString(R.string.capturelib_video_sticker_tip_770, 6))
        }
    }

    private fun inflateSticker(styleId: Int): View? {
        // A style id missing from stickerLayouts falls back to resource id 0.
        return LayoutInflater.from(context)
            .inflate(stickerLayouts[styleId] ?: 0, stickerLayout, false)
            ?.also { sticker ->
                val hint = presenter.stickerHint ?: getString(R.string.capturelib_video_sticker_text)
                // Style 12 shows its hint with the same alternating word colors as its text. All
                // other styles get the plain hint.
                if (styleId != 12) {
                    sticker.findViewById<TextView>(R.id.tv_sticker_content).hint = hint
                } else {
                    val hintString = colorWords(hint, highlightColors)
                    sticker.findViewById<TextView>(R.id.tv_sticker_content).hint = hintString
                }
                sticker.findViewById<TextView>(R.id.tv_sticker_content_l)?.hint = hint
                sticker.findViewById<TextView>(R.id.tv_sticker_content_r)?.hint = hint
                // The @username line is filled only for a logged-in user with a non-blank name.
                // The sid line falls back to an empty id when there is no user.
                if (UserManager.isLogin) {
                    val name = UserManager.userName
                    if (!name.isNullOrBlank()) {
                        sticker.findViewById<TextView>(R.id.tv_sticker_username)?.text = getString(R.string.capturelib_at, name)
                    }
                }
                sticker.findViewById<TextView>(R.id.tv_sticker_sid)?.let {
                    it.text = getString(R.string.capturelib_sid, UserManager.user?.sid ?: "")
                }
                sticker.findViewById<TextView>(R.id.tv_sticker_date)?.text = DateUtils.format(Date(), "dd / MM / yyyy")
                // Adding the view and recording its style happen here, so callers must not add the
                // returned view again.
                stickerLayout.addView(sticker)
                stickerIndexMap[sticker] = styleId
            }
    }

    override fun onDestroy() {
        // Pending frame grabs are dropped before the presenter is released.
        handler?.removeCallbacksAndMessages(null)
        presenter.release()
        super.onDestroy()
    }

    override fun showThumbs(bitmaps: List<Bitmap>?) {
        // A null list is ignored. Non-null lists are appended, not swapped in.
        if (bitmaps != null) {
            thumbAdapter?.addThumbs(bitmaps)
        }
    }

    override fun updateCover(width: Int, pos: Int) {
        // The thumbnail is 8 dp wider than the reported cover width and always 54 dp tall.
        coverThumb.layoutParams.apply {
            this.width = width + ResourceUtils.dp2px(8)
            this.height = ResourceUtils.dp2px(54)
        }.also {
            coverThumb.layoutParams = it
        }
        // The frame load is queued before the progress is set. Setting a different progress fires
        // onProgressChanged, which updates progressFraction and moves the thumbnail. The same
        // value fires nothing.
        loadFrameDelayed(presenter.progressToTime(pos, 10000))
        seekBar.progress = pos
    }

    override fun setFrameTime(timeMs: Long) {
        loadFrameDelayed(timeMs)
    }

    private fun loadFrameDelayed(timeMs: Long) {
        // No frame is grabbed until the presenter reports a cover width.
        if (presenter.coverWidth == 0) return
        if (handler == null) {
            handler = Handler(Looper.getMainLooper())
        }
        // Drops any earlier pending grab and waits 30 ms, so a fast drag of the seek bar loads
        // only the last position.
        handler?.removeCallbacksAndMessages(null)
        handler?.postDelayed({
            // While the TextureView is available, the thumbnail copies its current content scaled
            // to the cover size, and timeMs is not used. Otherwise Glide decodes the frame at
            // timeMs from the video file.
            if (videoView.isAvailable) {
                coverThumb.setImageBitmap(videoView.getBitmap(presenter.coverWidth, presenter.coverHeight))
            } else {
                // Glide expects the frame position in microseconds
                GlideApp.with(this)
                    .asBitmap()
                    .load(presenter.coverPath)
                    .apply(RequestOptions().frame(timeMs * 1000))
                    .into(object : CustomViewTarget<ImageView, Bitmap>(coverThumb) {
                        // Failed or cleared loads leave the previous thumbnail image in place.
                        override fun onLoadFailed(errorDrawable: Drawable?) {
                        }

                        override fun onResourceCleared(placeholder: Drawable?) {
                        }

                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            coverThumb.setImageBitmap(resource)
                        }
                    })
            }
        }, 30)
    }

    fun saveCover(): Observable<Pair<String, ArrayList<StickerModel>>> {
        // Clears the active sticker before the layout is captured into the bitmap.
        stickerLayout.setActivate(null)
        // prepareSave runs before any addStickerModel call, and the models added below are the
        // list returned with the file path.
        presenter.prepareSave()
        for (i in 0 until stickerLayout.childCount) {
            val bean = StickerModel()
            val child = stickerLayout.getChildAt(i)
            val tvText = child.findViewById<TextView>(R.id.tv_sticker_content)
            bean.drawText = tvText.text.toString()
            // A sticker with no recorded style is saved as -1. Position comes from StickerLayout
            // params, and 0 is used when the params are of another type.
            bean.styleId = stickerIndexMap[child] ?: -1
            bean.rotation = child.rotation
            bean.scaleX = child.scaleX
            bean.scaleY = child.scaleY
            val params = (child.layoutParams as? StickerLayout.LayoutParams)
            bean.x = params?.x ?: 0f
            bean.y = params?.y ?: 0f
            presenter.addStickerModel(bean)
        }

        // The bitmaps are built on the calling thread, and only the file write is deferred.
        // TextureView.getBitmap returns null when the texture is not available, and that null
        // carries into result.
        val bitmap = videoView.getBitmap(presenter.saveWidth, presenter.saveHeight)
        val snapshot = if (stickerLayout.childCount > 0) {
            BitmapUtils.snapshot(stickerLayout)
        } else {
            null
        }
        // The sticker snapshot is drawn over the video frame when both exist. Without stickers the
        // frame is saved alone.
        val result = if (bitmap != null) {
            if (snapshot != null) {
                BitmapUtils.overlay(bitmap, snapshot)
            } else {
                bitmap
            }
        } else null
        // Work runs only on subscribe. It emits one pair of (path, sticker models) and completes,
        // or it signals an error when the path is empty, the save fails or an exception is thrown.
        return Observable.create {
            try {
                val file = FileUtils.getCoverFile(context)
                val path = file?.path
                if (!it.isDisposed) {
                    if (!path.isNullOrEmpty()) {
                        // The bitmaps are recycled right after the write, whether or not it
                        // succeeded, so this Observable can produce its file only once.
                        val saved = BitmapUtils.saveBitmap(result, Bitmap.CompressFormat.JPEG, 90, file)
                        BitmapUtils.recycle(result)
                        snapshot?.recycle()
                        bitmap?.recycle()
                        if (saved) {
                            it.onNext(Pair(path, presenter.stickerModels))
                            it.onComplete()
                        } else {
                            it.onError(IllegalStateException("save bitmap to file failed"))
                        }
                    } else {
                        it.onError(IllegalStateException("video cover file path is null or empty"))
                    }
                }
            } catch (e: Exception) {
                if (!it.isDisposed) {
                    it.onError(e)
                }
            }
        }
    }

    override fun layoutVideo(width: Int, height: Int, models: List<StickerModel>?) {
        // Fits the video inside the current view while keeping its aspect ratio. For example,
        // 1920×1080 video in a 1080×1920 view gives ratio 1.78 > 0.56, so the size becomes
        // 1080×607.
        videoView.layoutParams.apply {
            val videoRatio = width.toFloat() / height
            val ratio = videoView.width.toFloat() / videoView.height
            if (videoRatio > ratio) {
                this.width = videoView.width
                this.height = (this.width / videoRatio).toInt()
            } else {
                this.height = videoView.height
                this.width = (this.height * videoRatio).toInt()
            }
        }.also {
            videoView.layoutParams = it
        }
        run {
            // Portrait videos get shadows marking the 9:16 area
            if (videoView.layoutParams.width.toFloat() / videoView.layoutParams.height < 1) {
                // Padding is half the excess beyond a 9:16 box in each direction. For example,
                // 1080×2400 gives paddingY = (2400 − 1920) / 2 = 240 and paddingX = (1080 − 1350)
                // / 2 = −135, so only the top and bottom shadows are laid out.
                val paddingY = ((videoView.layoutParams.height - (videoView.layoutParams.width / (9f / 16f))) / 2f).toInt()
                val paddingX = ((videoView.layoutParams.width - (videoView.layoutParams.height * (9f / 16f))) / 2f).toInt()
                layoutShadows(paddingX, paddingY)
            }
        }
        // The same calculation from videoView's current size gives the sticker layer the same size
        // as the video, so sticker coordinates line up with the frame.
        stickerLayout.layoutParams.apply {
            val videoRatio = width.toFloat() / height
            val ratio = videoView.width.toFloat() / videoView.height
            if (videoRatio > ratio) {
                this.width = videoView.width
                this.height = (this.width / videoRatio).toInt()
            } else {
                this.height = videoView.height
                this.width = (this.height * videoRatio).toInt()
            }
        }.also {
            stickerLayout.layoutParams = it
        }
        restoreStickers(models)
        // With no saved stickers, one random style from coverStyles is added as a starting point.
        if (models.isNullOrEmpty()) {
            addSticker(coverStyles.random().first)
        }
    }

    private fun layoutShadows(paddingX: Int, paddingY: Int) {
        // Shadows are only shown and sized when their padding is positive. Otherwise their
        // visibility is left unchanged.
        if (paddingY > 0) {
            topShadow.visibility = View.VISIBLE
            bottomShadow.visibility = View.VISIBLE
            // The gap between the texture container and the fitted video offsets the shadows so
            // they sit on the video's edges.
            val parentPaddingY = ((textureLayout.height - videoView.layoutParams.height) / 2f).toInt()
            (topShadow.layoutParams as FrameLayout.LayoutParams).also {
                it.width = videoView.layoutParams.width
                it.height = paddingY
                it.topMargin = parentPaddingY
                topShadow.layoutParams = it
            }
            (bottomShadow.layoutParams as FrameLayout.LayoutParams).also {
                it.width = videoView.layoutParams.width
                it.height = paddingY
                it.bottomMargin = parentPaddingY
                bottomShadow.layoutParams = it
            }
        }
        if (paddingX > 0) {
            leftShadow.visibility = View.VISIBLE
            rightShadow.visibility = View.VISIBLE
            val parentPaddingX = ((textureLayout.width - videoView.layoutParams.width) / 2f).toInt()
            (leftShadow.layoutParams as FrameLayout.LayoutParams).also {
                it.width = paddingX
                it.height = videoView.layoutParams.height
                it.marginStart = parentPaddingX
                leftShadow.layoutParams = it
            }
            (rightShadow.layoutParams as FrameLayout.LayoutParams).also {
                it.width = paddingX
                it.height = videoView.layoutParams.height
                it.marginEnd = parentPaddingX
                rightShadow.layoutParams = it
            }
        }
    }

    private fun restoreStickers(models: List<StickerModel>?) {
        // Each model is re-inflated through inflateSticker, which adds the view and records its
        // style, and then gets its text, transform and position back.
        models?.forEach {
            inflateSticker(it.styleId)?.also { child ->
                val tvText: TextView? = child.findViewById(R.id.tv_sticker_content)
                val tvTextL: TextView? = child.findViewById(R.id.tv_sticker_content_l)
                val tvTextR: TextView? = child.findViewById(R.id.tv_sticker_content_r)
                val text = it.drawText
                // Empty saved text leaves the placeholder hints showing.
                if (!text.isNullOrEmpty()) {
                    tvText?.hint = ""
                    tvTextL?.hint = ""
                    tvTextR?.hint = ""
                    // drawText was read from the displayed text in saveCover, so for styles
                    // handled by the dialog's else branch its newlines were already turned into
                    // spaces.
                    when (it.styleId) {
                        11 -> {
                            tvText?.text = text
                            tvTextL?.text = text
                            tvTextR?.text = text
                        }
                        12 -> {
                            tvText?.text = colorWords(text, highlightColors)
                            tvTextR?.text = text
                        }
                        else -> tvText?.text = text
                    }
                    tvText?.tag = text
                }
                // Rotation and scale go on the view itself, and x and y go through StickerLayout
                // params, the same places saveCover reads them.
                child.rotation = it.rotation
                child.scaleX = it.scaleX
                child.scaleY = it.scaleY
                (child.layoutParams as? StickerLayout.LayoutParams)?.also { p ->
                    p.x = it.x
                    p.y = it.y
                }.also {
                    child.layoutParams = it
                }
            }
        }
    }

    /**
     * Maps each sticker view to its style id. It is filled by inflateSticker and read by the edit
     * listener and saveCover.
     */
    private val stickerIndexMap = ArrayMap<View, Int>()

    // Colors each whitespace-separated word, cycling through the given colors
    private fun colorWords(text: CharSequence, colors: IntArray): CharSequence {
        // For example, "a b  c" with two colors gives a → color 0, b → color 1, c → color 0. The
        // empty piece between the two spaces is skipped without using a color. The colors array
        // must not be empty.
        val spannable = SpannableStringBuilder(text)
        var start = 0
        var colorIndex = 0
        do {
            val end = text.indexOfAny(charArrayOf(' ', '\t', '\n'), start)
            val part = text.subSequence(start, if (end < 0) text.length else end)
            if (!part.toString().isBlank()) {
                spannable.setSpan(ForegroundColorSpan(colors[colorIndex]), start, if (end < 0) text.length else end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                colorIndex++
                colorIndex %= colors.size
            }
            // When no separator is left, end is −1, so start becomes 0 and the loop stops. Empty
            // text and text ending in a separator also stop after one pass.
            start = end + 1
        } while (start > 0 && start < text.length)
        return spannable
    }

    private class ThumbAdapter : RecyclerView.Adapter<ThumbAdapter.ThumbViewHolder>() {
        /**
         * Thumbnails only accumulate. Nothing here clears or recycles them.
         */
        private val thumbs = ArrayList<Bitmap>()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThumbViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.capturelib_item_video_thumb_itme_layout, parent, false)
            return ThumbViewHolder(view)
        }

        override fun onBindViewHolder(holder: ThumbViewHolder, position: Int) {
            holder.thumb.setImageBitmap(thumbs[position])
        }

        fun addThumbs(list: List<Bitmap>) {
            thumbs.addAll(list)
            // The whole list is redrawn after each batch.
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = thumbs.size

        override fun getItemId(position: Int): Long = position.toLong()

        class ThumbViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val thumb: ImageView = itemView.findViewById(R.id.thumb)
        }
    }

    private class StickerAdapter : RecyclerView.Adapter<StickerAdapter.StickerViewHolder>() {
        private var selectListener: StickerSelectListener? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StickerViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.capturelib_item_video_sticker_itme_layout, parent, false)
            return StickerViewHolder(view)
        }

        override fun onBindViewHolder(holder: StickerViewHolder, position: Int) {
            // Position maps straight into coverStyles. Clicks report the style id (the first
            // element of the pair), not the drawable or the position.
            holder.sticker.setImageResource(coverStyles[position].second)
            holder.sticker.setOnClickListener {
                selectListener?.onStickerSelected(coverStyles[position].first)
            }
        }

        override fun getItemCount(): Int = coverStyles.size

        fun setListener(listener: StickerSelectListener) {
            selectListener = listener
        }

        override fun getItemId(position: Int): Long = position.toLong()

        class StickerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val sticker: ImageView = itemView.findViewById(R.id.iv_sticker)
        }

        abstract class StickerSelectListener {
            abstract fun onStickerSelected(styleId: Int)
        }
    }

    companion object {
        /**
         * The seek position is narrowed from Long to Int with toInt(). The keys must match those
         * read in readArguments.
         */
        fun newInstance(capture: CaptureInfo?, seekPosition: Long, models: ArrayList<StickerModel>?): VideoCoverFragment {
            return VideoCoverFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("extra_capture_info", capture)
                    putParcelableArrayList("cover_sticker_model", models)
                    putInt("seek_position", seekPosition.toInt())
                }
            }
        }

        // Style id to preview drawable
        val coverStyles: List<Pair<Int, Int>> = listOf(
            Pair(0, R.drawable.image_shoot_covertext_style0),
            Pair(10, R.drawable.image_shoot_covertext_style10),
            Pair(11, R.drawable.image_shoot_covertext_style11),
            Pair(15, R.drawable.image_shoot_covertext_style15),
            Pair(12, R.drawable.image_shoot_covertext_style12),
            Pair(13, R.drawable.image_shoot_covertext_style13),
            Pair(14, R.drawable.image_shoot_covertext_style14),
            Pair(3, R.drawable.image_shoot_covertext_style3),
            Pair(4, R.drawable.image_shoot_covertext_style4),
            Pair(5, R.drawable.image_shoot_covertext_style5),
            Pair(6, R.drawable.image_shoot_covertext_style6),
            Pair(7, R.drawable.image_shoot_covertext_style7),
            Pair(8, R.drawable.image_shoot_covertext_style8),
            Pair(9, R.drawable.image_shoot_covertext_style9)
        )

        /**
         * Style id to sticker layout. Ids 1 and 2 have layouts but no picker entry, so they appear
         * only when restored from saved models.
         */
        private val stickerLayouts = mapOf(
            0 to R.layout.capturelib_sticker_style_0,
            1 to R.layout.capturelib_sticker_style_1,
            2 to R.layout.capturelib_sticker_style_2,
            3 to R.layout.capturelib_sticker_style_3,
            4 to R.layout.capturelib_sticker_style_4,
            5 to R.layout.capturelib_sticker_style_5,
            6 to R.layout.capturelib_sticker_style_6,
            7 to R.layout.capturelib_sticker_style_7,
            8 to R.layout.capturelib_sticker_style_8,
            9 to R.layout.capturelib_sticker_style_9,
            10 to R.layout.capturelib_sticker_style_10,
            11 to R.layout.capturelib_sticker_style_11,
            12 to R.layout.capturelib_sticker_style_12,
            13 to R.layout.capturelib_sticker_style_13,
            14 to R.layout.capturelib_sticker_style_14,
            15 to R.layout.capturelib_sticker_style_15
        )

        // Vertical slot (in sixths of the sticker area) used for each newly added sticker
        private val slotOrder = intArrayOf(3, 2, 4, 1, 5, 0)
        /**
         * The alternating word colors used by style 12 for both text and hint.
         */
        val highlightColors = intArrayOf(0xFFFF4572.toInt(), 0xFF42BCFF.toInt())
    }

}
