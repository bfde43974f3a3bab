package com.quasato.lorrenia.capturefacade

import android.app.Dialog
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.lorrenia.framework.App
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.props.PropsLoader
import com.lorrenia.quasato.general.props.model.Props

/**
 * The capture module's entry. The camera capture itself is a device: here a plain stand-in dialog
 * whose shoot button reports a capture with the prop as started and done (no file).
 */
object CaptureFacade {

    /** Props need a camera. */
    @JvmStatic
    fun isPropsSupported(): Boolean = App.INSTANCE.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)

    @JvmStatic
    fun createPropsDialog(props: Props, listener: PropsLoader.PropsCaptureListener): DialogFragment? =
        PropsCaptureDialog().also { it.props = props; it.listener = listener }

    class PropsCaptureDialog : DialogFragment() {
        var props: Props? = null
        var listener: PropsLoader.PropsCaptureListener? = null

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val id = props?.propsId ?: 0L
            return AlertDialog.Builder(requireContext())
                .setMessage(props?.name)
                .setPositiveButton(R.string.props_capture_shoot) { _, _ ->
                    listener?.onCaptureStart(id)
                    listener?.onCaptureSuccess(id, null)
                }
                .create()
        }
    }
}
