/*
 * Composes a circular avatar with an optional badge image and a verified icon laid over it,
 * inflated from a layout and styled by border colour and width attributes. Each public setter
 * first decides whether a badge is present. With a badge, the avatar border is zeroed and this
 * view draws the icon at a spot scaled from its own size. Without one, the avatar keeps its border
 * and shows its own verified mark. Badge images load through a chain: an animated level-token
 * image from cache, then from the network, then a static bitmap from the badge URL. Sizing reads
 * layoutParams, so they must hold real pixel sizes before any setter runs.
 */
package com.lorrenia.common.view.avatar

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.lorrenia.common.R
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ext.ViewUtils
import com.lorrenia.glidesdk.GlideImageLoader

class BadgeAvatarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle) {

    /**
     * The three child lookups run once, on first use; init inflates the layout before any of them
     * can run.
     */
    private val userAvatarLazy = lazy { findViewById<AvatarView>(R.id.common_user_avatar) }

    private val badgeImageLazy = lazy { findViewById<ImageView>(R.id.common_avatar_badge) }

    private val verifiedImageLazy = lazy { findViewById<ImageView>(R.id.coomon_verified) }

    /**
     * Avatar edge in pixels, recomputed from the layout width on every badge visibility change;
     * applyVerifiedLayout sizes the icon from it.
     */
    private var avatarSize = 0

    /**
     * Border values come from XML and reach the avatar only when no badge is shown; with a badge,
     * width 0 is passed instead.
     */
    private var borderColorRes = R.color.transparent

    private var borderWidth = 0F

    private val avatarScale = 0.71F // avatar size relative to the view width
    /**
     * Fractions of the view's height and width for the icon's top and start offsets, e.g. a 100 px
     * view gives a top margin of 60 and an LTR start margin of 65.
     */
    private val badgeTopRatio = 0.6F
    private val badgeStartRatio = 0.65F
    /**
     * Set by the first applyVerifiedLayout call, so the icon geometry is computed once and later
     * size changes do not move it.
     */
    private var layoutApplied = false

    private val mAvatarBadgeImg: ImageView
        get() = badgeImageLazy.value

    private val mVerifiedImg: ImageView
        get() = verifiedImageLazy.value

    val mUserAvatar: AvatarView
        get() = userAvatarLazy.value

    init {
        LayoutInflater.from(context).inflate(R.layout.common_badge_avatar_view, this, true)
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.BadgeAvatarView)
        // Missing attributes fall back to a transparent colour and zero width, leaving no visible
        // border.
        borderColorRes = typedArray.getResourceId(R.styleable.BadgeAvatarView_common_badge_avatar_border_color, R.color.transparent)
        borderWidth = typedArray.getDimension(R.styleable.BadgeAvatarView_common_badge_avatar_border_width, 0F)
        typedArray.recycle()
    }

    /**
     * With only a URL, both badge inputs default to empty, so the no-badge branch runs and
     * verified type -1 goes to the avatar.
     */
    @JvmOverloads
    fun setBadgeInfo(url: String?, verifiedType: Int? = -1, badgeUrl: String? = "", pendantType: Int? = 1, lvToken: String? = "") {
        // A badge is shown when either the badge URL or the level token is non-empty. The
        // verified type is what selects the verified icon (1..5).
        val needBadge = !TextUtils.isEmpty(badgeUrl) || !TextUtils.isEmpty(lvToken)
        // Visibility is set first because it also recomputes avatarSize, which applyVerifiedLayout
        // reads for the icon size.
        setBadgeVisibility(needBadge)
        if (needBadge) {
            mUserAvatar.setBorder(borderColorRes, 0f)
            mUserAvatar.hideVerifiedIcon()
            applyVerifiedLayout()
            setVerifiedIcon(verifiedType)
            loadBadge(badgeUrl, lvToken)
        } else {
            mUserAvatar.setBorder(borderColorRes, borderWidth)
            hideVerifiedBadge()
            mUserAvatar.setVerifiedType(verifiedType)
        }
        mUserAvatar.setAvatarUrl(url)
    }

    @JvmOverloads
    fun setBadgeInfoAndResize(url: String?, verifiedType: Int? = -1, badgeUrl: String? = "", pendantType: Int? = 1, lvToken: String? = "") {
        setBadgeInfo(url, verifiedType, badgeUrl, pendantType, lvToken)
        // Runs after setBadgeInfo so the badge image is sized against this view's layoutParams;
        // see applyBadgeLayout.
        applyBadgeLayout(mAvatarBadgeImg, layoutParams.width, layoutParams.height)
    }

    /**
     * Bitmap counterpart of setBadgeInfo: a non-null videoBitmap selects the badge branch, and the
     * avatar bitmap is set directly instead of by URL.
     */
    fun setBadgeBitmapInfo(bitmap: Bitmap?, verifyReason: Int?, videoBitmap: Bitmap?) {
        if (videoBitmap != null) {
            setBadgeVisibility(true)
            applyVerifiedLayout()
            mUserAvatar.setBorder(borderColorRes, 0F)
            mUserAvatar.hideVerifiedIcon()
            setVerifiedIcon(verifyReason)
            mUserAvatar.setImageBitmapWithoutTransform(bitmap)
            setAvatarBadgeBitmap(videoBitmap)
        } else {
            setBadgeVisibility(false)
            mUserAvatar.setBorder(borderColorRes, borderWidth)
            hideVerifiedBadge()
            mUserAvatar.setImageBitmapWithoutTransform(bitmap)
            mUserAvatar.setVerifiedType(verifyReason)
        }
    }

    @JvmOverloads
    fun setBadgeData(url: String?) = setBadgeInfo(url)

    /**
     * Drawable avatars never get a badge, and verified type 0 is passed to the avatar.
     */
    fun setBadgeData(drawable: Drawable?) {
        setBadgeVisibility(false)
        mUserAvatar.setBorder(borderColorRes, borderWidth)
        hideVerifiedBadge()
        mUserAvatar.setVerifiedType(0)
        mUserAvatar.setAvatarDrawable(drawable)
    }

    @JvmOverloads
    fun setBadgeDataResetWH(url: String?) {
        setBadgeInfoAndResize(url)
    }

    private fun setAvatarBadgeBitmap(bitmap: Bitmap?) {
        mAvatarBadgeImg.setImageBitmap(bitmap)
    }

    private fun loadBadge(url: String?, lvToken: String?) {
        // 有轻等级的时候，用轻等级的图
        if (TextUtils.isEmpty(url) && TextUtils.isEmpty(lvToken)) {
            setBadgeVisibility(false)
        } else if (!TextUtils.isEmpty(lvToken)) {
            loadBadgeCache(lvToken!!, url)
        } else {
            url?.let { loadBadgeBitmap(it) }
        }
    }

    /**
     * First step of the token chain: it asks Glide for cached data only, with no network fetch. An
     * animated WebP is shown and started, and any other drawable type is dropped in favour of the
     * fallback bitmap.
     */
    private fun loadBadgeCache(url: String, fallbackUrl: String?) {
        LogUtils.log("BadgeAvatarView", "load cache")
        GlideImageLoader.with(context)
            .load(url)
            .onlyRetrieveFromCache(true)
            .into(object : DrawableImageViewTarget(mAvatarBadgeImg) {
                override fun setResource(drawable: Drawable?) {
                    if (drawable != null) {
                        if (drawable is WebpDrawable) {
                            mAvatarBadgeImg.setImageDrawable(drawable)
                            drawable.start()
                        } else {
                            fallbackUrl?.let { loadBadgeBitmap(fallbackUrl) }
                        }
                    }
                }

                override fun onLoadFailed(drawable: Drawable?) {
                    super.onLoadFailed(drawable)
                    LogUtils.log("BadgeAvatarView", "cache loadFailed")
                    // The retry is posted so it starts after this failure callback returns. The
                    // fallback bitmap load starts only if that load fails or is not animated.
                    mAvatarBadgeImg.post { loadBadgeDrawable(url, fallbackUrl) }
                }
            })

    }

    /**
     * Second step: the same token URL, now allowed to fetch, with the decoded resource cached on
     * disk so a later cache-only attempt can hit it.
     */
    private fun loadBadgeDrawable(url: String, fallbackUrl: String?) {
        GlideImageLoader.with(context)
            .load(url)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .into(object : DrawableImageViewTarget(mAvatarBadgeImg) {
                override fun setResource(drawable: Drawable?) {
                    if (drawable != null && drawable is WebpDrawable) {
                        mAvatarBadgeImg.setImageDrawable(drawable)
                        drawable.start()
                    } else if (drawable != null) {
                        fallbackUrl?.let { loadBadgeBitmap(it) }
                    }
                }

                override fun onLoadFailed(drawable: Drawable?) {
                    super.onLoadFailed(drawable)
                    fallbackUrl?.let { loadBadgeBitmap(it) }
                }
            })
    }

    /**
     * Last step: loads the badge URL as a static bitmap. A failure hides the badge, which also
     * recomputes avatarSize.
     */
    private fun loadBadgeBitmap(url: String) {
        GlideImageLoader.with(context)
                .asBitmap()
                .load(url)
                .dontAnimate()
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        setAvatarBadgeBitmap(resource)
                    }

                    override fun onLoadFailed(drawable: Drawable?) {
                        setBadgeVisibility(false)
                    }
                })
    }

    // No-op: the avatar size is derived from the layout width.
    fun setAvatarSize(size: Int) {
    }

    /**
     * Reads the layoutParams width, not the measured width: a 100 px layout gives a 71 x 71
     * avatar.
     */
    private fun updateAvatarSize() {
        this.avatarSize = (layoutParams.width * avatarScale).toInt()
        mUserAvatar.setSize(avatarSize, avatarSize)
    }

    private fun setBadgeVisibility(visible: Boolean) {
        if (visible) {
            mAvatarBadgeImg.visibility = View.VISIBLE
        } else {
            mAvatarBadgeImg.visibility = View.GONE
        }
        updateAvatarSize()
    }

    /**
     * Applies when the view's layoutParams height exceeds the badge parent's current width. The
     * badge then takes the given size, and negative margins centre it over the parent. E.g. an 80
     * px parent and a 120 x 120 view give start and top margins of -(60 - 40) = -20. Otherwise the
     * badge fills its parent.
     */
    private fun applyBadgeLayout(img: ImageView, parentWidth: Int, parentHeight: Int) {
        // width here is the parent's laid-out width, which is 0 before layout, so an earlier call
        // takes the first branch whenever parentHeight is positive.
        if ((img.parent as? FrameLayout)?.run { parentHeight > width } == true) {
            ViewUtils.setWidth(img, parentWidth)
            ViewUtils.setHeight(img, parentHeight)
            if (ResourceUtils.isRtl()) {
                ViewUtils.setRightMargin(img, -(parentHeight / 2 - (img.parent as FrameLayout).width / 2))
            } else {
                ViewUtils.setLeftMargin(img, -(parentHeight / 2 - (img.parent as FrameLayout).width / 2))
            }
            ViewUtils.setTopMargin(img, -(parentWidth / 2 - (img.parent as FrameLayout).height / 2))
        } else {
            ViewUtils.setWidth(img, ViewGroup.LayoutParams.MATCH_PARENT)
            ViewUtils.setHeight(img, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    private fun applyVerifiedLayout() {
        if (layoutApplied) {
            return
        }
        layoutApplied = true
        // The view's own size is read before the local below shadows layoutParams with the icon's
        // params.
        val parentWidth = layoutParams.width
        val parentHeight = layoutParams.height
        val layoutParams = mVerifiedImg.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.width = AvatarView.getVerifiedIconSize(avatarSize)
        layoutParams.height = AvatarView.getVerifiedIconSize(avatarSize)
        // In RTL the start offset is mirrored to keep the same physical spot: width 100 and icon
        // 20 give 100 - 65 - 20 = 15 from the right, so the left edge stays at 65.
        layoutParams.marginStart = if (ResourceUtils.isRtl()) parentWidth - (parentWidth * badgeStartRatio).toInt() - layoutParams.width else (parentWidth * badgeStartRatio).toInt()
        layoutParams.topMargin = (parentHeight * badgeTopRatio).toInt()
        mVerifiedImg.layoutParams = layoutParams
    }

    /**
     * 隐藏认证图标
     */
    private fun hideVerifiedBadge() {
        mVerifiedImg.visibility = View.GONE
    }

    /**
     * Shows the verified icon for the given type, or hides it for unknown types.
     */
    private fun setVerifiedIcon(verifyReason: Int?) {
        // The icon is made visible first, then hidden again by the else branch for null or any
        // type outside 1..5.
        mVerifiedImg.visibility = View.VISIBLE
        when (verifyReason) {
            1 -> mVerifiedImg.setImageResource(R.drawable.ic_verified_blue)
            2 -> mVerifiedImg.setImageResource(R.drawable.ic_verified_red)
            3 -> mVerifiedImg.setImageResource(R.drawable.ic_verified_orange)
            4 -> mVerifiedImg.setImageResource(R.drawable.ic_verified_person)
            5 -> mVerifiedImg.setImageResource(R.drawable.ic_verified_live)
            else -> hideVerifiedBadge()
        }
    }

    companion object {
        /**
         * Maps the same 1..5 types to signature-style drawables; any other value, including null,
         * returns 0.
         */
        fun getVerifiedIconRes(verifyReason: Int?): Int {
            return when (verifyReason) {
                1 -> R.drawable.ic_verified_signature_blue
                2 -> R.drawable.ic_verified_signature_red
                3 -> R.drawable.ic_verified_signature_orange
                4 -> R.drawable.ic_verified_signature_person
                5 -> R.drawable.ic_verified_signature_live
                else -> 0
            }
        }

    }

}
