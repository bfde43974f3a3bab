package com.lorrenia.club.feed

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import com.lorrenia.club.bean.ClubFeedAnnouncementBean
import com.lorrenia.club.bean.ClubFeedRoomBean
import com.lorrenia.club.feed.adapter.FeedAdapter
import com.lorrenia.club.feed.binder.AnnouncementBinder
import com.lorrenia.club.feed.binder.RoomCardBinder
import com.lorrenia.club.messages.ClubMessagesActivity
import com.lorrenia.club.room.TopicInputDialog
import com.lorrenia.club.search.ClubSearchUserActivity
import com.lorrenia.club.user.event.UserInfoChangedEvent
import com.lorrenia.common.component.LoadMoreComponent
import com.lorrenia.common.component.LoadMoreFooterComponent
import com.lorrenia.common.event.ItemRemovedEvent
import com.lorrenia.common.view.ContentContainer
import com.lorrenia.common.view.recyclerview.helper.RecyclerViewHelper
import com.lorrenia.framework.base.mvp.MvpFragment
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.framework.utils.rx.RxBus
import com.lorrenia.framework.utils.rx.RxUtils
import com.lorrenia.glidesdk.GlideApp
import com.lorrenia.quasato.general.recorder.permission.AudioPermissionHelper
import com.lorrenia.ktvlib.KtvRouter
import com.lorrenia.quasato.online.util.CircleTransformation
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.model.UserModel
import com.lorrenia.quasato.util.ActivityRouter
import com.lorrenia.quasato.view.FastSpeedLayoutManager
import com.lorrenia.quasato.view.adapter.ComponentAdapter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class ClubFeedFragment : MvpFragment<ClubFeedPresenter, ClubFeedView>(), ClubFeedView {

    private var lastRefreshTime: Long = 0L
    private var permissionHelper: AudioPermissionHelper? = null

    val mSwipeRefreshLayout: SwipeRefreshLayout by bindView(com.lorrenia.live.R.id.contentcontainer_content)
    val mContentContainer: ContentContainer by bindView(com.lorrenia.quasato.R.id.content_container)
    val mRecyclerView: RecyclerView by bindView(com.lorrenia.live.R.id.recycler_view)
    private val clubIvSearch: ImageView by bindView(com.lorrenia.quasato.R.id.club_iv_search)
    private val clubIvAvatar: ImageView by bindView(com.lorrenia.chatlib.R.id.club_iv_avatar)
    private val clubIvMessage: ImageView by bindView(com.lorrenia.quasato.R.id.club_iv_message)
    private val clubIvInvite: ImageView by bindView(com.lorrenia.quasato.R.id.club_iv_invite)
    private val clubTvMessageUnread: TextView by bindView(com.lorrenia.quasato.R.id.club_tv_message_unread)
    private val clubCreateRoomBtn: View by bindView(com.lorrenia.quasato.R.id.ll_create_room_btn)

    private val loadMoreState by lazy {
        LoadMoreFooterComponent.Model(ResourceUtils.getString(com.lorrenia.live.R.string.load_more))
    }
    private val layoutManager by lazy { createLayoutManager() }
    private val adapter by lazy { createAdapter() }

    fun createLayoutManager(): RecyclerView.LayoutManager {
        return FastSpeedLayoutManager(activity, RecyclerView.VERTICAL, false)
    }

    override fun createPresenter(): ClubFeedPresenterImpl {
        return ClubFeedPresenterImpl()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(com.lorrenia.quasato.R.layout.act_club_feed_layout, container, false)
    }

    override fun onPrimary(isFirst: Boolean) {
        super.onPrimary(isFirst)
        // Becoming primary again within 15 minutes of the last load does not reload the feed.
        loadFeed(false)
    }

    private fun loadFeed(refresh: Boolean) {
        // reload at most every 15 minutes unless a refresh is forced
        if (refresh || System.currentTimeMillis() - lastRefreshTime > 900000L) {
            presenter().loadFeed()
            // The timestamp only moves when a load is actually issued, so skipped calls do not
            // extend the window.
            lastRefreshTime = System.currentTimeMillis()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        bindRxEvents()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        permissionHelper?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    private fun bindRxEvents() {
        addDispose(RxBus.getDefault().toObservable(ItemRemovedEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event ->
                    if (adapter.data.contains(event.item)) {
                        adapter.data.remove(event.item)
                        adapter.notifyDataSetChanged()
                        // After removal the list may be short enough that the trailing load-more
                        // item is visible, so a delayed check follows.
                        presenter().setDataChanged(true)
                        scheduleLoadMoreCheck()
                    }
                })
        addDispose(RxBus.getDefault().toObservable(UserInfoChangedEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    loadAvatar()
                })
    }

    private fun setupViews() {
        // Moves the spinner's start position 10 px up and keeps its end position.
        mSwipeRefreshLayout.setProgressViewOffset(false,
                mSwipeRefreshLayout.progressViewStartOffset - 10, mSwipeRefreshLayout.progressViewEndOffset)
        mSwipeRefreshLayout.setColorSchemeColors(ResourceUtils.getColor(com.lorrenia.live.R.color.common_base_color))
        mSwipeRefreshLayout.setOnRefreshListener {
            // loadFeed(true) always calls the presenter and resets the 15-minute window before
            // refresh() runs.
            loadFeed(true)
            presenter().refresh()
        }
        mRecyclerView.layoutManager = layoutManager
        mRecyclerView.itemAnimator = com.smilehacker.lego.util.NoAlphaDefaultItemAnimator()
        mRecyclerView.adapter = adapter
        loadAvatar()
        showUnreadCount(0)
        clubIvSearch.setOnClickListener {
            startActivity(Intent(activity, ClubSearchUserActivity::class.java))
        }
        clubIvAvatar.setOnClickListener {
            ActivityRouter.launchUserProfile(context, UserManager.getCurrentUserId())
        }
        clubIvMessage.setOnClickListener {
            activity?.let {
                showUnreadCount(0)
                ClubMessagesActivity.launch(it)
            }
        }
        clubIvInvite.visibility = View.GONE
        clubIvInvite.setOnClickListener { }
        clubCreateRoomBtn.setOnClickListener {
            checkRecordPermission {
                TopicInputDialog().show(requireFragmentManager(), "create_room")
            }
        }
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    loadMoreIfNeeded()
                }
            }
        })
    }

    private fun checkRecordPermission(onGranted: () -> Unit) {
        // Each request builds a new permission helper, and permission results are forwarded only to the
        // latest one.
        if (permissionHelper != null) {
            permissionHelper = null
        }
        val helper = AudioPermissionHelper.create(this, object : AudioPermissionHelper.Callback {
            override fun onGranted(permissionsGranted: Set<String>) {
                val current = permissionHelper
                // The granted callback checks isGranted() again and runs the action only if
                // it is true.
                if (current != null && current.isGranted()) {
                    onGranted.invoke()
                } else {
                    val latest = permissionHelper
                    // When the permission can no longer be requested, the app settings screen is opened
                    // instead.
                    if (latest != null && !latest.canRequest()) {
                        showPermissionRefused()
                    }
                }
            }

            override fun onDenied() {
                showPermissionRefused()
                if (permissionHelper != null) {
                    permissionHelper?.release()
                }
            }
        }, Manifest.permission.RECORD_AUDIO)
        permissionHelper = helper
        // If create() returns null, or the permission is already held, the action runs at once.
        if (helper != null && !helper.isGranted()) {
            permissionHelper?.request()
        } else {
            onGranted.invoke()
        }
    }

    private fun showPermissionRefused() {
        LogUtils.d(TAG, "showPermissionRefused")
        // Opens the system details screen for this app's own package.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.fromParts("package", activity?.packageName, null)
        startActivity(intent)
    }

    private fun loadAvatar() {
        val model: UserModel? = UserManager.getCurrentUser()
        val avatar = model?.avatar
        GlideApp.with(clubIvAvatar.context)
                .load(avatar ?: "")
                .placeholder(com.lorrenia.live.R.drawable.common_user_avatar_default)
                .error(com.lorrenia.live.R.drawable.common_user_avatar_default)
                .transforms(CenterCrop(), CircleTransformation(ResourceUtils.dp2px(12)))
                .transition(DrawableTransitionOptions.withCrossFade(
                        DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build()))
                .into(clubIvAvatar)
    }

    private fun createAdapter(): ComponentAdapter {
        return FeedAdapter(object : RoomCardBinder.RoomCardInteraction {
            override fun onRoomClick(ctx: Context, bean: ClubFeedRoomBean, position: Int) {
                activity?.let {
                    // A null bean or roomId launches with "0".
                    KtvRouter.launchRoom(it, (bean?.roomId ?: 0).toString())
                }
            }
        }, object : AnnouncementBinder.AnnouncementInteraction {
            override fun onItemClick(ctx: Context, bean: ClubFeedAnnouncementBean, position: Int) {
                // Announcements with a positive roomId open that room; the rest open the message
                // list and clear the badge.
                if ((bean?.roomId ?: 0) > 0) {
                    activity?.let {
                        KtvRouter.launchRoom(it, (bean?.roomId ?: 0).toString())
                    }
                } else {
                    activity?.let {
                        showUnreadCount(0)
                        ClubMessagesActivity.launch(it)
                    }
                }
            }
        })
    }

    override fun onViewPagerSelected(isViewpagerSelected: Boolean) {
        super.onViewPagerSelected(isViewpagerSelected)
        if (isViewpagerSelected) {
            presenter().refresh()
        }
    }

    override fun showItems(models: List<Any>, isRefresh: Boolean) {
        // An empty result shows the empty view and clears the adapter, so stale items do not stay
        // below it.
        if (models.isEmpty()) {
            showEmptyView()
            adapter.commitData(ArrayList<Any>())
        } else {
            mContentContainer.showContent()
            // A refresh goes through commitData; otherwise the list is replaced and fully redrawn.
            if (isRefresh) {
                adapter.commitData(models)
            } else {
                adapter.data = models
                adapter.notifyDataSetChanged()
            }
            loadMoreIfNeeded()
            // The visibility check runs 300 ms later, giving the list time to lay out the new
            // items.
            mRecyclerView.postDelayed({
                RecyclerViewHelper.checkVisibleItems(mRecyclerView)
            }, 300L)
        }
    }

    fun showEmptyView() {
        mContentContainer.setEmptyViewMsg(ResourceUtils.getString(com.lorrenia.quasato.R.string.club_feed_not_data_yet))
        mContentContainer.showEmpty()
    }

    /**
     * 统一的加载更多方法
     */
    private fun loadMoreIfNeeded() {
        if (hasMoreData()) {
            presenter().loadMore()
        }
    }

    /**
     * 判断是否有更多数据
     */
    fun hasMoreData(): Boolean {
        val lastPosition = findLastVisiblePosition()
        // Triggers when the last visible position is within the final three slots, e.g. with 20
        // items at position 17 or above. A position of -1 never triggers.
        if (lastPosition >= 0 && lastPosition >= adapter.data.size - 3) {
            val lastItem = adapter.data?.getOrNull(adapter.data.lastIndex)
            // More data exists only while the list ends with a load-more item.
            if (lastItem is LoadMoreComponent.LoadMoreItem) {
                return true
            }
        }
        return false
    }

    /**
     * 找到最后一个可见位置
     */
    private fun findLastVisiblePosition(): Int {
        val lm = mRecyclerView.layoutManager
        var position = -1
        // Any other layout manager yields -1, which disables load-more.
        if (lm is LinearLayoutManager) {
            position = lm.findLastVisibleItemPosition()
        } else if (lm is StaggeredGridLayoutManager) {
            val positions = lm.findLastVisibleItemPositions(null)
            // A staggered grid reports one position per span, so the largest is used.
            position = positions.maxOrNull() ?: -1
        }
        return position
    }

    override fun showLoading() {
        mContentContainer.showLoading(500)
    }

    override fun hideLoading() {
        mSwipeRefreshLayout.isRefreshing = false
        mRecyclerView.alpha = 1.0f
    }

    override fun showError(message: String, connectMessage: String?, showRetry: Boolean?) {
        mContentContainer.setWarningClickListener {
            loadFeed(true)
        }
        if (connectMessage != null) {
            mContentContainer.setWarningConnectMessage(connectMessage)
        }
        mContentContainer.showWarning(message)
    }

    override fun showNetWorkError(message: String, connectMessage: String?, showRetry: Boolean?) {
        mContentContainer.setWarningClickListener {
            loadFeed(true)
        }
        mContentContainer.showNoConnection(message)
    }

    override fun showMessage(message: String) {
        // On an empty list lastIndex is -1, getOrNull returns null and nothing changes.
        val lastIndex = adapter.data.lastIndex
        if (adapter.data.getOrNull(lastIndex) is LoadMoreComponent.LoadMoreItem) {
            // replace the trailing load-more item with one carrying the message
            adapter.data.removeAt(lastIndex)
            loadMoreState.message = message
            adapter.data.add(loadMoreState)
            // The replacement sits at the same index, so one item change is reported rather than a
            // remove and an insert.
            adapter.notifyItemChanged(lastIndex)
        }
    }

    override fun scheduleLoadMoreCheck() {
        // Waits 300 ms, then applies the same load-more test used when scrolling stops.
        addDispose(Observable.timer(300L, TimeUnit.MILLISECONDS)
                .compose(RxUtils.applySchedulers())
                .subscribe {
                    loadMoreIfNeeded()
                })
    }

    override fun showUnreadCount(count: Int) {
        // Zero or negative counts hide the badge; counts above 99 show as "99+".
        if (count > 0) {
            if (count > 99) {
                clubTvMessageUnread.text = "99+"
            } else {
                clubTvMessageUnread.text = count.toString()
            }
            clubTvMessageUnread.visibility = View.VISIBLE
        } else {
            clubTvMessageUnread.visibility = View.GONE
        }
    }

    companion object {
        private val TAG = ClubFeedFragment::class.java.simpleName
    }
}
