/*
 * Shows the current user's level page: a collapsing header with avatar, level labels and an
 * experience bar, above a mixed list of tasks and rewards, with pull-to-refresh and an error view.
 * onViewCreated wires every view and then asks the presenter to load, and the presenter answers
 * through showLoading, hideLoading, showLevelData or showError. App bar scrolling enables refresh
 * only while the header is fully expanded and pushes a collapse ratio to the host activity when it
 * is a VolumeSetter. The same ratio can be read back through getTitleBarAlpha.
 */
package com.lorrenia.voicex.user.level

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.appbar.AppBarLayout
import com.smilehacker.lego.LegoAdapter
import com.lorrenia.common.view.ContentContainer
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.framework.base.mvp.MvpFragment
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.framework.utils.ext.ViewUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.framework.utils.DensityUtils
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.R
import com.lorrenia.quasato.user.level.UserExperienceBar
import com.lorrenia.voicex.user.bean.LevelDataBean
import com.lorrenia.voicex.user.bean.TaskTitleBean
import com.lorrenia.voicex.user.contract.LevelContract
import com.lorrenia.voicex.user.levelitems.RewardListAdapter
import com.lorrenia.voicex.user.levelitems.TaskListAdapter
import com.lorrenia.voicex.user.levelitems.TaskTitleAdapter
import com.lorrenia.voicex.user.level2.MyLevelPresenter
import com.lorrenia.voicex.user.volume.VolumeGetter
import com.lorrenia.voicex.user.volume.VolumeSetter

class MyLevelFragment : MvpFragment<LevelContract.LevelPresenter, LevelContract.LevelView>(), LevelContract.LevelView, VolumeGetter {

    private val appBarLayout: AppBarLayout by bindView(R.id.app_bar_layout)
    private val ivAvatar: AvatarView by bindView(R.id.avatar)
    private val ivAvatarBg: ImageView by bindView(R.id.avatar_bg)
    private val tvCrtLevel: TextView by bindView(R.id.my_level)
    private val tvNextLevelExp: TextView by bindView(R.id.next_level_exp)
    private val prgExp: UserExperienceBar by bindView(R.id.view_experience)
    private val tvPrgLeftLevel: TextView by bindView(R.id.crt_level)
    private val tvPrgRightLevel: TextView by bindView(R.id.next_level)
    private val recyListView: RecyclerView by bindView(R.id.recy_list)
    private val swipeRefreshLayout: SwipeRefreshLayout by bindView(R.id.lyt_container)
    private val exceptionView: View by bindView(R.id.exception_view)
    private val contentContainer: ContentContainer by bindView(R.id.content_tontainer)

    /**
     * A single LegoAdapter holds every row type; the item decoration below indexes its data
     * directly by adapter position.
     */
    private val adapter = LegoAdapter()
    /**
     * Last collapse ratio from the app bar listener, returned by getTitleBarAlpha and 0 until the header
     * moves. Example: screen width 1080 and head height 180 give a range of 900, so an offset of
     * -450 gives 0.5.
     */
    private var collapseFraction = 0f

    override fun createPresenter(): LevelContract.LevelPresenter = MyLevelPresenter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_my_level, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        // Loading starts after setupViews, so the adapter, listeners and refresh callbacks are in
        // place before any presenter callback arrives.
        presenter.loadData()
    }

    private fun setupViews() {
        appBarLayout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                // Offset 0 means the header is fully expanded; at any other offset, pulling down
                // scrolls the header instead of starting a refresh.
                swipeRefreshLayout.isEnabled = verticalOffset == 0
                // Collapse ratio of the header, forwarded to the host activity
                collapseFraction = Math.abs(verticalOffset * 1f / (ScreenUtils.getScreenWidth() - ResourceUtils.getDimension(R.dimen.my_level_head_height)))
                (activity as? VolumeSetter)?.setTitleBarAlpha(collapseFraction)
            }
        })
        // Prefills avatar and level from the cached current user; with no current user these views
        // keep their layout defaults until showLevelData sets the level labels.
        UserManager.UserFollowManagerInstance.getCurrentUser()?.run {
            ivAvatar.loadAvatar(avatar)
            tvCrtLevel.text = ResourceUtils.getString(R.string.voicex_user_level, userLevel)
            tvPrgLeftLevel.text = ResourceUtils.getString(R.string.voicex_user_level, userLevel)
        }
        // Ten-second animation on the avatar background.
        ivAvatarBg.run { ViewUtils.startAnimation(this, 10 * 1000L) }
        // Duration used later by setProgressWithAnim in showLevelData.
        prgExp.setAnimDuration(2 * 1000L)
        recyListView.run {
            layoutManager = LinearLayoutManager(context)
            adapter = this@MyLevelFragment.adapter
        }
        // Every object passed to commitData must match one of these three registered item
        // adapters.
        adapter.register(TaskListAdapter())
        adapter.register(TaskTitleAdapter())
        adapter.register(RewardListAdapter())
        // Bottom spacing: large after the last item, small after every non-title item
        recyListView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // With 5 items, position 4 gets 100dp of bottom space, and positions 0 to 3 get
                // 10dp unless the item is a TaskTitleBean, which gets the default offsets.
                val total = state.itemCount
                val position = parent.getChildAdapterPosition(view)
                // NO_POSITION occurs for a view whose adapter position is unknown, for example
                // while it is being removed; it falls back to the default offsets.
                if (total > 0 && position != RecyclerView.NO_POSITION) {
                    when {
                        position == total - 1 -> outRect.set(0, 0, 0, DensityUtils.dpToPx(100f))
                        // Relies on adapter.data staying in step with adapter positions; an index
                        // past the data's end would throw here.
                        adapter.data[position] !is TaskTitleBean -> outRect.set(0, 0, 0, DensityUtils.dpToPx(10f))
                        else -> super.getItemOffsets(outRect, view, parent, state)
                    }
                } else {
                    super.getItemOffsets(outRect, view, parent, state)
                }
            }
        })

        swipeRefreshLayout.setColorSchemeColors(ResourceUtils.getColor(R.color.common_voicex_base_color))
        // Pull-to-refresh, the warning tap and first creation all run the same loadData call.
        swipeRefreshLayout.setOnRefreshListener { presenter.loadData() }
        contentContainer.setWarningClickListener(View.OnClickListener { presenter.loadData() })
    }

    /**
     * A null task list leaves the current rows untouched, so a refresh without tasks keeps the
     * previous list.
     */
    override fun showLevelData(data: LevelDataBean, tasks: List<Any>?) {
        recyListView.visibility = View.VISIBLE
        exceptionView.visibility = View.GONE
        tvCrtLevel.text = ResourceUtils.getString(R.string.voicex_user_level, data.crtLevel)
        // INVISIBLE rather than GONE keeps the progress row's space, so the header height stays
        // the same at max level.
        if (data.isMaxLevel) {
            tvPrgLeftLevel.visibility = View.INVISIBLE
            tvPrgRightLevel.visibility = View.INVISIBLE
            tvNextLevelExp.visibility = View.INVISIBLE
            prgExp.visibility = View.INVISIBLE
        } else {
            tvPrgLeftLevel.visibility = View.VISIBLE
            tvPrgRightLevel.visibility = View.VISIBLE
            tvNextLevelExp.visibility = View.VISIBLE
            prgExp.visibility = View.VISIBLE
            tvPrgLeftLevel.text = ResourceUtils.getString(R.string.voicex_user_level, data.crtLevel)
            tvPrgRightLevel.text = ResourceUtils.getString(R.string.voicex_user_level, data.nextLevel)
            tvNextLevelExp.text = ResourceUtils.getString(R.string.voicex_user_next_level_exp, data.crtLevelExp, data.nextLevelExp)
            // Range and progress are both measured from preExp and both scaled by 100, so the
            // ratio is unchanged. Example: preExp 200, nextLevelExp 500 and crtLevelExp 350 give
            // max 30000 and progress 15000, a half-full bar.
            prgExp.setMax((data.nextLevelExp - data.preExp) * 100)
            prgExp.setProgressWithAnim((data.crtLevelExp - data.preExp) * 100)
        }
        tasks?.let { adapter.commitData(it) }
    }

    /**
     * Only the list and the warning change here; the header keeps whatever the last successful
     * load or the cached user put there.
     */
    override fun showError() {
        recyListView.visibility = View.GONE
        exceptionView.visibility = View.VISIBLE
        contentContainer.setWarningBackground(ResourceUtils.getColor(R.color.white))
        contentContainer.showWarning(ResourceUtils.getString(R.string.network_error))
    }

    override fun showLoading() {
        swipeRefreshLayout.isRefreshing = true
    }

    override fun hideLoading() {
        swipeRefreshLayout.isRefreshing = false
    }

    /**
     * Returns the last ratio from the app bar listener, so it stays 0 until the header first
     * moves.
     */
    override fun getTitleBarAlpha(): Float = collapseFraction
}
