/*
 * Shows the current user's VIP level screen. It has a collapsing header with the avatar, a level
 * badge and an animated experience bar, and below it a list of guide, privilege and header items.
 * The presenter's loadData runs once after the views are set up, then again on pull-to-refresh or
 * when the warning is tapped. The presenter answers through showLoading/hideLoading, showLevelData
 * or showError. An app bar offset listener keeps a collapse fraction that decides whether swipe
 * refresh is allowed and is passed to the host activity as the title-bar alpha.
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
import com.lorrenia.framework.utils.HighlightUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.user.R
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.level.UserExperienceBar
import com.lorrenia.quasato.user.view.VipLevelView
import com.lorrenia.voicex.user.bean.TaskTitleBean
import com.lorrenia.voicex.user.bean.VipLevelDataBean
import com.lorrenia.voicex.user.contract.VipLevelContract
import com.lorrenia.voicex.user.level2.VipLevelPresenter
import com.lorrenia.voicex.user.levelitems.VipHeaderAdapter
import com.lorrenia.voicex.user.levelitems.VipIncreaseGuideAdapter
import com.lorrenia.voicex.user.levelitems.VipPrivilegeGridAdapter
import com.lorrenia.voicex.user.volume.VolumeGetter
import com.lorrenia.voicex.user.volume.VolumeSetter
import kotlin.math.abs

/**
 * Serves both as the MVP view the presenter drives and as a VolumeGetter, so callers can read the
 * current title-bar alpha.
 */
class VipLevelFragment : MvpFragment<VipLevelContract.VipLevelPresenter, VipLevelContract.VipLevelView2>(),
    VipLevelContract.VipLevelView2, VolumeGetter {

    private val appBarLayout by bindView<AppBarLayout>(R.id.app_bar_layout)
    private val ivAvatar by bindView<AvatarView>(R.id.avatar)
    private val vipLevelView by bindView<VipLevelView>(R.id.vip_level)
    private val tvNextLevelExp by bindView<TextView>(R.id.next_level_exp)
    private val progThumb by bindView<ImageView>(R.id.thumb)
    private val prgExp by bindView<UserExperienceBar>(R.id.view_experience)
    private val tvPrgLeftLevel by bindView<TextView>(R.id.crt_level)
    private val tvPrgRightLevel by bindView<TextView>(R.id.next_level)
    private val lyExclusiveService by bindView<View>(R.id.exclusive_service)
    private val recyListView by bindView<RecyclerView>(R.id.recy_list)
    private val swipeRefreshLayout by bindView<SwipeRefreshLayout>(R.id.lyt_container)
    private val exceptionView by bindView<View>(R.id.exception_view)
    private val contentContainer by bindView<ContentContainer>(R.id.content_tontainer)
    /**
     * Shared with the item decoration, which reads adapter.data to decide the spacing below each
     * row.
     */
    private val adapter = LegoAdapter()
    /**
     * Written only by the offset listener and read by getTitleBarAlpha; it stays 0 until the app
     * bar reports its first offset.
     */
    private var scrollFraction: Float = 0f

    override fun createPresenter(): VipLevelContract.VipLevelPresenter {
        return VipLevelPresenter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_my_vip_level, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners and item adapters are set up before loading starts, so they are already in
        // place when the presenter delivers data.
        setupViews()
        presenter().loadData()
    }

    private fun setupViews() {
        appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
            swipeRefreshLayout.isEnabled = verticalOffset == 0
            // Divides the offset by the collapsible range. For example, screen width 1080 minus
            // head height 480 gives 600, and offset -300 gives 0.5. abs turns the negative offset
            // positive, and nothing caps the result at 1.
            scrollFraction = abs(verticalOffset * 1f / (ScreenUtils.getScreenWidth() - ResourceUtils.getDimensionPixelSize(R.dimen.my_level_head_height)))
            // Only a host that implements VolumeSetter is told the new alpha; otherwise it is kept
            // only in scrollFraction.
            if (activity is VolumeSetter) {
                (activity as VolumeSetter).setTitleBarAlpha(getTitleBarAlpha())
            }
        })
        // The header is filled here only when currentUser returns a user; with null, the avatar,
        // badge and left label stay unset until showLevelData.
        UserManager.currentUser()?.let { user ->
            ivAvatar.load(user.avatar)
            vipLevelView.setVipRootHeight(19f)
            vipLevelView.setTextSize(13f)
            vipLevelView.setVip(true)
            // Calls currentUser a second time instead of using user, falling back to level 0 on
            // null.
            vipLevelView.setVipLevel(UserManager.currentUser()?.vipLevel ?: 0)
            // An early value from the cached user; showLevelData overwrites it with crtLevel
            // unless the user is at max level.
            tvPrgLeftLevel.text = ResourceUtils.getString(R.string.voicex_level_vip) + user.vipLevel
        }
        prgExp.animDuration = 2000
        recyListView.layoutManager = LinearLayoutManager(context)
        adapter.register(VipIncreaseGuideAdapter())
        adapter.register(VipPrivilegeGridAdapter())
        adapter.register(VipHeaderAdapter())
        recyListView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // Extra space below the last item; item spacing everywhere except after task titles
                val position = parent.getChildAdapterPosition(view)
                // The last row gets 100dp below it. With 5 items, position 4 gets the extra space.
                if (state.itemCount > 0 && state.itemCount - 1 == position) {
                    outRect.set(0, 0, 0, com.lorrenia.framework.utils.DensityUtils.dp2px(100f))
                } else if (state.itemCount > 0 && position in adapter.data.indices && adapter.data[position] !is TaskTitleBean) {
                    outRect.set(0, 0, 0, com.lorrenia.framework.utils.DensityUtils.dp2px(10f))
                } else {
                    super.getItemOffsets(outRect, view, parent, state)
                }
            }
        })
        recyListView.adapter = adapter

        swipeRefreshLayout.setColorSchemeColors(ResourceUtils.getColor(R.color.common_voicex_base_color))
        swipeRefreshLayout.setOnRefreshListener {
            presenter().loadData()
        }
        // A tap on the network-error warning retries the same load as pull-to-refresh.
        contentContainer.setWarningClickListener(View.OnClickListener {
            presenter().loadData()
        })
        prgExp.setAnimateProgressListener(object : UserExperienceBar.AnimateProgressListener {
            override fun onProgressUpdate(progress: Int) {
                // Move the thumb along the bar, clamped to the bar's end
                val dx = (progress * 1f / prgExp.getMax()) * com.lorrenia.framework.utils.DensityUtils.dp2px(340f) - com.lorrenia.framework.utils.DensityUtils.dp2px(11f)
                // Near the start, dx is zero or negative and the thumb keeps its previous
                // translation.
                if (dx <= 0) {
                    return
                }
                // Caps the translation at 340dp - 18dp = 322dp so the thumb stops before the track
                // end.
                if (dx + com.lorrenia.framework.utils.DensityUtils.dp2px(18f) >= com.lorrenia.framework.utils.DensityUtils.dp2px(340f)) {
                    progThumb.translationX = (com.lorrenia.framework.utils.DensityUtils.dp2px(340f) - com.lorrenia.framework.utils.DensityUtils.dp2px(18f)).toFloat()
                } else {
                    progThumb.translationX = dx
                }
            }

            override fun onAnimStart(from: Int, to: Int) {
            }

            override fun onAnimEnd(from: Int, to: Int) {
            }
        })
    }

    override fun showLevelData(levelData: VipLevelDataBean, list: List<Any>?) {
        recyListView.visibility = View.VISIBLE
        exceptionView.visibility = View.GONE
        vipLevelView.setVipLevel(levelData.crtLevel)

        lyExclusiveService.visibility = if (levelData.isShowExclusiveService) {
            // A no-op listener makes the area take clicks without doing anything.
            lyExclusiveService.setOnClickListener(OnClickNoOp)
            View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the header layout from shifting.
            View.INVISIBLE
        }

        // At max level, the labels, the exp text and the bar are hidden, and the bar is not
        // animated.
        if (levelData.isMaxLevel) {
            tvPrgLeftLevel.visibility = View.INVISIBLE
            tvPrgRightLevel.visibility = View.INVISIBLE
            tvNextLevelExp.visibility = View.INVISIBLE
            prgExp.visibility = View.INVISIBLE
        } else {
            tvPrgLeftLevel.visibility = View.VISIBLE
            tvPrgRightLevel.visibility = View.VISIBLE
            tvNextLevelExp.visibility = View.VISIBLE
            prgExp.visibility = View.VISIBLE

            tvPrgLeftLevel.text = ResourceUtils.getString(R.string.voicex_level_vip) + "" + levelData.crtLevel
            tvPrgRightLevel.text = ResourceUtils.getString(R.string.voicex_level_vip) + "" + levelData.nextLevel

            // For example, crtLevelExp 350 and nextLevelExp 500 give "350/500", and the highlight
            // covers "/500", from the slash to the end.
            val expStr: String = levelData.crtLevelExp.toString() + "/" + levelData.nextLevelExp

            tvNextLevelExp.text = HighlightUtils.highlight(expStr, expStr.indexOf("/"), expStr.length, R.color.C_9197A3)

            // Max and progress are both measured from preExp. With preExp 200, crtLevel 350 and
            // next 500, this gives max 30000 and progress 15000, so the bar and the thumb listener
            // land at half.
            prgExp.setMax((levelData.nextLevelExp - levelData.preExp) * 100)
            prgExp.setProgressWithAnim((levelData.crtLevelExp - levelData.preExp) * 100)
        }
        // A null list leaves the rows already shown unchanged.
        list?.let {
            adapter.commitData(it)
        }

    }

    /**
     * Hides the list and the service area and shows the warning on white; the refresh spinner is
     * left to hideLoading.
     */
    override fun showError() {
        recyListView.visibility = View.GONE
        lyExclusiveService.visibility = View.INVISIBLE
        exceptionView.visibility = View.VISIBLE
        contentContainer.setWarningBackground(ResourceUtils.getColor(R.color.white))
        contentContainer.showWarning(ResourceUtils.getString(R.string.network_error))
    }


    /**
     * Stateless, so one shared instance serves every showLevelData call.
     */
    private object OnClickNoOp : View.OnClickListener {
        override fun onClick(view: View?) {}
    }

    override fun showLoading() {
        swipeRefreshLayout.isRefreshing = true
    }

    override fun hideLoading() {
        swipeRefreshLayout.isRefreshing = false
    }

    /**
     * The same collapse fraction from the app bar listener is reported as the title-bar alpha.
     */
    override fun getTitleBarAlpha(): Float = scrollFraction
}
