/*
 * Shows the chat history of the room held by BubbleUsageStoreHolder and lets the user select
 * messages to send back to the caller. onCreate inflates the layout, configures the toolbar,
 * confirm button and list, then shows loading and asks the presenter for history. The presenter
 * answers through showHistory. Rows built by MessageCommentAdapter call back into this activity
 * through the KtvCallback methods, and selection state lives in the presenter. Confirm returns the
 * selected items as an ArrayList extra and finishes.
 */
package com.lorrenia.ktvlib

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.smilehacker.lego.LegoAdapter
import com.lorrenia.common.view.ContentContainer
import com.lorrenia.framework.base.mvp.MvpPresenter
import com.lorrenia.framework.utils.ext.CollectionUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.ktvlib.adapter.MessageCommentAdapter
import com.lorrenia.ktvlib.contract.ChatHistoryPresenter
import com.lorrenia.ktvlib.contract.ChatHistoryView
import com.lorrenia.ktvlib.manager.BubbleUsageStoreHolder
import com.lorrenia.ktvlib.presenter.ChatHistoryPresenterImpl
import java.util.ArrayList

class PartyChatHistoryActivity : KtvBaseActivity<ChatHistoryPresenter, ChatHistoryView>(), ChatHistoryView, KtvCallback {

    private val toolBar: Toolbar by bindView(R.id.toolbar)

    private val recyclerView: RecyclerView by bindView(R.id.rv_chat)

    private val btnConfirm: TextView by bindView(R.id.btn_confirm)

    private val contentContainer: ContentContainer by bindView(R.id.content_container)

    /**
     * One adapter instance, filled by showHistory and refreshed by notifyDataChanged.
     */
    private val adapter = LegoAdapter()

    override fun getPresenter(): MvpPresenter<*> {
        return createPresenter()
    }

    /**
     * Each call to getPresenter builds a new instance.
     */
    open fun createPresenter(): ChatHistoryPresenter {
        return ChatHistoryPresenterImpl()
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_ktv_chat_history)
        setupViews()
        loadHistory()
    }

    private fun setupViews() {
        toolBar.apply {
            // Null when the shared helper has no room, leaving the title empty.
            title = BubbleUsageStoreHolder.getHelper().getRoom()?.name
            setNavigationOnClickListener {
                onBackPressed()
            }
        }
        btnConfirm.apply {
            setOnClickListener {
                submitSelection()
            }
        }
        recyclerView.apply {
            // Reverse layout with stackFromEnd draws position 0 at the bottom. Scrolling to
            // position 0 therefore shows the bottom of the list.
            layoutManager = LinearLayoutManager(this@PartyChatHistoryActivity, RecyclerView.VERTICAL, true).apply {
                stackFromEnd = true
            }
            this@PartyChatHistoryActivity.adapter.register(MessageCommentAdapter(this@PartyChatHistoryActivity))
            adapter = this@PartyChatHistoryActivity.adapter
            itemAnimator = com.smilehacker.lego.util.NoAlphaDefaultItemAnimator()
            val margin = resources.getDimensionPixelOffset(R.dimen.margin_normal_6)
            // spacing between chat items
            val itemDecoration = object : RecyclerView.ItemDecoration() {
                // Every item gets a margin_normal_6 gap above it and no other offsets.
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    outRect.top = margin
                }
            }
            addItemDecoration(itemDecoration)
            scrollToPosition(0)
        }
    }

    private fun submitSelection() {
        // With an empty or null selection, no result is set, so the caller gets the default
        // RESULT_CANCELED; the screen finishes either way.
        presenter().getSelected().let {
            if (!CollectionUtils.isEmpty(it)) {
                setResult(Activity.RESULT_OK, Intent().apply {
                    putExtra("select_history_result_key", ArrayList(it))
                })
            }
        }
        finish()
    }

    private fun loadHistory() {
        contentContainer.showLoading()
        (currentPresenter() as ChatHistoryPresenter?)?.apply { loadHistory() }
    }

    private fun presenter() = currentPresenter() as ChatHistoryPresenter

    override fun showHistory(list: List<Any>?) {
        // On null or empty data, the empty state is shown and the adapter keeps whatever it held
        // before.
        if (CollectionUtils.isEmpty(list)) {
            contentContainer.showEmpty()
            return
        }
        adapter.commitData(list)
        contentContainer.showContent()
        recyclerView.scrollToPosition(0)
    }

    override fun onToggle(switched: Boolean): Boolean {
        // When switched is true, the result comes from the presenter's hasSelection; when it is
        // false, the result is always true.
        if (switched) {
            return presenter().hasSelection()
        }
        return true
    }

    override fun onSelect(messageCommentModel: MessageCommentAdapter.MessageCommentModel) {
        presenter().apply { onSelect(messageCommentModel) }
    }

    override fun notifyDataChanged() {
        // Posted to the UI thread, so adapter callbacks may call this from any thread.
        runOnUiThread {
            adapter.notifyDataSetChanged()
        }
    }
}
