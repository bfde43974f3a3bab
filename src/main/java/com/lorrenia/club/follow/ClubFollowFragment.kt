/*
 * Lists a user's following or followers in a paged RecyclerView and lets each row be followed or
 * unfollowed. The presenter, built from the uid and isFollow arguments, delivers pages through
 * showItems and the loading and error callbacks, and owns the item list that follow events are
 * matched against. Paging runs through checkLoadMore. After a downward scroll, a page commit, a
 * row refresh or the delayed showContent check, it asks the presenter for more once the last
 * visible row is within three of the end and the list ends with a load-more item. Follow taps go
 * through the shared follow manager under this screen's tag, and the result callbacks write the
 * new status into the bean and redraw its row.
 */
package com.lorrenia.club.follow

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.lorrenia.club.bean.ClubFollowBean
import com.lorrenia.club.follow.adapter.FollowAdapter
import com.lorrenia.club.follow.binder.FollowItemBinder
import com.lorrenia.common.component.LoadMoreComponent.LoadMoreItem
import com.lorrenia.common.component.LoadMoreTipComponent
import com.lorrenia.common.view.ContentContainer
import com.lorrenia.common.view.STLoadingView
import com.lorrenia.common.view.recyclerview.util.RecyclerViewUtils
import com.lorrenia.framework.base.mvp.MvpFragment
import com.lorrenia.framework.network.kit.ApiCallback
import com.lorrenia.framework.network.model.UploadResponse
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.framework.utils.rx.AsyncSchedulers
import com.lorrenia.live.R
import com.lorrenia.quasato.general.clubprofile.ClubProfileFragment
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.model.FollowResponseBean
import com.lorrenia.quasato.util.ActivityRouter
import com.lorrenia.quasato.view.FastSpeedLayoutManager
import com.smilehacker.lego.LegoAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class ClubFollowFragment : MvpFragment<ClubFollowPresenter, ClubFollowView>(), ClubFollowView {
    /**
     * Read lazily from the arguments set by newInstance, so they must not be touched before
     * arguments exist; absent values give "" and false.
     */
    private val uid: String by lazy { arguments?.getString(KEY_UID) ?: "" }
    private val isFollow: Boolean by lazy { arguments?.getBoolean(KEY_IS_FOLLOW) ?: false }
    /**
     * Created once on first use, so the RecyclerView and every later commit share the same adapter
     * and its data list.
     */
    private val adapter: LegoAdapter by lazy { createAdapter() }
    /**
     * A single model reused for the trailing tip row; showMessage swaps in its text each time.
     */
    private val loadMoreItem: LoadMoreTipComponent.Model by lazy {
        LoadMoreTipComponent.Model(ResourceUtils.getString(R.string.load_more))
    }

    companion object {
        private const val KEY_UID = "key_uid"
        private const val KEY_IS_FOLLOW = "key_is_follow"

        fun newInstance(
            uid: String,
            isFollow: Boolean
        ): ClubFollowFragment {
            val bundle = Bundle().apply {
                putString(KEY_UID, uid)
                putBoolean(KEY_IS_FOLLOW, isFollow)
            }
            val fragment = ClubFollowFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Called by MvpFragment, and the first call forces the lazy uid and isFollow reads from the
     * arguments.
     */
    override fun createPresenter(): ClubFollowPresenterImpl {
        return ClubFollowPresenterImpl(uid, isFollow)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(com.lorrenia.quasato.R.layout.act_club_follow_layout, container, false)
    }

    /**
     * Views and the adapter are attached before the first refresh(true), so the presenter's
     * callbacks always find a RecyclerView to fill.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        subscribeFollowEvents()
        presenter().refresh(true)
    }

    private fun setupViews() {
        // A click listener makes the overlay clickable, so taps on it are consumed instead of
        // reaching rows underneath while a follow request runs.
        mProgress.setOnClickListener(EmptyClickListener)
        mSwipeRefreshLayout.setProgressViewOffset(false, mSwipeRefreshLayout.progressViewStartOffset - 10, mSwipeRefreshLayout.progressViewEndOffset)
        mSwipeRefreshLayout.setColorSchemeColors(ResourceUtils.getColor(R.color.common_base_color))
        // Pull-to-refresh uses refresh(false), while the first load in onViewCreated uses
        // refresh(true).
        mSwipeRefreshLayout.setOnRefreshListener { presenter().refresh(false) }
        mRecyclerView.layoutManager = createLayoutManager()
        mRecyclerView.itemAnimator = com.smilehacker.lego.util.NoAlphaDefaultItemAnimator()
        mRecyclerView.adapter = adapter
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Upward or purely horizontal scrolls (dy of zero or less) never trigger paging.
                if (dy <= 0) return
                checkLoadMore()
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                /* nothing*/
            }
        })
    }

    private fun subscribeFollowEvents() {
        addDisposable(
            UserManager.UserFollowManagerInstance.observeFollowEvents()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event ->
                    // events raised by this screen's own follow requests are handled by their callbacks
                    if (event.tag != "club_follow_state_tag") {
                        // Only the first bean whose id matches is updated and redrawn. Events for
                        // users not in the list change nothing.
                        for (item in presenter().getItems()) {
                            if (item is ClubFollowBean && item.id == event.userID) {
                                item.isFollow = event.isFollow
                                refreshItem(item)
                                return@subscribe
                            }
                        }
                    }
                }
        )
    }

    fun createLayoutManager(): RecyclerView.LayoutManager {
        return FastSpeedLayoutManager(activity, RecyclerView.VERTICAL, false)
    }

    private fun createAdapter(): LegoAdapter {
        return FollowAdapter(object : FollowItemBinder.OnItemClickListener {
            override fun onUserClick(userId: String) {
                ActivityRouter.launchUserProfile(context, userId)
            }

            // The adapter passes the row position, but only the bean itself is used to find the
            // row again.
            override fun onFollowClick(followBean: ClubFollowBean, itemPosition: Int) {
                requestFollowChange(followBean, itemPosition)
            }
        })
    }

    /**
     * 关注&取关 用户
     * */
    private fun requestFollowChange(followBean: ClubFollowBean, itemPosition: Int) {
        // The current flag picks the request: a followed bean is unfollowed, any other is
        // followed. A bean with a null id sends nothing and shows no progress.
        if (followBean.isFollow) {
            followBean.id?.let { id ->
                showProgressBar()
                unfollowUser(id, object : ClubProfileFragment.FollowCallback {
                    override fun onSuccess(status: Int) {
                        updateFollowStatus(followBean, status)
                    }

                    override fun onError(message: String) {
                        ToastUtils.show(message)
                        hideProgressBar()
                    }
                })
            }
        } else {
            followBean.id?.let { id ->
                showProgressBar()
                followUser(id, object : ClubProfileFragment.FollowCallback {
                    override fun onSuccess(status: Int) {
                        updateFollowStatus(followBean, status)
                    }

                    override fun onError(message: String) {
                        ToastUtils.show(message)
                        hideProgressBar()
                    }
                })
            }
        }
    }

    /**
     * Called from either success path. It stores the raw status and derives the flag from it, then
     * redraws the row and hides the overlay. For example, follow returning 3 sets isFollow true,
     * while unfollow always reports 0, which sets it false.
     */
    private fun updateFollowStatus(
        followBean: ClubFollowBean,
        status: Int
    ) {
        followBean.followStatus = status
        followBean.isFollow = status == 1 || status == 3
        refreshItem(followBean)
        hideProgressBar()
    }

    /**
     * The subscription is handed to addDisposable as soon as it starts. The
     * "club_follow_state_tag" tag lets subscribeFollowEvents skip the echo of this request.
     */
    private fun followUser(uid: String, resultCallback: ClubProfileFragment.FollowCallback?) {
        UserManager.UserFollowManagerInstance
            .follow("club_follow_state_tag", uid)
            .doOnSubscribe { addDisposable(it) }
            .subscribe(FollowCallback(resultCallback))
    }

    private fun unfollowUser(uid: String, resultCallback: ClubProfileFragment.FollowCallback?) {
        UserManager.UserFollowManagerInstance
            .unfollow("club_follow_state_tag", uid)
            .doOnSubscribe { addDisposable(it) }
            .subscribe(UnfollowCallback(resultCallback))
    }

    /**
     * An empty page shows the empty view and clears the adapter. A refresh commits the list
     * through commitData, while other pages replace the data and redraw everything. Afterwards
     * checkLoadMore runs at once, so a short page that fills less than the screen can fetch the
     * next page without any scroll.
     */
    override fun showItems(items: List<Any>, isRefresh: Boolean) {
        if (items.isEmpty()) {
            showEmptyView()
            adapter.commitData(mutableListOf<Any>())
        } else {
            mContentContainer.showContent()
            if (isRefresh) {
                adapter.commitData(items)
            } else {
                adapter.setData(items)
                adapter.notifyDataSetChanged()
            }
            checkLoadMore()
            // After 300 ms the visible rows are checked once the new layout has settled.
            mRecyclerView.postDelayed({ RecyclerViewUtils.checkVisibleItems(mRecyclerView) }, 300)
        }
    }

    /**
     * Redraws the row holding this model and re-checks paging, since the redraw can change what is
     * visible.
     */
    fun refreshItem(item: Any) {
        adapter.notifyModelChanged(item)
        checkLoadMore()
    }

    override fun showLoading() {
        mContentContainer.showLoading(500)
    }

    /**
     * Ends the pull-to-refresh spinner and restores the list's full opacity.
     */
    override fun hideLoading() {
        mSwipeRefreshLayout.isRefreshing = false
        mRecyclerView.alpha = 1f
    }

    /**
     * Only this variant applies msgDesc. Both error views retry with refresh(false).
     */
    override fun showError(errorMessage: String, msgDesc: String?, showToast: Boolean?) {
        msgDesc?.let { mContentContainer.setWarningConnectMessage(it) }
        mContentContainer.setWarningClickListener { presenter().refresh(false) }
        mContentContainer.showWarning(errorMessage)
    }

    override fun showNetWorkError(errorMessage: String, msgDesc: String?, showToast: Boolean?) {
        mContentContainer.setWarningClickListener { presenter().refresh(false) }
        mContentContainer.showError(errorMessage)
    }

    /**
     * Only acts when the list ends with a load-more item. For example, with data [a, b, more] the
     * index is 2, so "more" is replaced at index 2 by loadMoreItem carrying msg, and only that row
     * is redrawn.
     */
    override fun showMessage(msg: String) {
        val index = adapter.data.lastIndex
        if (adapter.data.getOrNull(index) is LoadMoreItem) {
            adapter.data.removeAt(index)
            loadMoreItem.text = msg
            adapter.data.add(loadMoreItem)
            adapter.notifyItemChanged(index)
        }
    }

    /**
     * Re-checks paging 300 ms after content is shown. The timer is registered with addDisposable
     * like the other subscriptions.
     */
    override fun showContent() {
        addDisposable(
            io.reactivex.Observable.timer(300, TimeUnit.MILLISECONDS)
                .compose(AsyncSchedulers.applySchedulers())
                .subscribe { checkLoadMore() }
        )
    }

    private fun showEmptyView() {
        mContentContainer.run {
            setEmptyViewMsg(ResourceUtils.getString(com.lorrenia.quasato.R.string.user_profile_no_data_desc))
            showEmpty()
        }
    }

    private fun checkLoadMore() {
        if (shouldLoadMore()) {
            presenter().loadMore()
        }
    }

    /**
     * Example: with 20 items, a last visible position of 17 passes the check (17 >= 20 - 3) and 16
     * does not. Even when it passes, paging happens only if the final item is a load-more item,
     * and -1 (nothing visible) always fails.
     */
    private fun shouldLoadMore(): Boolean {
        val position = findLastVisiblePosition()
        return if (position >= 0 && position >= adapter.data.size - 3) {
            adapter.data?.getOrNull(adapter.data.lastIndex) is LoadMoreItem
        } else false
    }

    /**
     * A staggered grid uses the largest of its per-span positions. Any other layout manager
     * returns -1, which turns paging off.
     */
    private fun findLastVisiblePosition(): Int {
        return when (val layoutManager = mRecyclerView.layoutManager) {
            is LinearLayoutManager -> layoutManager.findLastVisibleItemPosition()
            is StaggeredGridLayoutManager -> {
                val positions = layoutManager.findLastVisibleItemPositions(null)
                positions.max() ?: -1
            }
            else -> -1
        }
    }

    private val mContentContainer: ContentContainer by bindView(com.lorrenia.quasato.R.id.content_container)

    private val mRecyclerView: RecyclerView by bindView(R.id.recycler_view)

    private val mSwipeRefreshLayout: SwipeRefreshLayout by bindView(com.lorrenia.quasato.R.id.swf)

    private val mProgress: STLoadingView by bindView(com.lorrenia.quasato.R.id.stv_loading)

    private fun showProgressBar() {
        mProgress.visibility = View.VISIBLE
    }

    private fun hideProgressBar() {
        mProgress.visibility = View.GONE
    }

    /**
     * Adapts the follow request to the screen callback. Every API or network failure is reported
     * with the same generic message, whatever the server says.
     */
    private class FollowCallback(private val resultCallback: ClubProfileFragment.FollowCallback?) :
        ApiCallback<FollowResponseBean>() {

        override fun onNext(model: FollowResponseBean) {
            onFollowResponse(model)
        }

        fun onFollowResponse(model: FollowResponseBean?) {
            // A response without followStatus counts as 1 (following), as UserManager.follow
            // announces it.
            resultCallback?.onSuccess(model?.followStatus ?: 1)
        }

        /**
         * The server's code and message are dropped in favour of the generic network-error string.
         */
        override fun onError(code: Int, message: String?) {
            resultCallback?.onError(ResourceUtils.getString(R.string.user_club_common_network_error))
        }

        override fun onNetworkError() {
            resultCallback?.onError(ResourceUtils.getString(R.string.user_club_common_network_error))
        }

        override fun onComplete() {
            /*
             * do nothing
             * */
        }

    }

    /**
     * Adapts the unfollow request to the screen callback. Its response body is ignored.
     */
    private class UnfollowCallback(private val resultCallback: ClubProfileFragment.FollowCallback?) :
        ApiCallback<UploadResponse>() {

        override fun onNext(model: UploadResponse) {
            onUnfollowResponse(model)
        }

        /**
         * Always reports status 0, so updateFollowStatus marks the bean as not followed.
         */
        fun onUnfollowResponse(model: UploadResponse?) {
            resultCallback?.onSuccess(0)
        }

        override fun onError(code: Int, message: String?) {
            resultCallback?.onError(ResourceUtils.getString(R.string.user_club_common_network_error))
        }

        override fun onNetworkError() {
            resultCallback?.onError(ResourceUtils.getString(R.string.user_club_common_network_error))
        }

        override fun onComplete() {
            /*
             * do nothing
             * */
        }
    }

    /**
     * A shared no-op listener, used only so the progress overlay swallows clicks.
     */
    private object EmptyClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            /*
             * do nothing
             * */
        }
    }
}
