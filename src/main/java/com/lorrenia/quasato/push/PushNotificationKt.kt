/*
 * Turns a NotificationBean into a posted system notification. sendPushNotification builds one base
 * builder with the tap and delete intents, sound, title and text. It then picks a renderer by
 * mediaType, which adds a large icon, a big-picture style or a custom RemoteViews layout. Each
 * renderer returns whether the caller should post now. Image loads wait synchronously for the
 * bitmap, so callers must run on a thread that may block. Both posting sites go through
 * postNotification, which records the notification with NotificationPositionManager before
 * notifying; the gradual layouts post later from a Palette callback.
 */
package com.lorrenia.quasato.push

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.GradientDrawable
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.palette.graphics.Palette
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.lorrenia.common.bean.NotificationBean
import com.lorrenia.common.utils.ThemeUtils
import com.lorrenia.framework.utils.BitmapUtils
import com.lorrenia.framework.utils.DensityUtils
import com.lorrenia.framework.utils.DeviceUtils
import com.lorrenia.framework.utils.ExtraSerializer
import com.lorrenia.framework.utils.Logger
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.glidesdk.GlideImageLoader
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.utils.GradientUtils
import com.lorrenia.quasato.push.positionmanage.NotificationPositionManager
import com.lorrenia.quasato.recommendnotification.CustomRomColorScheme
import com.lorrenia.quasato.recommendnotification.DarkColorScheme
import com.lorrenia.quasato.recommendnotification.LightColorScheme
import com.lorrenia.quasato.recommendnotification.NotificationColorScheme
import com.lorrenia.quasato.util.TimeFormatter
import com.lorrenia.voicex.activity.VoiceXSplashActivity
import java.util.Locale

/**
 * The same pushId is used as the PendingIntent request code, the notification id and the position
 * record key, so a later bean with the same localPushId updates the earlier notification. Every
 * renderer except the gradual one returns true even when its image fails to load, so the
 * notification still posts with the base title and text.
 */
fun sendPushNotification(mContext: Context, notificationBean: NotificationBean) {
    try {
        val pushId = notificationBean.localPushId
        val builder = buildNotification(mContext, pushId, notificationBean)
        // For example, mediaType 12 calls gradualImageView with isStart true, and 13 takes the
        // same path with isStart false. Any value not listed falls to else, and nothing is posted.
        val show = when (notificationBean.mediaType) {
            0 -> applyLauncherIcon(builder)
            1 -> mediaImageIcon(mContext, notificationBean, builder)
            2 -> mediaImageStyle(mContext, notificationBean, builder)
            3 -> mediaImageIconRound(mContext, notificationBean, builder)
            4 -> fullImageStyle(mContext, notificationBean, builder)
            5 -> largeImageStyle(mContext, notificationBean, builder)
            10 -> smallImageView(mContext, notificationBean, builder, pushId, true)
            11 -> smallImageView(mContext, notificationBean, builder, pushId, false)
            12 -> gradualImageView(mContext, notificationBean, builder, pushId, true)
            13 -> gradualImageView(mContext, notificationBean, builder, pushId, false)
            else -> {
                // 如果都没命中，认为不需要显示任何通知，不做任何处理直接返回即可
                false
            }
        }
        // show is false for unlisted types, or when gradualImageView has handed posting to its
        // Palette callback; posting here as well would show the notification before it is
        // recolored.
        if (show) {
            mContext.postNotification(builder, pushId, notificationBean)
        }
    } catch (e: NumberFormatException) {
        Logger.error("invalid pushId", e)
    }
}

/**
 * Builds the Notification and records it under notifyId and mediaType before handing it to the
 * system. If the notification service comes back null, the ?. skips both the record and the post.
 */
private fun Context.postNotification(builder: NotificationCompat.Builder, notifyId: Int, data: NotificationBean) {
    (this.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?)?.apply {
        val notification = builder.build()
        NotificationPositionManager.recordNotification(notifyId, notification, data.mediaType)
        this.notify(notifyId, notification)
    }
}

/**
 * Base builder shared by every mediaType. Tapping it opens VoiceXSplashActivity with the
 * serialized bean under key_data and the id under key_notify_id. Dismissing it fires the delete
 * intent supplied by NotificationPositionManager.
 */
private fun buildNotification(context: Context, notifyId: Int, bean: NotificationBean): NotificationCompat.Builder {
    Intent(context, VoiceXSplashActivity::class.java).apply {
        this.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        this.putExtra("key_data", ExtraSerializer.getInstance().serialize(bean))
        // notifyId is also the request code below, so each notification gets its own
        // PendingIntent. FLAG_CANCEL_CURRENT drops an older one with the same id so its extras are
        // not reused, and FLAG_ONE_SHOT lets it fire once. FLAG_IMMUTABLE is required when
        // targeting Android 12 or later.
        this.putExtra("key_notify_id", notifyId)
    }.let { intent ->
        val pendingIntent = PendingIntent.getActivity(context, notifyId, intent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val deletePendingIntent = NotificationPositionManager.getDeleteIntent(context, notifyId)
        // On Android 8 and later, sound and importance come from the channel with this id, so
        // setSound and setPriority only take effect on older versions.
        return NotificationCompat.Builder(context, "8")
            .setSmallIcon(R.drawable.ic_notification)
            .setAutoCancel(true)
            .setColor(ResourceUtils.getColor(R.color.common_base_color))
            .setSound(getSoundUri(context, bean.sound))
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setDeleteIntent(deletePendingIntent)
            .setContentIntent(pendingIntent)
            .setContentTitle(bean.title)
            .setContentText(bean.text)
            .setShowWhen(true)
    }
}

/**
 * Needs no loading, so it always returns true.
 */
private fun applyLauncherIcon(builder: NotificationCompat.Builder): Boolean {
    builder.setLargeIcon(ResourceUtils.getBitmap(R.mipmap.ic_launcher))
    return true
}

private fun mediaImageIcon(context: Context, bean: NotificationBean, builder: NotificationCompat.Builder): Boolean {
    try {
        // Blocks until a 192 x 192 center-cropped bitmap arrives. On any load error the
        // notification still posts without a large icon.
        val bitmap = GlideImageLoader.with(context).asBitmap().load(bean.mediaImageUrl).centerCrop().downsample(DownsampleStrategy.DEFAULT).submit(192, 192).get()
        builder.setLargeIcon(bitmap)
    } catch (e: Exception) {
        Logger.log("notification load mediaImage error: $e")
    }
    return true
}

private fun mediaImageStyle(context: Context, bean: NotificationBean, builder: NotificationCompat.Builder): Boolean {
    try {
        // Requests up to 1024 x 512 for the expanded BigPictureStyle. The summary and big title
        // repeat the bean text and title so the expanded view still shows them.
        GlideImageLoader.with(context).asBitmap().load(bean.mediaImageUrl).submit(1024, 512).get().apply {
            val style = NotificationCompat.BigPictureStyle().bigPicture(this).setSummaryText(bean.text).setBigContentTitle(bean.title)
            builder.setStyle(style)
        }
    } catch (e: Exception) {
        Logger.log("notification load mediaImage error: $e")
    }
    return true
}

private fun mediaImageIconRound(context: Context, bean: NotificationBean, builder: NotificationCompat.Builder): Boolean {
    try {
        // dpToPx(96) is the corner radius in pixels; at density 1 that is 96, exactly half of the
        // 192-pixel edge.
        val bitmap = GlideImageLoader.with(context).asBitmap()
            .load(bean.mediaImageUrl)
            .transform(RoundedCorners(DensityUtils.dpToPx(96f)))
            .downsample(DownsampleStrategy.DEFAULT)
            .submit(192, 192)
            .get()
        builder.setLargeIcon(bitmap)
    } catch (e: Exception) {
        Logger.log("notification load mediaImage error: $e")
    }
    return true
}

private fun fullImageStyle(context: Context, bean: NotificationBean, builder: NotificationCompat.Builder): Boolean {
    try {
        // Only the expanded view is replaced, and the collapsed view stays the builder's default.
        // The play icon shows only when mediaStyle equals "video", ignoring case.
        val remoteViews = RemoteViews(context.packageName, R.layout.push_notification_full_item_image)
        remoteViews.setTextViewText(R.id.push_notification_full_item_title, bean.title)
        remoteViews.setTextViewText(R.id.push_notification_full_item_content, bean.text)
        // TimeFormatter receives seconds, so milliseconds are divided by 1000: 12,345 ms becomes
        // 12.
        remoteViews.setTextViewText(R.id.push_notification_full_item_time, TimeFormatter.format(true, System.currentTimeMillis() / 1000L))
        remoteViews.setViewVisibility(R.id.push_notification_full_item_icon_play, if ("video".equals(bean.mediaStyle, ignoreCase = true)) View.VISIBLE else View.GONE)
        if (!TextUtils.isEmpty(bean.mediaImageUrl)) {
            // Integer division keeps a 16:9 ratio: a 1080-pixel screen width requests 1080 x 607.
            val bitmap = GlideImageLoader.with(context).asBitmap()
                .load(bean.mediaImageUrl)
                .downsample(DownsampleStrategy.DEFAULT)
                .submit(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenWidth() * 9 / 16)
                .get()
            remoteViews.setImageViewBitmap(R.id.push_notification_full_item_image, bitmap)
        }
        builder.setCustomBigContentView(remoteViews)
    } catch (e: Exception) {
        Logger.log("notification load mediaImage error: $e")
    }
    return true
}

private fun largeImageStyle(context: Context, bean: NotificationBean, builder: NotificationCompat.Builder): Boolean {
    try {
        val remoteViews = RemoteViews(context.packageName, R.layout.push_notification_large_width_image)
        remoteViews.setTextViewText(R.id.push_notification_large_width_title, bean.title)
        remoteViews.setTextViewText(R.id.push_notification_large_width_content, bean.text)
        remoteViews.setTextViewText(R.id.push_notification_large_width_time, TimeFormatter.format(true, System.currentTimeMillis() / 1000L))
        // Text and background colors come from one scheme so they stay readable together; the time
        // reuses the title color.
        val fScheme = getColorScheme(context)
        remoteViews.setTextColor(R.id.push_notification_large_width_title, ResourceUtils.getColor(fScheme.getTitleColor()))
        remoteViews.setTextColor(R.id.push_notification_large_width_content, ResourceUtils.getColor(fScheme.getContentColor()))
        remoteViews.setTextColor(R.id.push_notification_large_width_time, ResourceUtils.getColor(fScheme.getTitleColor()))
        // Through RemoteViews, setInt with "setBackgroundColor" invokes that View method on the
        // root layout.
        remoteViews.setInt(R.id.push_notification_layout, "setBackgroundColor", ResourceUtils.getColor(fScheme.getBackgroundColor()))
        remoteViews.setViewVisibility(R.id.push_notification_icon_large_width_play, if ("video".equals(bean.mediaStyle, ignoreCase = true)) View.VISIBLE else View.GONE)
        if (!TextUtils.isEmpty(bean.mediaImageUrl)) {
            val bitmap = GlideImageLoader.with(context).asBitmap()
                .load(bean.mediaImageUrl)
                .downsample(DownsampleStrategy.DEFAULT)
                .submit(DensityUtils.dpToPx(82f), DensityUtils.dpToPx(58f))
                .get()
            remoteViews.setImageViewBitmap(R.id.push_notification_icon_large_width, bitmap)
        }
        // Unlike fullImageStyle, this replaces the collapsed content view.
        builder.setCustomContentView(remoteViews)
    } catch (e: Exception) {
        Logger.log("notification load mediaImage error: $e")
    }
    return true
}

/**
 * Collapsed custom layout with a 34 dp thumbnail; isStart chooses between the _start and _end
 * layout variants. An empty URL still shows the layout, just without a bitmap.
 */
private fun smallImageView(context: Context, bean: NotificationBean, builder: NotificationCompat.Builder, notifyId: Int, isStart: Boolean): Boolean {
    try {
        val layoutRes = if (isStart) R.layout.push_notification_small_image_start else R.layout.push_notification_small_image_end
        val smallViews = RemoteViews(context.packageName, layoutRes)

        smallViews.setTextViewText(R.id.tv_time, TimeFormatter.format(true, System.currentTimeMillis() / 1000L))
        smallViews.setTextViewText(R.id.tv_title, bean.title)
        smallViews.setTextViewText(R.id.tv_content, bean.text)
        val fScheme = getColorScheme(context)
        smallViews.setTextColor(R.id.tv_title, ResourceUtils.getColor(fScheme.getTitleColor()))
        smallViews.setTextColor(R.id.tv_content, ResourceUtils.getColor(fScheme.getContentColor()))
        smallViews.setTextColor(R.id.tv_time, ResourceUtils.getColor(fScheme.getTitleColor()))

        if (!TextUtils.isEmpty(bean.mediaImageUrl)) {
            val bitmap = GlideImageLoader.with(context).asBitmap()
                .load(bean.mediaImageUrl)
                .downsample(DownsampleStrategy.DEFAULT)
                .submit(DensityUtils.dpToPx(34f), DensityUtils.dpToPx(34f))
                .get()
            smallViews.setImageViewBitmap(R.id.iv_image, bitmap)
        }
        builder.setCustomContentView(smallViews)
    } catch (e: Exception) {
        Logger.log("notification load mediaImage error: $e")
    }
    return true
}

/**
 * Like smallImageView, but with a larger image and a gradient strip drawn in the background color.
 * With an empty URL it returns true, and the caller posts with scheme colors. With a URL it
 * returns false and posts from the Palette callback. A load error lands in catch and returns true,
 * so the caller posts the view already set with scheme colors.
 */
private fun gradualImageView(context: Context, bean: NotificationBean, builder: NotificationCompat.Builder, notifyId: Int, isStart: Boolean): Boolean {
    try {
        val layoutRes = if (isStart) R.layout.push_notification_gradual_image_start else R.layout.push_notification_gradual_image_end
        val smallViews = RemoteViews(context.packageName, layoutRes)
        // The model string is upper-cased before the comparison, so its case in Build.MODEL does
        // not matter.
        val deviceName = Build.MODEL.uppercase(Locale.getDefault())
        // MIX 2S 上文本的上边距单独设置
        if (deviceName == "MIX 2S") {
            smallViews.setViewPadding(R.id.tv_title, 0, ResourceUtils.dpToPx(2), 0, 0)
            smallViews.setViewPadding(R.id.tv_content, 0, 0, 0, 0)
        } else {
            // Every other device gets 9 dp above the title and 7 dp above the content.
            smallViews.setViewPadding(R.id.tv_title, 0, ResourceUtils.dpToPx(9), 0, 0)
            smallViews.setViewPadding(R.id.tv_content, 0, ResourceUtils.dpToPx(7), 0, 0)
        }

        smallViews.setTextViewText(R.id.tv_time, TimeFormatter.format(true, System.currentTimeMillis() / 1000L))
        smallViews.setTextViewText(R.id.tv_title, bean.title)
        smallViews.setTextViewText(R.id.tv_content, bean.text)
        smallViews.setImageViewResource(R.id.iv_icon, R.drawable.ic_notify_colorless_logo)
        val fScheme = getColorScheme(context)
        smallViews.setTextColor(R.id.tv_app_name, ResourceUtils.getColor(fScheme.getTitleColor()))
        smallViews.setTextColor(R.id.tv_time, ResourceUtils.getColor(fScheme.getTitleColor()))
        smallViews.setTextColor(R.id.tv_title, ResourceUtils.getColor(fScheme.getTitleColor()))
        smallViews.setTextColor(R.id.tv_content, ResourceUtils.getColor(fScheme.getContentColor()))
        smallViews.setInt(R.id.notification_layout, "setBackgroundColor", ResourceUtils.getColor(fScheme.getBackgroundColor()))

        // The colorless logo is tinted with the scheme's title color to match the text; the
        // Palette callback repeats this with the swatch's title color.
        smallViews.setImageViewBitmap(R.id.iv_icon, BitmapUtils.tint(ResourceUtils.getBitmap(R.drawable.ic_notify_colorless_logo), ResourceUtils.getColor(fScheme.getTitleColor())))
        // 设置默认渐变色，和中间色统一
        applyGradualBackground2(isStart, ResourceUtils.getColor(fScheme.getBackgroundColor()), smallViews)

        // This is set before the image loads. The callback edits this same smallViews object
        // before postNotification builds the notification.
        builder.setCustomContentView(smallViews)
        if (!TextUtils.isEmpty(bean.mediaImageUrl)) {
            val bitmap = GlideImageLoader.with(context).asBitmap()
                .load(bean.mediaImageUrl)
                .downsample(DownsampleStrategy.DEFAULT)
                .submit(DensityUtils.dpToPx(107f), DensityUtils.dpToPx(92f))
                .get()
            smallViews.setImageViewBitmap(R.id.iv_image, bitmap)
            // 取图片主色后再发出通知
            Palette.from(bitmap).generate(object : Palette.PaletteAsyncListener {
                override fun onGenerated(palette: Palette?) {
                    palette?.apply {
                        // Swatches are tried in order: vibrant, light vibrant, dark vibrant,
                        // muted, light muted, then dominant. If all are null, the scheme colors
                        // set above remain.
                        val swatch = vibrantSwatch ?: lightVibrantSwatch ?: darkVibrantSwatch ?: mutedSwatch ?: lightMutedSwatch ?: dominantSwatch
                        if (swatch != null) {
                            // The swatch's title and body text colors are the ones Palette pairs
                            // with swatch.rgb.
                            smallViews.setInt(R.id.notification_layout, "setBackgroundColor", swatch.rgb)
                            smallViews.setImageViewBitmap(R.id.iv_icon, BitmapUtils.tint(ResourceUtils.getBitmap(R.drawable.ic_notify_colorless_logo), swatch.titleTextColor))
                            smallViews.setTextColor(R.id.tv_app_name, swatch.titleTextColor)
                            smallViews.setTextColor(R.id.tv_time, swatch.titleTextColor)
                            smallViews.setTextColor(R.id.tv_title, swatch.titleTextColor)
                            smallViews.setTextColor(R.id.tv_content, swatch.bodyTextColor)
                            applyGradualBackground2(isStart, swatch.rgb, smallViews)
                        }
                    }
                    // This posts whether or not a swatch was found, including when palette is
                    // null.
                    context.postNotification(builder, notifyId, bean)
                }
            })
            // Tells sendPushNotification not to post, because the callback above does.
            return false
        }
        return true
    } catch (e: Exception) {
        Logger.log("notification load mediaImage error: $e")
        return true
    }
}

/**
 * Draws a gradient of backColor into a 44 x 1 dp bitmap for iv_gradual. In left-to-right layouts,
 * isStart gives RIGHT_LEFT and the end variant gives LEFT_RIGHT; right-to-left layouts swap both,
 * so the direction follows the layout direction.
 */
private fun applyGradualBackground2(isStart: Boolean, backColor: Int, remoteViews: RemoteViews) {
    val gradualBitmap = Bitmap.createBitmap(DensityUtils.dpToPx(44f), DensityUtils.dpToPx(1f), Bitmap.Config.ARGB_8888)
    val orientation = if (ResourceUtils.isRtl()) {
        if (isStart) GradientDrawable.Orientation.LEFT_RIGHT else GradientDrawable.Orientation.RIGHT_LEFT
    } else {
        if (isStart) GradientDrawable.Orientation.RIGHT_LEFT else GradientDrawable.Orientation.LEFT_RIGHT
    }
    GradientUtils.fillGradient(gradualBitmap, backColor, orientation)
    remoteViews.setImageViewBitmap(R.id.iv_gradual, gradualBitmap)
}

/**
 * A custom ROM takes precedence: it gets CustomRomColorScheme even in dark mode. Otherwise the
 * dark-mode setting picks the dark or light scheme.
 */
private fun getColorScheme(context: Context): NotificationColorScheme {
    return if (DeviceUtils.isCustomRom()) {
        CustomRomColorScheme()
    } else {
        val isDarkMode = ThemeUtils.isDarkMode(context)
        if (isDarkMode) {
            DarkColorScheme()
        } else {
            LightColorScheme()
        }
    }
}

/**
 * soundType 1 and 2 map to bundled raw sounds through an android.resource URI built from the
 * package name and resource id. Any other value, including 0, falls back to the system default
 * notification sound.
 */
private fun getSoundUri(context: Context, soundType: Int): Uri {
    return when (soundType) {
        1 -> Uri.parse("android.resource://" + context.packageName + "/" + R.raw.noti_system)
        2 -> Uri.parse("android.resource://" + context.packageName + "/" + R.raw.noti_message)
        else -> RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
    }
}
