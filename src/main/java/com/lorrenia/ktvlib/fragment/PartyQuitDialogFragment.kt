/*
 * Builds a confirm dialog whose message comes from the mode argument: only MODE_ON_SEAT picks the
 * on-seat text, and any other value gets the plain one. Confirming calls onExit(null) on the room
 * fragment, and cancelling only closes the dialog.
 */
package com.lorrenia.ktvlib.fragment

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.lorrenia.ktvlib.R

/**
 * Asks before leaving the room. Mode 2 is a user on a seat, whose leave also frees the seat; mode 7
 * any other user. Confirming exits the room through the room fragment.
 */
class PartyQuitDialogFragment : DialogFragment() {
    companion object {
        const val MODE_ON_SEAT = 2
        const val MODE_AUDIENCE = 7

        @JvmStatic
        fun show(fm: FragmentManager?, host: MultiVoiceFragment, mode: Int) {
            // Without a manager, or once its state is saved, no dialog is shown.
            if (fm == null || fm.isStateSaved) return
            PartyQuitDialogFragment().also {
                it.host = host
                it.arguments = Bundle().apply { putInt("mode", mode) }
            }.show(fm, "PartyQuitDialogFragment")
        }
    }

    /**
     * Set only by show and held in a plain field, so a recreated dialog loses it, hence
     * resolveHost's fallbacks.
     */
    private var host: MultiVoiceFragment? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val onSeat = arguments?.getInt("mode") == MODE_ON_SEAT
        return AlertDialog.Builder(requireContext())
            .setMessage(if (onSeat) R.string.party_quit_on_seat_tips else R.string.party_quit_tips)
            .setPositiveButton(R.string.party_quit_confirm) { _, _ -> resolveHost()?.onExit(null) }
            .setNegativeButton(R.string.admin_close_room_tips_cancel, null)
            .create()
    }

    /**
     * Tries the passed host, then the parent fragment, then the first MultiVoiceFragment in the
     * same manager; if none is found, confirming does nothing.
     */
    private fun resolveHost(): MultiVoiceFragment? =
        host ?: (parentFragment as? MultiVoiceFragment)
            ?: requireFragmentManager().fragments.filterIsInstance<MultiVoiceFragment>().firstOrNull()
}
