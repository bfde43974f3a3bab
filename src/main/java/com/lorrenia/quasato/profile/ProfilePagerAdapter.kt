package com.lorrenia.quasato.profile

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.lorrenia.quasato.general.bean.TabBean
import com.lorrenia.quasato.general.bean.TabType
import com.lorrenia.quasato.general.bean.UserProfileBean

/**
 * The pages of ProfileTabsFragment, one per tab: the Profile tab is a ProfileFragment, each of the
 * server's tabs a DetailFragment. The pages are made with the tabs, so getFragment has them before
 * the pager shows them; a tab that stays keeps its page (its id is its tab's key).
 */
class ProfilePagerAdapter(
    fm: FragmentManager,
    private val page: String,
    private val source: String,
    private var profile: UserProfileBean?
) : FragmentPagerAdapter(fm) {

    private val tabs = ArrayList<TabBean>()
    private val fragments = ArrayList<Fragment>()
    private var currentFragment: Fragment? = null

    fun setTabs(tabs: List<TabBean>, cardKey: String?) {
        val pages = this.tabs.indices.associateBy({ tabId(this.tabs[it]) }, { fragments[it] })
        this.tabs.clear()
        this.tabs.addAll(tabs)
        fragments.clear()
        tabs.forEach { fragments.add(pages[tabId(it)] ?: createPage(it)) }
        notifyDataSetChanged()
    }

    fun updateProfile(profile: UserProfileBean, clearPage: Boolean) {
        this.profile = profile
        for (fragment in fragments) {
            when (fragment) {
                is ProfileFragment -> fragment.updateProfile(profile)
                is DetailFragment -> if (clearPage) fragment.setNeedRefresh(true)
            }
        }
    }

    fun getFragment(position: Int): Fragment? = fragments.getOrNull(position)

    fun getCurrentFragment(): Fragment? = currentFragment

    /** The position of the tab whose key has this name; the first tab when none has. */
    fun getPositionByKey(key: String): Int = tabs.indexOfFirst { it.key?.name == key }.coerceAtLeast(0)

    override fun getCount(): Int = tabs.size

    override fun getItem(position: Int): Fragment = fragments[position]

    private fun createPage(tab: TabBean): Fragment {
        return if (tab.key == TabType.PROFILE) {
            ProfileFragment.newInstance(profile)
        } else {
            DetailFragment.newInstance(tab.key?.name, tab.name)
        }
    }

    override fun getItemId(position: Int): Long = tabId(tabs[position]).hashCode().toLong()

    private fun tabId(tab: TabBean): String? = tab.key?.name ?: tab.name

    override fun getItemPosition(`object`: Any): Int = POSITION_NONE

    override fun getPageTitle(position: Int): CharSequence? = tabs[position].name

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // a page the fragment manager kept (a restored state) stands for the one made here
        val fragment = super.instantiateItem(container, position) as Fragment
        fragments[position] = fragment
        return fragment
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        currentFragment = `object` as? Fragment
        super.setPrimaryItem(container, position, `object`)
    }
}
