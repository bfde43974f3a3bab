/*
 * Lets the user pick a profile avatar from the camera or the gallery, shows it as a preview and
 * uploads it before moving on to the home screen. The photo dialog either stores a camera save
 * path from PhotoUtils in tempPhotoPath or opens the gallery. onActivityResult passes the result
 * to processPickedImage, which loads the bitmap, rotates it by its EXIF data, compresses it into
 * avatarBitmap and enables the next button. Tapping next sends avatarBitmap to uploadAvatar, which
 * uploads it as base64, saves the current user info, opens home and posts ClubProfileUpdatedEvent.
 * A camera result carries no path of its own, so it can only be read from tempPhotoPath, which the
 * camera option sets before the result arrives.
 */
package com.lorrenia.club.user.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.lorrenia.club.user.event.ClubProfileUpdatedEvent
import com.lorrenia.club.user.util.ClubPhotoUtils
import com.lorrenia.common.view.LoadingView
import com.lorrenia.common.view.dialog.AvatarPickDialog
import com.lorrenia.framework.App
import com.lorrenia.framework.base.BaseActivity
import com.lorrenia.framework.navigation.Navigator
import com.lorrenia.framework.network.kit.ApiCallback
import com.lorrenia.framework.network.model.UploadResponse
import com.lorrenia.framework.utils.ImageUtils
import com.lorrenia.framework.utils.PhotoUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.ext.Preferences
import com.lorrenia.framework.utils.ext.find
import com.lorrenia.framework.utils.rx.AsyncSchedulers
import com.lorrenia.framework.utils.rx.EventBus
import com.lorrenia.glidesdk.GlideImageLoader
import com.lorrenia.quasato.user.R
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.model.AvatarModel
import com.lorrenia.quasato.user.network.ApiHelper

class ClubProfileAvatarActivity : BaseActivity() {
    private val clubToolBar by find<Toolbar>(R.id.club_tool_bar)
    private val clubTakePhotoContainer by find<FrameLayout>(R.id.club_take_photo_container)
    private val clubTakePhoto by find<FrameLayout>(R.id.club_take_photo)
    private val clubAvatar by find<ImageView>(R.id.club_avatar)
    private val btnNext by find<LinearLayout>(R.id.club_btn_next)
    private val loadingView by lazy { LoadingView(this) }
    /**
     * The compressed, rotation-corrected image from the last successful pick. It stays null until
     * then, and the next button uploads only when it is set.
     */
    private var avatarBitmap: Bitmap? = null
    /**
     * Camera file path read by processPickedImage for REQUEST_CAMERA results, and also when a
     * gallery URI loads to null. It stays empty until the camera option has been chosen.
     */
    private var tempPhotoPath: String = ""

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_club_profile_avatar)
        // Stays disabled until processPickedImage has produced a usable bitmap.
        btnNext.isEnabled = false
        clubToolBar.setNavigationOnClickListener { finish() }
        clubTakePhotoContainer.setOnClickListener {
            showPhotoChooser()
        }
        btnNext.setOnClickListener {
            avatarBitmap?.let {
                uploadAvatar(it)
            }
        }
    }

    private fun showPhotoChooser() {
        AvatarPickDialog(this, ResourceUtils.getString(R.string.user_club_select_avatar_dialog_tip), object : AvatarPickDialog.Callback {
            override fun onCameraClick() {
                // The path is kept so that onActivityResult can later load the camera photo from
                // this file.
                tempPhotoPath = PhotoUtils.chooseCameraSavePath(this@ClubProfileAvatarActivity)
            }

            override fun onGalleryClick() {
                PhotoUtils.openGallery(this@ClubProfileAvatarActivity)
            }

            override fun onThirdOption() {
            }

            override fun onFourthOption() {
            }

            override fun onFifthOption() {
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Cancelled or failed picks are ignored, and any preview already shown stays as it is.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // picked from the gallery
                PhotoUtils.REQUEST_GALLERY -> {
                    processPickedImage(intent?.data, null)
                }
                // taken with the camera
                PhotoUtils.REQUEST_CAMERA -> {
                    processPickedImage(null, tempPhotoPath)
                }
            }
        }
    }

    private fun processPickedImage(uri: Uri?, tempPath: String?) {
        val bitmap = (if (uri != null) {
            PhotoUtils.loadBitmap(App.INSTANCE, uri)
        } else {
            null
        }) ?: PhotoUtils.loadBitmap(App.INSTANCE, Uri.parse("file://$tempPath"))
        // Path whose EXIF data gives the rotation: the file path resolved from the URI, otherwise
        // tempPath, otherwise an empty string.
        val path = uri?.let { ClubPhotoUtils.getPathFromUri(this, it) } ?: tempPath ?: ""
        val correctedBitmap = ClubPhotoUtils.rotateBitmap(ClubPhotoUtils.getExifRotation(path), bitmap)
        // No image could be produced, so the button is disabled and the take-photo view replaces
        // the preview.
        if (correctedBitmap == null) {
            btnNext.isEnabled = false
            clubAvatar.visibility = View.GONE
            clubTakePhoto.visibility = View.VISIBLE
        } else {
            // The compressed copy, not correctedBitmap, is what the preview shows and what
            // uploadAvatar later sends.
            avatarBitmap = ImageUtils.compressBitmap(correctedBitmap, 1024)
            avatarBitmap?.let {
                // Shows the preview cropped to fill its view, with corners rounded by 28dp. The
                // default avatar drawable is shown while the image loads.
                GlideImageLoader.with(this).load(it)
                        .transform(CenterCrop(), RoundedCorners(ResourceUtils.dp(28)))
                        .placeholder(R.drawable.common_user_avatar_default).into(clubAvatar)
            }
            btnNext.isEnabled = true
            clubAvatar.visibility = View.VISIBLE
            clubTakePhoto.visibility = View.GONE
        }
    }

    private fun uploadAvatar(bitmap: Bitmap) {
        showLoading()
        // The bitmap goes inline as a base64 string in AvatarModel, labelled image/jpeg with the
        // "profile" tag.
        val base64 = ImageUtils.toBase64(bitmap)
        ApiHelper.get().uploadAvatar(AvatarModel(base64, "image/jpeg", "profile"))
                // The held user takes the uploaded avatar (fetched again) before it is saved below.
                .flatMap { uploaded -> UserManager.avatarUpdates().map { uploaded }.defaultIfEmpty(uploaded) }
                .compose(AsyncSchedulers.io())
                .subscribeWith(object : ApiCallback<UploadResponse>() {
                    override fun onSuccess(data: UploadResponse) {
                        // Persists UserManager's current user, so this step has to run after the
                        // chain above has finished updating it.
                        Preferences.save(UserManager.currentUserInfo())
                        Navigator.openHome(this@ClubProfileAvatarActivity)
                        EventBus.getDefault().post(ClubProfileUpdatedEvent())
                        // finishAffinity also closes the activities below this one that share its
                        // affinity, so pressing back on home does not return to these profile
                        // steps.
                        finishAffinity()
                    }

                    override fun onFinish() {
                        // Hides the loading view that uploadAvatar showed before the request.
                        hideLoading()
                    }

                    override fun onApiError(code: Int, message: String?) {
                        if (message.isNullOrEmpty()) {
                            ToastUtils.show(ResourceUtils.getString(R.string.user_club_login_api_unknown_error))
                        } else {
                            ToastUtils.show(message)
                        }
                    }

                    override fun onNetError() {
                        ToastUtils.show(ResourceUtils.getString(R.string.user_club_login_api_network_error))
                    }
                })?.let { addDisposable(it.disposable) }
    }

    fun showLoading() {
        loadingView.show(false, false)
    }

    fun hideLoading() {
        loadingView.hide()
    }

    companion object {
        /**
         * Opens the avatar step; it takes no extras.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, ClubProfileAvatarActivity::class.java))
        }
    }
}
