/*
 * Turns room labels into pages, one fragment per label chosen by the label's type, and keeps weak
 * references to the fragments it creates for lookup by position.
 */
package com.lorrenia.voicex.rank

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.lorrenia.voicex.bean.RoomLabelBean
import com.lorrenia.voicex.fragment.CommonRoomFeedFragment
import com.lorrenia.voicex.fragment.RoomFragment
import java.util.WeakHashMap

/**
 * 房间标签的Adapter
 */
class RoomLabelPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    private val labels = mutableListOf<RoomLabelBean>()
    private val fragmentCache = WeakHashMap<Int, Fragment>()

    /**
     * Replaces the whole list; null clears it.
     */
    fun setLabels(labels: List<RoomLabelBean>?) {
        this.labels.clear()
        labels?.let {
            this.labels.addAll(labels)
        }
        this.notifyDataSetChanged()
    }

    override fun getItem(position: Int): Fragment {
        val label = labels[position]
        // Label type 1 gets a CommonRoomFeedFragment and any other type a RoomFragment; the label
        // goes along under the "key_room_label" argument.
        val fragment = if (label.type == 1)  CommonRoomFeedFragment() else RoomFragment()
        fragment.arguments = Bundle().apply {
            putParcelable("key_room_label", label)
        }
        fragmentCache[position] = fragment
        return fragment
    }

    override fun getPageTitle(position: Int): CharSequence {
        return labels[position].name ?: ""
    }

    override fun getCount(): Int = labels.size

    fun getCachedFragment(i: Int): Fragment? {
        // Falls back to position 0 when i is past the end, and yields null if getItem has not yet
        // created a fragment there.
        return if (i < count) fragmentCache[i] else fragmentCache[0]
    }

    fun getLabel(i: Int): RoomLabelBean? {
        if (i >= labels.size) return null
        return labels[i]
    }

    /**
     * Returns the last matching index, or 0 when nothing matches, which looks the same as a match
     * at 0.
     */
    fun indexOfLabelId(labelId: Int): Int {
        var index = 0
        labels.forEachIndexed { i, it ->
            if (it.id == labelId) {
                index = i
            }
        }
        return index
    }

    /**
     * With POSITION_NONE, ViewPager keeps no page at its old position after notifyDataSetChanged.
     */
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }
}
