/*
 * Builds three ranking tabs, rooms, stars and gifters, each an outer ranking fragment for the
 * given session, and maps between tab position and type string.
 */
package com.lorrenia.voicex.rank

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.ktvlib.R
import com.lorrenia.voicex.fragment.RankOuterFragment

/**
 * 排行榜的Adapter
 */
class RankTypePagerAdapter(
    fm: FragmentManager,
    session: String,
    private val defaultShowType: String,
    private val defaultShowTime: String
) : FragmentPagerAdapter(fm) {

    private val pageCount = 3
    private val titles: MutableList<String> = mutableListOf()
    private val fragments: MutableList<Fragment> = mutableListOf()

    override fun getCount(): Int = pageCount

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getPageTitle(position: Int): CharSequence = titles[position]

    /**
     * Only the tab matching defaultShowType opens on defaultShowTime, and the others start on
     * "week". With defaultShowType "stars" and defaultShowTime "month", rooms and gifters get
     * "week" and stars gets "month".
     */
    private fun createFragment(session: String, type: String): Fragment = RankOuterFragment.newInstance(session, type, if (defaultShowType == type) defaultShowTime else "week")

    init {
        titles.add(ResourceUtils.getString(R.string.voicex_rank_top_rooms))
        titles.add(ResourceUtils.getString(R.string.voicex_rank_top_stars))
        titles.add(ResourceUtils.getString(R.string.voicex_rank_top_gifters))

        fragments.add(createFragment(session, "rooms"))
        fragments.add(createFragment(session, "stars"))
        fragments.add(createFragment(session, "gifters"))
    }

    /**
     * Must mirror the order used in init; an unknown type falls back to the rooms tab at 0.
     */
    fun getPositionForType(type: String) = when(type) {
        "rooms" -> 0
        "stars" -> 1
        "gifters" -> 2
        else -> 0
    }

    /**
     * Any position outside 0 to 2 maps back to "rooms".
     */
    fun getTypeForPosition(position: Int) = when(position) {
        0 -> "rooms"
        1 -> "stars"
        2 -> "gifters"
        else -> "rooms"
    }

}
