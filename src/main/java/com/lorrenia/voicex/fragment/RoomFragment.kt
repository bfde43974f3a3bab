/*
 * Shows either the rooms tab or a single label's room list, chosen by whether the arguments hold
 * "key_room_label". In tab mode the base class skips its feed setup because showsFeed is false,
 * and onViewCreated instead wires the ViewPager, the tab strip and a RoomLabelPresenter that
 * answers through showRooms. In page mode the base class builds the list from createAdapter and
 * loads it through RoomFeedPresenter. A label chosen with selectLabel is kept in labelId and
 * applied both then and whenever labels arrive, so either call may come first.
 */
package com.lorrenia.voicex.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.lorrenia.ktvlib.R
import com.lorrenia.voicex.adapter.AdminOfRoomAdapter
import com.lorrenia.voicex.adapter.RelatedFeedEmptyAdapter
import com.lorrenia.voicex.bean.AllRoomResponse
import com.lorrenia.voicex.contract.RoomContract
import com.lorrenia.voicex.home.RoomLabelPresenter
import com.lorrenia.voicex.rank.RoomLabelPagerAdapter
import com.smilehacker.lego.LegoAdapter

/**
 * The rooms. Without a "key_room_label" argument it is the rooms tab: one page per room label
 * (RoomLabelPresenter's labels, RoomLabelPagerAdapter's pages). With one (a label other than the
 * related one) it is that label's page: its rooms, one a row.
 */
class RoomFragment : RoomFeedFragment(), RoomContract.View {

    private var labelPresenter: RoomLabelPresenter? = null
    private var pagerAdapter: RoomLabelPagerAdapter? = null
    /** The id of the label to show (a room category opened it), or 0. */
    private var labelId = 0

    /**
     * True also when there are no arguments at all, so a bare instance is the tabs screen.
     */
    private val isTabs: Boolean
        get() = arguments?.containsKey("key_room_label") != true

    override fun showsFeed(): Boolean = !isTabs

    override fun createAdapter(): LegoAdapter = LegoAdapter().apply {
        register(RelatedFeedEmptyAdapter())
        register(AdminOfRoomAdapter(this@RoomFragment))
    }

    override fun createPresenter() = com.lorrenia.voicex.presenter.RoomFeedPresenter()

    /**
     * The tabs layout must hold view_pager and tab_layout; the page layout must hold the base
     * class's recycler_view and tv_room_feed_state.
     */
    override fun getLayoutResId(): Int = if (isTabs) R.layout.fragment_voicex_room_tabs else R.layout.fragment_common_room_feed

    override fun createLayoutManager(): RecyclerView.LayoutManager = LinearLayoutManager(context)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!isTabs) return
        val viewPager = view.findViewById<ViewPager>(R.id.view_pager)
        pagerAdapter = RoomLabelPagerAdapter(childFragmentManager)
        viewPager.adapter = pagerAdapter
        view.findViewById<SlidingTabLayout>(R.id.tab_layout).setViewPager(viewPager)
        labelPresenter = RoomLabelPresenter().apply {
            attachView(this@RoomFragment)
            loadData(false)
        }
    }

    override fun showRooms(response: AllRoomResponse, isDefault: Boolean) {
        pagerAdapter?.setLabels(response.roomLabelList)
        view?.findViewById<SlidingTabLayout>(R.id.tab_layout)?.notifyDataSetChanged()
        showLabel()
    }

    fun selectLabel(id: Int) {
        labelId = id
        showLabel()
    }

    /**
     * Does nothing before the pager exists or in page mode; with labelId 0 the pager stays on its
     * current page.
     */
    private fun showLabel() {
        val adapter = pagerAdapter ?: return
        if (labelId != 0) view?.findViewById<ViewPager>(R.id.view_pager)?.currentItem = adapter.indexOfLabelId(labelId)
    }

    /**
     * Releases the label presenter before the view is torn down.
     */
    override fun onDestroyView() {
        labelPresenter?.onDestroy()
        labelPresenter = null
        super.onDestroyView()
    }
}
