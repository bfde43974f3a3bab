/*
 * Shows a bottom-anchored, full-width promotional image that opens a deeplink when tapped. The
 * companion show first preloads the image through Glide. Only on success, and while the caller's
 * context is alive, does it create the dialog and set its room bean. The dialog then loads the
 * same URL as a bitmap and sizes both window and image to the screen width, keeping the aspect
 * ratio. It also logs a show event. If the image fails to load, the dialog is never shown.
 */
package com.lorrenia.voicex.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.lorrenia.framework.App
import com.lorrenia.framework.base.BaseDialogFragment
import com.lorrenia.framework.log.AnalyticsTracker
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.Router
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.framework.utils.ext.ViewUtils
import com.lorrenia.glidesdk.GlideImageLoader
import com.lorrenia.ktvlib.R
import com.lorrenia.quasato.ktv.bean.RoomRechargeBean

class RoomRechargeDialog : BaseDialogFragment() {

    /**
     * Set by showDialog before show() is called. If it is null, loadImage asks Glide for a null
     * model and a tap does nothing.
     */
    private var room: RoomRechargeBean? = null

    private lateinit var ivImage: ImageView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_room_recharge_guide, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ivImage = view.findViewById(R.id.iv_image)

        ivImage.setOnClickListener {
            // Without a deeplink the tap is ignored and the dialog stays open. With one, a click
            // is logged, the link is opened and the dialog closes.
            room?.deeplink?.let { deeplink ->
                AnalyticsTracker.getInstance().logClick("party_room", "room_first_recharge", null, null)
                Router.open(this.context, deeplink)
                this@RoomRechargeDialog.dismiss()
            }
        }

        loadImage()
    }

    override fun onStart() {
        super.onStart()
        // Sets a screen-width, wrap-content window with no dim. onResourceReady later overrides
        // the height with the image's scaled height.
        dialog?.window?.let { window ->
            window.attributes.run {
                dimAmount = 0.0F
                window.attributes = this
                window.setLayout(ScreenUtils.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The window is pinned to the bottom, spans the full width, uses the AnimBottom animation
        // and has a transparent background.
        dialog.window?.let { window ->
            window.attributes.run {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                gravity = Gravity.BOTTOM
                window.attributes = this
                window.setWindowAnimations(R.style.AnimBottom)
                window.setBackgroundDrawableResource(android.R.color.transparent)
            }
        }
        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Uses a listener with preload instead of a view target, so the bitmap is placed by hand after
     * the window is resized.
     */
    private fun loadImage(){
        GlideImageLoader.with(App.INSTANCE).asBitmap()
            .load(room?.imgUrl)
            .listener(object : RequestListener<Bitmap> {
                override fun onResourceReady(resource: Bitmap?, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                    // Skips all work if the context is gone, the fragment is detached or no bitmap
                    // arrived, so the window and ivImage are not touched after teardown.
                    if (!ActivityUtils.isContextAlive(context) || !isAdded || resource == null) {
                        return false
                    }

                    // scale the image to the screen width, keeping its aspect ratio
                    val width = ScreenUtils.getScreenWidth()
                    // For example, a screen 1080px wide and a 750x300 bitmap give 1080 / 750 * 300
                    // = 432px tall.
                    val height = width.toFloat() / resource.width * resource.height

                    dialog?.window?.setLayout(width, height.toInt())
                    ViewUtils.setSize(ivImage, width, height.toInt())
                    ivImage.setImageBitmap(resource)

                    AnalyticsTracker.getInstance().logShow("party_room", "room_first_recharge", null, null)
                    // Returning false lets Glide finish its normal handling of the result.
                    return false
                }

                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
                    return false
                }
            })
            .preload()

    }

    companion object {
        // the dialog is only shown once its image has been loaded
        @JvmStatic
        fun show(context: Context, fragmentManager: FragmentManager, roomRecharge: RoomRechargeBean) {

            // The preload acts as a gate. A failed load reaches onLoadFailed, which returns false,
            // and no dialog is created.
            GlideImageLoader.with(App.INSTANCE)
                .load(roomRecharge.imgUrl)
                .listener(object : RequestListener<Drawable> {
                    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        // Only the context passed to show is checked here. If it is no longer
                        // alive, the dialog is silently skipped.
                        if (!ActivityUtils.isContextAlive(context)) {
                            return false
                        }
                        showDialog(fragmentManager, roomRecharge)
                        return false
                    }

                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                        return false
                    }
                }).preload()

        }

        private fun showDialog(fragmentManager: FragmentManager, bean: RoomRechargeBean) {
            RoomRechargeDialog().apply {
                // room is set before show(...) is called, so onViewCreated and loadImage see it.
                room = bean
            }.run {
                // The class's simple name is used as the fragment tag.
                show(fragmentManager, RoomRechargeDialog::class.simpleName)
            }
        }
    }
}
