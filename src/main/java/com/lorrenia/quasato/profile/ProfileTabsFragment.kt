/*
 * Hosts the profile page's tab strip and pager: a ViewPager filled by ProfilePagerAdapter is bound
 * to a SlidingTabLayout. Arguments from newInstance are read lazily. The tab list is rebuilt with
 * a leading profile tab and reversed for RTL. Lifecycle, hide and page-change callbacks tell any
 * PageVisibilityAware child when it becomes visible or invisible. Two EventBus subscriptions move
 * the tab selection and toggle the top line. Most members use the lateinit views and adapter, so
 * they need onViewCreated to have run first.
 */
package com.lorrenia.quasato.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.lorrenia.framework.base.BaseFragment
import com.lorrenia.framework.base.PageVisibilityAware
import com.lorrenia.framework.log.interfaces.LogParam
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.event.EventBus
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.TabBean
import com.lorrenia.quasato.general.bean.TabType
import com.lorrenia.quasato.general.bean.UserProfileBean
import com.lorrenia.quasato.profile.event.ScrollToTabEvent
import com.lorrenia.quasato.profile.event.TopLineVisibilityEvent
import com.lorrenia.quasato.user.UserManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

class ProfileTabsFragment : BaseFragment(), LogParam {
    private val userProfile: UserProfileBean? by lazy {
        // arguments!! throws if the fragment was made without arguments, so newInstance is the
        // expected way to build it.
        arguments!!.getParcelable<UserProfileBean>(
            "key_profile_user"
        )
    }
    private val userId: String? by lazy { arguments!!.getString("user_id") }
    /**
     * Read once when the fragment is constructed, not when the view is created.
     */
    private val currentUserId: String? = UserManager.UserFollowManagerInstance.getCurrentUserId()
    private val cardKey: String? by lazy { arguments!!.getString("cardKey") }
    private val cardCollab: Boolean by lazy { arguments!!.getBoolean("key_card_collab") }
    private lateinit var vpgPager: ViewPager
    private lateinit var vtbPager: SlidingTabLayout
    private var topLine: View? = null

    private lateinit var pagerAdapter: ProfilePagerAdapter

    /**
     * Index of the page that last received onPageVisible from the page-change listener, so the
     * next selection knows which page to hide.
     */
    var currentPage: Int = 0

    private val tabs = ArrayList<TabBean>()

    val currentTab: Int
        get() = vtbPager.currentTab

    fun getTabs(): ArrayList<TabBean> = tabs

    fun selectPage(page: Int) {
        vpgPager.currentItem = page
    }

    fun selectTab(tab: Int) {
        vtbPager.currentTab = tab
        vtbPager.notifyDataSetChanged()
    }

    override fun getCurrentPageName(): String {
        return page
    }

    override fun getSourceName(): String {
        return source
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_products, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        vpgPager = view.findViewById(R.id.vpg_pager)
        // Up to 10 pages on each side of the current one stay alive instead of being destroyed.
        vpgPager.offscreenPageLimit = 10
        pagerAdapter = ProfilePagerAdapter(
            childFragmentManager,
            getCurrentPageName(),
            getSourceName(),
            userProfile
        )
        vpgPager.adapter = pagerAdapter
        vtbPager = view.findViewById(R.id.vtb_pager)
        vtbPager.setViewPager(vpgPager)
        // This must run after both pagerAdapter and vtbPager are assigned, because updateTabs uses
        // both lateinit fields.
        updateTabs(userProfile?.getTabs(), cardKey)
        initTabs()

        addDisposable(EventBus.getInstance()
            .toObservable(ScrollToTabEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<ScrollToTabEvent> { event ->
                if (ResourceUtils.isRtl() && tabs.size > 3) {
                    vtbPager.currentTab = tabs.size - 4
                } else {
                    vtbPager.currentTab = 3
                }
            })
        )

        vpgPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                // currentPage still holds the previous position here, so the old page is hidden
                // before the new one is shown and the field is updated.
                val oldFragment = pagerAdapter.getFragment(currentPage)
                if (oldFragment is PageVisibilityAware) {
                    oldFragment.onPageInvisible()
                }
                val fragment = pagerAdapter.getFragment(position)
                if (fragment is PageVisibilityAware) {
                    fragment.onPageVisible()
                }
                currentPage = position
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        topLine = view.findViewById(R.id.me_top_line)
        // The top line is shown, and made to follow TopLineVisibilityEvent, only when the profile
        // belongs to the current user.
        if (currentUserId != userId) {
            topLine?.visibility = View.GONE
        } else {
            topLine?.visibility = View.VISIBLE
            addDisposable(
                EventBus
                    .getInstance()
                    .toObservable(TopLineVisibilityEvent::class.java)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer<TopLineVisibilityEvent> { event ->
                        if (event.shouldHide()) {
                            topLine?.visibility = View.GONE
                        } else {
                            topLine?.visibility = View.VISIBLE
                        }
                    })
            )
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (pagerAdapter.count > 0) {
            val tab = currentTab
            // The tab index is range-checked against the adapter before the child fragment is
            // looked up.
            if (tab >= 0 && tab < pagerAdapter.count) {
                val fragment = pagerAdapter.getFragment(currentTab)
                if (!hidden) {
                    if (fragment is PageVisibilityAware) {
                        fragment.onPageVisible()
                    }
                } else {
                    if (fragment is PageVisibilityAware) {
                        fragment.onPageInvisible()
                    }
                }
            }
        }
    }

    override fun getSubPageName(): String? {
        // Returns null before the fragment is attached, and otherwise takes the sub-page name from
        // the current pager child.
        if (!isAdded) {
            return null
        }
        if (pagerAdapter.count > 0) {
            val fragment = pagerAdapter.getFragment(vpgPager.currentItem)
            if (fragment is PageVisibilityAware) {
                return (fragment as BaseFragment).getSubPageName()
            }
        }
        return null
    }

    fun updateProfile(userProfile: UserProfileBean?, clearPage: Boolean) {
        // A null profile or a detached fragment leaves the adapter unchanged.
        if (userProfile == null || !isAdded) {
            return
        }
        pagerAdapter.updateProfile(userProfile, clearPage)
    }

    fun updateTabs(data: List<TabBean>?, card_key: String?) {
        // Detached fragments are ignored, because resources and the lateinit views are needed
        // below.
        if (!isAdded) {
            return
        }
        tabs.clear()
        if (data != null) {
            tabs.addAll(data)
        }
        val profileTab = TabBean()
        profileTab.name = resources.getString(R.string.profile)
        profileTab.key = TabType.PROFILE
        // The profile tab is inserted first, before any reversal. In RTL, data [A, B] becomes
        // [Profile, A, B] and then [B, A, Profile], so profile ends up last.
        tabs.add(0, profileTab)
        // RTL layouts show the tabs in reverse order
        if (ResourceUtils.isRtl()) {
            tabs.reverse()
        }
        // The tab layout's current index is assigned back to itself before the adapter receives
        // the new tab list.
        vtbPager.currentTab = currentTab
        pagerAdapter.setTabs(tabs, card_key)
        vtbPager.notifyDataSetChanged()

        val fragmentList = childFragmentManager.fragments
        if (null != fragmentList && !fragmentList.isEmpty()) {
            val detailFragments = fragmentList.filterIsInstance<DetailFragment>()
            for (fragment in detailFragments) {
                // Only the visible DetailFragment reloads now; the others are flagged to refresh
                // later.
                if (fragment == pagerAdapter.getCurrentFragment()) {
                    fragment.refreshData()
                } else {
                    fragment.setNeedRefresh(true)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (pagerAdapter.count > 0) {
            val tab = currentTab
            if (tab >= 0 && tab < pagerAdapter.count) {
                val fragment = pagerAdapter.getFragment(currentTab)
                if (fragment is PageVisibilityAware) {
                    fragment.onPageVisible()
                }
            }
        }
    }

    override fun onPause() {
        // A hidden fragment is skipped, since onHiddenChanged has already sent onPageInvisible to
        // its current child.
        if (!isHidden) {
            if (pagerAdapter.count > 0) {
                val tab = currentTab
                if (tab >= 0 && tab < pagerAdapter.count) {
                    val fragment = pagerAdapter.getFragment(currentTab)
                    if (fragment is PageVisibilityAware) {
                        fragment.onPageInvisible()
                    }
                }
            }
        }
        super.onPause()
    }

    private fun initTabs() {
        // With no card key, the pager opens on the moments tab.
        val tabKey = cardKey ?: TabType.MOMENTS.name
        selectPage(pagerAdapter.getPositionByKey(tabKey))
        // Any tab marked default then overrides the tab selection. If several are marked, the last
        // one wins.
        tabs.forEachIndexed { index, tabBean ->
            if (tabBean.getDefault()) {
                selectTab(index)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * The argument keys must match the ones the lazy properties read above.
         */
        fun newInstance(userId: String?, source: String, page: String, cardKey: String?, userProfile: UserProfileBean?, cardCollab: Boolean): ProfileTabsFragment {
            val fragment = ProfileTabsFragment()
            val args = Bundle()
            args.putString("user_id", userId)
            args.putString("SOURCE", source)
            args.putString("PAGE", page)
            args.putString("cardKey", cardKey)
            args.putParcelable("key_profile_user", userProfile)
            args.putBoolean("key_card_collab", cardCollab)
            fragment.arguments = args
            return fragment
        }
    }
}
