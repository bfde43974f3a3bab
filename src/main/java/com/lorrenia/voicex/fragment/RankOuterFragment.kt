/*
 * Hosts a tabbed pager of ranking pages for one session and type, opening on the week or month
 * page. Arguments are read in onCreate and the pager and tabs are bound in onViewCreated.
 * getRankTime later reads the pager position back as "week" or "month". The rule link opens a URL
 * taken from the current page when that page is a RankRuleFragment, and it is hidden for the
 * previous session.
 */
package com.lorrenia.voicex.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.lorrenia.framework.base.BaseFragment
import com.lorrenia.framework.log.AnalyticsTracker
import com.lorrenia.framework.utils.Router
import com.lorrenia.ktvlib.R
import com.lorrenia.voicex.rank.RankSessionPagerAdapter

class RankOuterFragment : BaseFragment() {
    /**
     * These are the defaults when there are no arguments or a key is missing; onCreate overwrites
     * them.
     */
    private var rankSession = "cur_session"
    private var rankType = "rooms"
    private var rankTime = "week"

    private var pagerAdapter: RankSessionPagerAdapter? = null
    private lateinit var viewPager: ViewPager
    private lateinit var tabLayout: SlidingTabLayout
    private lateinit var tvRule: TextView

    companion object {
        /**
         * Stores the three values under the keys that onCreate reads back; rankTime goes under
         * "default_show_time".
         */
        fun newInstance(rankSession: String, rankType: String, rankTime: String): RankOuterFragment {
            return RankOuterFragment().apply {
                arguments = Bundle().apply {
                    putString("rank_session", rankSession)
                    putString("rank_type", rankType)
                    putString("default_show_time", rankTime)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        rankSession = arguments?.getString("rank_session") ?: "cur_session"
        rankType = arguments?.getString("rank_type") ?: "rooms"
        rankTime = arguments?.getString("default_show_time") ?: "week"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_voicex_rank_outer, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tabLayout = view.findViewById(R.id.tab_layout)
        viewPager = view.findViewById(R.id.view_pager)
        tvRule = view.findViewById(R.id.tv_rank_rule)
        pagerAdapter = RankSessionPagerAdapter(childFragmentManager, rankSession, rankType)
        viewPager.adapter = pagerAdapter
        // Keeps every page alive off screen, so switching tabs does not rebuild them; the limit
        // falls back to 1 if the adapter is null.
        viewPager.offscreenPageLimit = pagerAdapter?.count ?: 1

        tabLayout.setViewPager(viewPager)
        // Only "month" selects the second page; any other value, including "week", selects the
        // first.
        viewPager.currentItem = if (rankTime == "month") 1 else 0

        tvRule.setOnClickListener {
            val frag = pagerAdapter?.getItem(viewPager.currentItem)
            // If the current page is not a RankRuleFragment, the tap does nothing: there is no
            // routing and no click log.
            if (frag is RankRuleFragment) {
                val url = frag.getRuleUrl()
                Router.route(context, url)
                AnalyticsTracker.getInstance().logClick("page_rank", "rank_rule", pageName, null)
            }
        }

        //当排行榜为上期排行时不展示入口
        tvRule.visibility = if (rankSession == "previous_session") View.INVISIBLE else {
            // The show event is logged only when the entry is visible, once each time the view is
            // created.
            AnalyticsTracker.getInstance().logShow("page_rank", "rank_rule", pageName, null)
            View.VISIBLE
        }
    }

    /**
     * 获取当前排行时间
     */
    fun getRankTime(): String = if (viewPager.currentItem == 1) "month" else "week"
}
