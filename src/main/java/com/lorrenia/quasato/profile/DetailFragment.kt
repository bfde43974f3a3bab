/*
 * Shows a tab's name centred in a TextView and tracks whether the page is visible. setNeedRefresh
 * marks the page stale, and the next onPageVisible reloads it through refreshData, which clears
 * the flag. The key and name live in the arguments, so they survive recreation.
 */
package com.lorrenia.quasato.profile

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lorrenia.framework.base.BaseFragment
import com.lorrenia.framework.base.PageVisibilityAware

/**
 * The page of one of the server's profile tabs (named by the tab). A page flagged by
 * setNeedRefresh reloads when it is next shown.
 */
class DetailFragment : BaseFragment(), PageVisibilityAware {
    var isPageVisible = false
        private set
    private var needRefresh = false
    private var textView: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return TextView(inflater.context).apply {
            gravity = Gravity.CENTER
            textView = this
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every new view is filled at once, which also drops any refresh still pending.
        refreshData()
    }

    override fun getSubPageName(): String? = arguments?.getString(KEY_TAB)

    fun setNeedRefresh(needRefresh: Boolean) {
        this.needRefresh = needRefresh
    }

    fun refreshData() {
        needRefresh = false
        // Before the view exists or after onDestroyView, the text update is skipped, but the flag
        // is still cleared.
        textView?.text = arguments?.getString(KEY_NAME)
    }

    override fun onPageVisible() {
        isPageVisible = true
        if (needRefresh) {
            refreshData()
        }
    }

    override fun onPageInvisible() {
        isPageVisible = false
    }

    override fun onDestroyView() {
        // Dropped so that no view is held once the fragment's view is gone.
        textView = null
        super.onDestroyView()
    }

    companion object {
        private const val KEY_TAB = "tab_key"
        private const val KEY_NAME = "tab_name"

        fun newInstance(tabKey: String?, tabName: String?): DetailFragment {
            val fragment = DetailFragment()
            fragment.arguments = Bundle().apply {
                putString(KEY_TAB, tabKey)
                putString(KEY_NAME, tabName)
            }
            return fragment
        }
    }
}
