/*
 * Pager adapter for the tabs of a prop page. setTabs replaces the tab list and forces every page
 * to be rebuilt. Each page is a VideoListFragment that shows its tab's video strings as plain
 * TextView rows. Fragments are cached by position as they are instantiated, so getFragment can
 * return the live page. Only the current page is resumed.
 */
package com.lorrenia.quasato.contentclassify.bgm

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.lorrenia.framework.base.PageVisibleFragment
import com.lorrenia.quasato.contentclassify.bgm.bean.RecordingVideoDetailResponseModel

/** A prop page's tabs, each a list of the videos made with the prop. */
class PropsPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private var tabs: List<RecordingVideoDetailResponseModel.Tab> = emptyList()
    private val fragments = HashMap<Int, Fragment>()

    fun setTabs(tabs: List<RecordingVideoDetailResponseModel.Tab>?) {
        this.tabs = tabs ?: emptyList()
        // The old fragments do not match the new tabs, so the cache is emptied here and
        // instantiateItem refills it.
        fragments.clear()
        notifyDataSetChanged()
    }

    fun getFragment(position: Int): Fragment? = fragments[position]

    override fun getCount() = tabs.size

    /**
     * A tab without a name gets an empty title.
     */
    override fun getPageTitle(position: Int): CharSequence = tabs[position].name ?: ""

    override fun getItem(position: Int): Fragment = VideoListFragment().apply {
        // putStringArrayList takes only an ArrayList, so the videos are copied into one. A null
        // list gives an empty page.
        arguments = Bundle().apply { putStringArrayList("videos", ArrayList(tabs[position].videos ?: emptyList())) }
    }

    /**
     * super may return a fragment restored from saved state instead of a new getItem result.
     * Either one is cached.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any =
        super.instantiateItem(container, position).also { fragments[position] = it as Fragment }

    /**
     * POSITION_NONE makes notifyDataSetChanged drop and recreate every page, so a new tab list
     * never shows stale fragments.
     */
    override fun getItemPosition(item: Any) = POSITION_NONE

    /** One tab's videos, a row each. */
    class VideoListFragment : PageVisibleFragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            LinearLayout(inflater.context).apply {
                orientation = LinearLayout.VERTICAL
                arguments?.getStringArrayList("videos")?.forEach { addView(TextView(context).apply { text = it }) }
            }
    }
}
