/*
 * Shows a bottom sheet with a negative and a positive area and reports which one was tapped to a
 * DialogInterface.OnClickListener before dismissing. The listener is looked up in onAttach, from
 * the parent fragment first and then the activity. The fragment itself implements DialogInterface
 * and is passed as the dialog argument. The sheet's window and container backgrounds are made
 * transparent, so only the inflated layout is drawn.
 */
package com.lorrenia.ktvlib.fragment

import android.content.Context
import android.content.DialogInterface
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lorrenia.framework.base.BaseDialogFragment
import com.lorrenia.ktvlib.R

class RaiseHandDialogFragment : BaseDialogFragment(), DialogInterface {

    /**
     * The setter is private, so the value can only come from the lookup in onAttach.
     */
    var clickListener: DialogInterface.OnClickListener? = null
        private set

    private val negativeLayout by lazy { view!!.findViewById<ViewGroup>(R.id.lyt_negative) }
    private val positiveLayout by lazy { view!!.findViewById<ViewGroup>(R.id.lyt_positive) }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A listener found earlier is kept, and the parent fragment wins over the activity; if
        // neither implements the interface the listener stays null and taps just dismiss.
        if (clickListener == null && parentFragment is DialogInterface.OnClickListener) {
            clickListener = parentFragment as DialogInterface.OnClickListener
        } else if (clickListener == null && activity is DialogInterface.OnClickListener) {
            clickListener = activity as DialogInterface.OnClickListener
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Passes the fragment's own theme so the sheet uses the same style the base applies.
        return TransparentBottomSheetDialog(requireContext(), theme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_club_raise_hand, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        negativeLayout.setOnClickListener {
            // The listener runs before dismiss, while the dialog is still showing, and gets
            // BUTTON_NEGATIVE or BUTTON_POSITIVE as the choice.
            clickListener?.onClick(this@RaiseHandDialogFragment, DialogInterface.BUTTON_NEGATIVE)
            dismiss()
        }

        positiveLayout.setOnClickListener {
            clickListener?.onClick(this@RaiseHandDialogFragment, DialogInterface.BUTTON_POSITIVE)
            dismiss()
        }

    }

    /**
     * Required by DialogInterface; forwards to the hosted dialog and does nothing when there is
     * none.
     */
    override fun cancel() {
        dialog?.cancel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Declared inner so onAttachedToWindow can reach the enclosing fragment's view.
     */
    inner class TransparentBottomSheetDialog(context: Context, theme: Int) :
        BottomSheetDialog(context, theme) {
        override fun onAttachedToWindow() {
            super.onAttachedToWindow()
            window?.run {
                setBackgroundDrawableResource(android.R.color.transparent)
                // the fragment's root view is hosted in the sheet container; clear its background too
                val parent = view?.parent
                (parent as? ViewGroup)?.setBackgroundResource(android.R.color.transparent)
            }
        }
    }

    companion object {
        fun newInstance(): RaiseHandDialogFragment {
            val fragment = RaiseHandDialogFragment()
            // An empty bundle, since the dialog takes no parameters.
            fragment.arguments = Bundle()
            return fragment
        }
    }
}
