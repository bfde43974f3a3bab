/*
 * Pages a weekly and a monthly ranking fragment, both built once in the constructor, with matching
 * titles.
 */
package com.lorrenia.voicex.rank

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.ktvlib.R
import com.lorrenia.voicex.fragment.RankMonthlyFragment
import com.lorrenia.voicex.fragment.RankWeeklyFragment

class RankPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    /**
     * fragments and titles are parallel lists: the title at a position names the fragment at the
     * same position, so both must be filled in the same order.
     */
    private val fragments: MutableList<Fragment> = ArrayList()
    private val titles: MutableList<String> = ArrayList()

    init {
        fragments.add(RankWeeklyFragment())
        fragments.add(RankMonthlyFragment())
        titles.add(ResourceUtils.getString(R.string.voicex_rank_weekly_ranking))
        titles.add(ResourceUtils.getString(R.string.voicex_rank_monthly_ranking))
    }

    override fun getItem(position: Int) = fragments[position]

    override fun getCount() = fragments.size

    override fun getPageTitle(position: Int) = titles[position]
}
