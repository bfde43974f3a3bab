/*
 * Shows a bottom sheet with an end-room button and a cancel button, and hands the end action back
 * to whoever hosts the sheet. When the fragment attaches, it takes its click listener from the
 * parent fragment or, failing that, from the host activity. The end button then calls that
 * listener with this fragment and 0 before dismissing, while cancel only dismisses. Implementing
 * DialogInterface lets the fragment pass itself as the dialog argument of that callback.
 */
package com.lorrenia.ktvlib.fragment

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lorrenia.framework.base.BaseDialogFragment
import com.lorrenia.ktvlib.R

/**
 * 更多操作弹出框 结束房间
 */
class ClubMoreActionDialog : BaseDialogFragment(), DialogInterface {

    /**
     * Lazy lookup through view!!, so it is first read in onViewCreated, once the inflated layout
     * exists; reading it earlier throws.
     */
    val endButton: Button by lazy {
        view!!.findViewById<Button>(R.id.btn_end_room)
    }
    val cancelButton: Button by lazy {
        view!!.findViewById<Button>(R.id.btn_cancel)
    }

    /**
     * The setter is private, so onAttach is the only place this gets a value; it stays null when
     * neither the parent fragment nor the activity implements the interface, and the end button
     * then just dismisses.
     */
    var clickListener: DialogInterface.OnClickListener? = null
        private set

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment wins over the activity when both implement the listener, and an
        // already set listener is never replaced on a later attach.
        if (clickListener == null && parentFragment is DialogInterface.OnClickListener) {
            clickListener = parentFragment as DialogInterface.OnClickListener
        } else if (clickListener == null && activity is DialogInterface.OnClickListener) {
            clickListener = activity as DialogInterface.OnClickListener
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext(), theme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_club_more_action, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        endButton.setOnClickListener {
            clickListener?.onClick(this, 0)
            dismiss()
        }

        cancelButton.setOnClickListener {
            dismiss()
        }
    }

    /**
     * Forwards to the underlying dialog and does nothing when none has been created yet.
     */
    override fun cancel() {
        dialog?.cancel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        fun newInstance(): ClubMoreActionDialog {
            // Attaches an empty arguments bundle; the dialog reads nothing from it.
            return ClubMoreActionDialog().apply {
                val bundle = Bundle()
                arguments = bundle
            }
        }
    }
}
