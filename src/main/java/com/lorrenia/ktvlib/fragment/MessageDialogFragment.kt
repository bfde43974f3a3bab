/*
 * Shows a bottom-anchored message dialog that hosts an inbox chat list child fragment inside a
 * pull-to-refresh layout and shows inbox load states through a content container. When the view is
 * created, it binds the views, attaches or reuses the inbox child fragment, and loads messages.
 * Resumes and swipe refreshes load them again. Loading asks the child fragment to reload and
 * become editable, and has the presenter fetch messages. The ChatInboxListener callbacks switch
 * the container between loading, content and empty states and stop the refresh spinner.
 */
package com.lorrenia.ktvlib.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.lorrenia.common.view.ContentContainer
import com.lorrenia.framework.base.mvp.MvpDialogFragment
import com.lorrenia.framework.utils.DensityUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.ktvlib.R
import com.lorrenia.ktvlib.contract.message.MessagePresenter
import com.lorrenia.ktvlib.contract.message.MessageView
import com.lorrenia.ktvlib.track.RoomTabTracker
import com.lorrenia.ktvlib.rooms.RoomMessagePresenter
import com.lorrenia.quasato.chatinterfacelib.BaseChatFragment
import com.lorrenia.quasato.chatinterfacelib.ChatInboxListener
import com.lorrenia.quasato.chatinterfacelib.ChatManager
import java.util.HashMap

class MessageDialogFragment : MvpDialogFragment<MessagePresenter, MessageView>(), MessageView, ChatInboxListener {

    private var chatListFragment: BaseChatFragment<*, *>? = null

    /**
     * Last index passed to setTabIndex; a tracking event is sent only when the index changes, so a
     * first call with 0 sends nothing.
     */
    private var tabIndex = 0

    /**
     * Returns a new presenter from createPresenter on each call instead of a stored one.
     */
    override fun getPresenter(): MessagePresenter = createPresenter()

    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var contentLayout: ContentContainer
    private var viewCache: HashMap<Long, ViewGroup>? = null
    /**
     * Cleared by the first loadMessages call; onResume reloads only after that has happened.
     */
    private var firstLoad = true

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val window = dialog?.window
        if (window != null) {
            val params = window.attributes
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            // The dialog is full width, fixed at 244 dp high and pinned to the bottom, with a
            // slide animation and a transparent background.
            params.height = DensityUtils.dpToPx(244.0f)
            params.gravity = Gravity.BOTTOM
            window.attributes = params
            window.setWindowAnimations(R.style.BottomDialogAnim)
            window.setBackgroundDrawableResource(android.R.color.transparent)
        }
        return dialog
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        if (window != null) {
            val params = window.attributes
            // Turns off background dimming; setLayout then applies the full screen width and 244
            // dp height again once the dialog has started.
            params.dimAmount = 0f
            window.attributes = params
            window.setLayout(ScreenUtils.screenWidth, DensityUtils.dpToPx(244.0f))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_msg_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViews must run first: it sets the lateinit views and chatListFragment, which
        // loadMessages and the inbox callbacks depend on.
        initViews(view)
        setupOnce()
        loadMessages()
    }


    private fun setupOnce() {}

    private fun initViews(view: View) {
        swipeRefreshLayout = view.findViewById(R.id.contentcontainer_content)
        contentLayout = view.findViewById<View>(R.id.cc_container_common_fragment_list) as ContentContainer
        swipeRefreshLayout.setColorSchemeColors(ResourceUtils.getColor(R.color.common_voicex_base_color))
        view.findViewById<View>(R.id.close).setOnClickListener { dismiss() }
        // A swipe reloads the messages; onInboxRefreshed or onConversationsLoaded stops the
        // spinner.
        swipeRefreshLayout.setOnRefreshListener { loadMessages() }
        loadChatFragment()
    }


    override fun onResume() {
        super.onResume()
        if (!this.firstLoad) loadMessages()
    }

    private fun loadMessages() {
        // Cleared here, so every later onResume triggers a reload.
        firstLoad = false
        chatListFragment?.loadData()
        chatListFragment?.setEditable(true)
        (currentPresenter() as MessagePresenter).fetchMessages()
    }

    private fun loadChatFragment() {
        // If a fragment with this tag already exists, it is kept as chatListFragment and shown
        // again instead of adding a new one.
        val fragment = childFragmentManager.findFragmentByTag("fragment_tag_inbox")
        if (fragment != null) {
            // If the tagged fragment has another type, as? leaves chatListFragment null, but the
            // fragment is still shown.
            chatListFragment = fragment as? BaseChatFragment<*, *>
            childFragmentManager.beginTransaction().show(fragment).commit()
            return
        }
        chatListFragment = ChatManager.createInboxFragment(this, false)
        (chatListFragment as Fragment?)?.let {
            // Any arguments the new fragment already has are kept, and the page source is added to
            // them.
            val cfg = it.arguments ?: Bundle()
            cfg.putString("from_page_source", "room_message")
            it.arguments = cfg
            childFragmentManager.beginTransaction()
                .add(R.id.msg_content, it, "fragment_tag_inbox")
                .commit()
        }
    }

    override fun onInboxRefreshed() {
        swipeRefreshLayout.isRefreshing = false
    }
    override fun onConversationsLoaded() {
        contentLayout.showContent()
        swipeRefreshLayout.isRefreshing = false
        // Once a fragment has been added under the tag, this call only shows that fragment again
        // instead of adding a second one.
        loadChatFragment()
    }

    override fun onInboxLoadStarted() {
        contentLayout.showLoading()
    }

    override fun onInboxEmpty() {
        contentLayout.setDrawable(R.drawable.iv_no_message_content)
        contentLayout.setEmptyViewMsg(ResourceUtils.getString(R.string.voicex_room_no_message_history))
        contentLayout.showEmpty()
    }

    override fun onRequestsChanged() {}


    override fun createPresenter(): MessagePresenter {
        return RoomMessagePresenter()
    }

    /**
     * Tracks only real tab changes; repeating the same index does nothing.
     */
    override fun setTabIndex(index: Int) {
        if (this.tabIndex != index) {
            this.tabIndex = index
            RoomTabTracker.track()
        }
    }

    fun clearCache() {
        viewCache?.clear()
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // The cache is cleared when the view is destroyed, so no view groups outlive the view
        // hierarchy.
        clearCache()
    }

    companion object {

        /**
         * Factory that returns a new instance typed as a plain DialogFragment.
         */
        fun create(): DialogFragment {
            return MessageDialogFragment()
        }
    }
}
