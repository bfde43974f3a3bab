/*
 * Offers a week page and a month page of ranking rules for one session and rank type. The titles
 * read as last or this week and month, depending on the session.
 */
package com.lorrenia.voicex.rank

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.ktvlib.R
import com.lorrenia.voicex.fragment.RankRuleFragment

class RankSessionPagerAdapter(fm: FragmentManager, rankSession: String, rankType: String): FragmentPagerAdapter(fm) {

    /**
     * Fixed at 2 rather than read from the lists, so it must match the number of fragments and
     * titles added in init.
     */
    private val pageCount = 2
    private val titles: MutableList<String> = mutableListOf()
    private val fragments: MutableList<Fragment> = mutableListOf()

    override fun getCount(): Int = pageCount

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getPageTitle(position: Int): CharSequence {
        return titles[position]
    }

    init {
        // Only the exact string "previous_session" selects the last-week and last-month titles;
        // any other session gets this week and this month.
        if (rankSession == "previous_session") {
            titles.add(ResourceUtils.getString(R.string.voicex_rank_last_week))
            titles.add(ResourceUtils.getString(R.string.voicex_rank_last_month))
        } else {
            titles.add(ResourceUtils.getString(R.string.voicex_rank_this_week))
            titles.add(ResourceUtils.getString(R.string.voicex_rank_this_month))
        }

        // The fragments are added in the same order as the titles, week first and month second.
        fragments.add(RankRuleFragment.newInstance(rankSession, rankType, "week"))
        fragments.add(RankRuleFragment.newInstance(rankSession, rankType, "month"))
    }
}
