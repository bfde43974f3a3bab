package com.quasato.lorrenia.capturelib.trimmer

import android.app.Dialog
import android.os.Bundle
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.quasato.lorrenia.capturelib.R

/** Edits a cover sticker's text; OK hands the text and the sticker's style to the listener. */
class StickerInputDialog : DialogFragment() {

    interface OnTextListener {
        fun onTextChanged(style: Int, text: String)
    }

    private var listener: OnTextListener? = null

    fun setOnTextListener(listener: OnTextListener?) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val input = EditText(requireContext()).apply {
            id = R.id.et_sticker_input
            setText(arguments?.getString(KEY_TEXT))
        }
        val style = arguments?.getInt(KEY_STYLE) ?: 0
        return AlertDialog.Builder(requireContext())
            .setView(input)
            .setPositiveButton(android.R.string.ok) { _, _ -> listener?.onTextChanged(style, input.text.toString()) }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }

    companion object {
        private const val KEY_TEXT = "text"
        private const val KEY_STYLE = "style"

        /** text: the sticker's text so far; style: its style id (null: 0). */
        @JvmStatic
        fun newInstance(text: String?, style: Int?): StickerInputDialog = StickerInputDialog().apply {
            arguments = Bundle().apply {
                putString(KEY_TEXT, text)
                putInt(KEY_STYLE, style ?: 0)
            }
        }
    }
}
