/*
 * Shows a full-screen, dimmed dialog with a ranking's rules text followed by its images in rows of
 * two. The RankRuleBean goes from newInstance to onViewCreated as a parcelable argument.
 * onViewCreated builds one list of row data and commits it to a LegoAdapter registered with the
 * rule and image items. The window is sized and made transparent in onCreateDialog, then sized
 * again and dimmed in onStart.
 */
package com.lorrenia.voicex.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.smilehacker.lego.LegoAdapter
import com.lorrenia.framework.base.BaseDialogFragment
import com.lorrenia.ktvlib.R
import com.lorrenia.quasato.ktv.bean.RankRuleBean
import com.lorrenia.voicex.adapter.RankImageItem
import com.lorrenia.voicex.adapter.RankRuleItem

class RankRuleDialogFragment : BaseDialogFragment() {

    companion object {
        fun newInstance(data: RankRuleBean): RankRuleDialogFragment {
            return RankRuleDialogFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("key_data", data)
                }
            }
        }
    }

    private lateinit var ivClose: ImageView
    private lateinit var recyImageContent: RecyclerView
    /**
     * The adapter is created with the fragment, so the registrations in onViewCreated are added to
     * this same adapter each time the view is created.
     */
    private val adapter = LegoAdapter()

    private var ruleBean: RankRuleBean? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_rank_rule_dialog, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ivClose = view.findViewById(R.id.close)
        recyImageContent = view.findViewById(R.id.rule_image_content_recy)
        ruleBean = arguments?.getParcelable("key_data")
        // With no bean in the arguments nothing is wired: the close button and background taps do
        // not dismiss, and the list stays empty. Back press still closes the dialog because it is
        // cancelable.
        ruleBean?.let { data ->
            ivClose.setOnClickListener {
                dismiss()
            }
            // A tap anywhere on the root layout also closes the dialog.
            view.findViewById<View>(R.id.root_view).setOnClickListener {
                dismiss()
            }

            val layoutManager = LinearLayoutManager(context)
            adapter.register(RankImageItem())
            adapter.register(RankRuleItem())
            recyImageContent.layoutManager = layoutManager
            recyImageContent.adapter = adapter

            val list = mutableListOf<Any>()
            // The rules text row always comes first; a null rules string becomes empty text.
            list.add(RankRuleItem.RankRuleItemData(data.rules ?: "", data.title))

            // images are shown two per row
            var groupList = mutableListOf<String>()
            // A group is flushed when it already holds two images, before the next image is added.
            // Example: five images give rows [1,2], [3,4], [5].
            data.imageList?.forEach { image ->
                if (groupList.size >= 2) {
                    list.add(RankImageItem.RankImageItemData(groupList))
                    groupList = mutableListOf()
                }
                groupList.add(image)
            }
            // Adds the last group, which holds one or two images; a null or empty image list adds
            // no image rows.
            if (groupList.isNotEmpty()) {
                list.add(RankImageItem.RankImageItemData(groupList))
            }
            adapter.commitData(list)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Makes the window full-screen and centered with a transparent background, so only the
        // layout's own drawing shows.
        dialog?.window?.let { window ->
            val attributes = window.attributes
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            attributes.height = WindowManager.LayoutParams.MATCH_PARENT
            attributes.gravity = Gravity.CENTER
            window.attributes = attributes
            window.setBackgroundDrawableResource(android.R.color.transparent)
        }
        isCancelable = true
        return dialog
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            val attributes = window.attributes
            // Dims what lies behind the dialog at 0.8 and sets the full-screen size again each
            // time the dialog starts.
            attributes.dimAmount = 0.8f
            window.attributes = attributes
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        }
    }
}
