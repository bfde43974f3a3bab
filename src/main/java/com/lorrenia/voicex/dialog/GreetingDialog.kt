/*
 * Shows a fixed-width, non-cancelable dialog that lists greeting candidates in a three-column grid
 * and sends the selected greetings as chat messages. A presenter created by createPresenter loads
 * the data. The first load in onViewCreated passes true, and the refresh button passes false. That
 * flag comes back through onGreetingsLoaded, which fills the adapter. Confirm reads the adapter's
 * selection, sends one message per selected item, then closes the dialog. Each show, refresh and
 * confirm is also reported to AnalyticsTracker.
 */
package com.lorrenia.voicex.dialog

import android.app.Dialog
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.framework.base.mvp.MvpDialogFragment
import com.lorrenia.framework.log.AnalyticsTracker
import com.lorrenia.framework.utils.DensityUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.chatinterfacelib.ChatManager
import com.lorrenia.voicex.bean.GreetingItemResponse
import com.lorrenia.voicex.contract.GreetingContract
import com.lorrenia.voicex.home.GreetingPresenterImpl
import com.lorrenia.voicex.rank.GreetingUserAdapter

class GreetingDialog : MvpDialogFragment<GreetingContract.GreetingPresenter, GreetingContract.GreetingView>(), GreetingContract.GreetingView {

    private lateinit var ivClose: ImageView
    private lateinit var tvRefresh: TextView
    private lateinit var tvConfirm: TextView
    private lateinit var rvUserList: RecyclerView

    /**
     * Used by both the grid layout manager and the item decoration, so changing it keeps column
     * count and row detection in step.
     */
    private val spanCount = 3
    /**
     * Stays null until onViewCreated creates it, so the safe calls in onGreetingsLoaded and
     * sendGreetings do nothing before the view exists.
     */
    private var adapter: GreetingUserAdapter? = null

    override fun createPresenter(): GreetingContract.GreetingPresenter {
        return GreetingPresenterImpl()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_greeting, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ivClose = view.findViewById(R.id.iv_greeting_close)
        tvRefresh = view.findViewById(R.id.tv_greeting_reload)
        tvConfirm = view.findViewById(R.id.tv_greeting_confirm)
        rvUserList = view.findViewById(R.id.rv_greeting_users)
        val layoutManager = GridLayoutManager(activity, spanCount)
        rvUserList.layoutManager = layoutManager
        // With spanCount 3, results 0–2 of getChildAdapterPosition(view) get no top gap, while 3 and above get
        // 25dp.
        val decoration = object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // every row below the first gets a top gap
                if (parent.getChildAdapterPosition(view) / spanCount > 0) {
                    outRect.top = DensityUtils.dp2px(25f)
                }
                // Every item gets the same 15dp side padding, whatever its column or row.
                outRect.left = DensityUtils.dp2px(15f)
                outRect.right = DensityUtils.dp2px(15f)
            }
        }
        rvUserList.addItemDecoration(decoration)

        adapter = GreetingUserAdapter()
        rvUserList.adapter = adapter

        ivClose.setOnClickListener {
            dismiss()
        }

        tvRefresh.setOnClickListener {
            logOthersClick()
            // Passing false marks this as a later load, so onGreetingsLoaded will not hide the
            // refresh button in response to it.
            presenter().loadData(false)
        }

        // Messages go out before dismiss() runs, so the selection is read while the adapter still
        // exists.
        tvConfirm.setOnClickListener {
            logSayHiClick()
            sendGreetings()
            dismiss()
        }

        // The initial load passes true, which is the only case where onGreetingsLoaded may hide
        // the refresh button.
        presenter().loadData(true)

        logGreetingShown()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The window is given a 309dp width with wrapped height, and a transparent background so
        // the layout's own shape shows.
        dialog?.window?.let { window ->
            window.attributes.run {
                width = DensityUtils.dp2px(309f)
                height = WindowManager.LayoutParams.WRAP_CONTENT
                window.attributes = this
                window.setWindowAnimations(com.lorrenia.ktvlib.R.style.FragmentDialogAlphaAnimation)
                window.setBackgroundDrawableResource(android.R.color.transparent)
            }
        }
        // Both outside touches and the back key are ignored, so the dialog closes only through the
        // close or confirm buttons.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        return dialog
    }

    override fun onStart() {
        super.onStart()
        // A dim of 0 leaves the screen behind the dialog undarkened, and the 309dp by wrap-content
        // size is applied again on each start.
        dialog?.window?.let { window ->
            window.attributes.run {
                dimAmount = 0.0F
                window.attributes = this
                window.setLayout(DensityUtils.dp2px(309f), ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        }
    }

    /**
     * A null response leaves the current list untouched. The refresh button is hidden only when
     * the first load comes back with a null or empty callback.
     */
    override fun onGreetingsLoaded(response: GreetingItemResponse?, isFirst: Boolean) {
        response?.let { data ->
            adapter?.setItems(data.items)
            if (isFirst && data.callback.isNullOrEmpty()) {
                tvRefresh.visibility = View.GONE
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun sendGreetings() {
        // One message is sent per selected item, in the order the adapter returns them. An item
        // whose user is null is still sent, with a null id.
        adapter?.getSelectedItems()?.forEach {
            ChatManager.sendMessage(it.greeting, it.user?.imUserID)
        }
    }

    private fun logGreetingShown() {
        AnalyticsTracker.getInstance().logShow("greeting_dialog", "greeting", null, null)
    }

    private fun logOthersClick() {
        AnalyticsTracker.getInstance().logClick("greeting_dialog", "others", null, null)
    }

    private fun logSayHiClick() {
        AnalyticsTracker.getInstance().logClick("greeting_dialog", "say_hi", null, null)
    }

}
