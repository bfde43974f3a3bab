package com.lorrenia.common.view.dialog

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.lorrenia.quasato.R

/**
 * Asks where a new avatar comes from: the camera or the gallery. It shows itself when built.
 */
class AvatarPickDialog(context: Context, title: String, private val callback: Callback) {

    val dialog: AlertDialog = AlertDialog.Builder(context)
            .setTitle(title)
            .setItems(arrayOf(context.getString(R.string.club_avatar_pick_camera), context.getString(R.string.club_avatar_pick_gallery))) { _, which ->
                if (which == 0) callback.onCameraClick() else callback.onGalleryClick()
            }
            .show()

    interface Callback {
        fun onCameraClick()
        fun onGalleryClick()
        fun onThirdOption()
        fun onFourthOption()
        fun onFifthOption()
    }
}
