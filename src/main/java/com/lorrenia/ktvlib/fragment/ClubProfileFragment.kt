/*
 * Shows one club room member's profile and lets the viewer follow, unfollow, close the mic or
 * remove that member. newInstance puts the user id and three flags into the arguments, and
 * onCreate reads them back. setupViews hides the content and wires the clicks, and bindUser fills
 * and shows the content once a UserModel arrives. Follow and unfollow requests go through
 * UserManager to FollowObserver or UnfollowObserver, which report to a FollowStatusCallback that
 * updates the cached user and the button. Actions outside this screen go through
 * ProfileActionListener.
 */
package com.lorrenia.ktvlib.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.lorrenia.common.view.ListPopup
import com.lorrenia.framework.base.mvp.MvpFragment
import com.lorrenia.framework.router.UserListRouter
import com.lorrenia.framework.network.model.UploadResponse
import com.lorrenia.framework.network.kit.ApiCallback
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.ext.NumberFormatUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.glidesdk.GlideImageLoader
import com.lorrenia.ktvlib.R
import com.lorrenia.ktvlib.contract.ProfilePresenter
import com.lorrenia.ktvlib.contract.ProfileView
import com.lorrenia.ktvlib.rooms.ProfilePresenterImpl
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.model.FollowResponseBean
import com.lorrenia.quasato.user.model.UserModel
import com.lorrenia.quasato.user.R as UserR

class ClubProfileFragment : MvpFragment<ProfilePresenter, ProfileView>(), ProfileView {
    /**
     * Set only by newInstance and not stored in the arguments; every use goes through ?., so while
     * it is null the close, mic, move-out and invalid-argument events are dropped.
     */
    var actionListener: ProfileActionListener? = null
    private var userId: String? = null
    /**
     * isManager shows the admin badge for the shown user; viewerIsManager decides whether the more
     * menu and mic button appear; micOpen decides whether the mic button appears.
     */
    private var isManager: Boolean = false
    private var micOpen: Boolean = false
    private var viewerIsManager: Boolean = false
    /**
     * Null until bindUser gets a model; toggleFollow reads and changes its followStatus.
     */
    private var user: UserModel? = null
    /**
     * Built in bindUser only when the viewer is a manager looking at someone else; otherwise it
     * stays null and the more click does nothing.
     */
    private var memberMenu: ListPopup? = null

    private val contentLayout: RelativeLayout by bindView(R.id.profile_fragment_content)
    private val avatarView: ImageView by bindView(R.id.club_iv_avatar)
    private val micView: ImageView by bindView(R.id.club_iv_mic)
    private val moreView: ImageView by bindView(R.id.club_iv_more)
    private val closeView: ImageView by bindView(R.id.club_iv_close)
    private val followButton: TextView by bindView(R.id.club_iv_follow)
    private val fullNameView: TextView by bindView(R.id.club_tv_full_name)
    private val pickNameView: TextView by bindView(R.id.club_tv_pick_name)
    private val followersLayout: RelativeLayout by bindView(R.id.rl_club_followers)
    private val followersNumView: TextView by bindView(R.id.club_tv_followers_num)
    private val followingLayout: RelativeLayout by bindView(R.id.rl_club_following)
    private val followingNumView: TextView by bindView(R.id.club_tv_following_num)
    private val adminIconView: ImageView by bindView(R.id.club_iv_admin)
    private val adminTextView: TextView by bindView(R.id.club_tv_admin)
    private val haveFollowedMeView: TextView by bindView(R.id.club_tv_have_followed_me_txt)

    /**
     * Each call builds a new ProfilePresenterImpl through createPresenter.
     */
    override fun getPresenter(): ProfilePresenter = createPresenter()
    override fun createPresenter(): ProfilePresenter = ProfilePresenterImpl()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.club_fragment_member_manage_profile, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onCreate runs before onViewCreated, so the flags are set before setupViews and bindUser
        // read them; a failure is reported, but the fragment keeps going.
        if (!readArguments()) {
            actionListener?.onInvalidArguments()
        }
    }

    /**
     * Refreshes on every change, including on becoming hidden, whenever a user id was read.
     */
    override fun onVisibilityChanged(visible: Boolean) {
        userId?.let {
            presenter().refreshProfile(it)
        }
    }

    private fun readArguments(): Boolean {
        // Only a missing arguments bundle or a missing user id returns false; Bundle.getBoolean
        // gives false for an absent key, so the three flags below can only fail when arguments is
        // null. Fields set before a failure keep their values.
        userId = arguments?.getString(ARG_USER_ID) ?: return false
        isManager = arguments?.getBoolean(ARG_IS_MANAGER) ?: return false
        micOpen = arguments?.getBoolean(ARG_IS_MIC_OPEN) ?: return false
        viewerIsManager = arguments?.getBoolean(ARG_I_AM_MANAGER) ?: return false
        return true
    }

    private fun setupViews() {
        // Reports false right away and hides the button without waiting for any reply.
        micView.setOnClickListener {
            actionListener?.onMicStateChanged(false)
            micView.visibility = View.GONE
        }
        moreView.setOnClickListener {
            memberMenu?.show(moreView)
        }
        closeView.setOnClickListener {
            actionListener?.onClose()
        }
        followButton.setOnClickListener {
            toggleFollow()
        }
        followersLayout.setOnClickListener {
            // The third argument is false for the followers list and true for the following list.
            UserListRouter.openUserList(context, userId, false)
        }
        followingLayout.setOnClickListener {
            UserListRouter.openUserList(context, userId, true)
        }


        // The content stays hidden until a model is bound; if a user was already cached, it is
        // bound again at once.
        contentLayout.visibility = View.GONE
        user?.let {
            bindUser(it)
        }
    }

    override fun bindUser(model: UserModel?) {
        // A null model leaves the current views and cache as they are.
        if (model == null)
            return
        // 正常显示个人信息组件
        contentLayout.visibility = View.VISIBLE

        // 刷新一个 model
        user = model

        GlideImageLoader.with(requireContext()).load(model.avatar).transform(CenterCrop(), RoundedCorners(ResourceUtils.dpToPx(28))).placeholder(R.drawable.common_user_avatar_default).into(avatarView)
        fullNameView.text = model.getFullUserName()
        pickNameView.text = ResourceUtils.getString(R.string.user_club_user_pick_name_profix, model.stageName)
        // Zero or negative counts are shown as the literal "0" instead of going through
        // NumberFormatUtils.
        followersNumView.text = if (model.followerCount > 0) NumberFormatUtils.format(model.followerCount) else "0"
        followingNumView.text = if (model.followeeCount > 0) NumberFormatUtils.format(model.followeeCount) else "0"

        // The follow button and the follows-me label only make sense for someone else, so both are
        // handled in the else branch.
        if (isSelf()) {
            followButton.visibility = View.GONE
        } else {
            followButton.visibility = View.VISIBLE
            updateFollowButton(model.isFollow())
            // 他是不是关注我
            if (model.isMyFans || model.isFriend) {
                haveFollowedMeView.visibility = View.VISIBLE
            } else {
                haveFollowedMeView.visibility = View.GONE
            }
        }

        // 是管理员显示管理员字样
        if (isManager) {
            adminIconView.visibility = View.VISIBLE
            adminTextView.visibility = View.VISIBLE
        } else {
            adminIconView.visibility = View.GONE
            adminTextView.visibility = View.GONE
        }

        // 初始化信息
        moreView.visibility = View.GONE
        micView.visibility = View.GONE
        if (viewerIsManager) {
            if (!isSelf()) {
                moreView.visibility = View.VISIBLE
                // Builds a new popup on each bind and replaces any earlier one.
                buildMemberMenu()
            }
            if (micOpen)
                micView.visibility = View.VISIBLE
        }
    }

    /**
     * 根据是否关注更新按钮
     */
    private fun updateFollowButton(isFollow: Boolean) {
        // A followed user gets the unfollow style and the followed text; otherwise the button gets
        // the follow style and text.
        if (isFollow) {
            followButton.background = ResourceUtils.getDrawable(R.drawable.bg_club_unfollow_user_btn)
            followButton.setTextColor(ResourceUtils.getColor(R.color.club_profile_unfollow_user_txt))
            followButton.text = ResourceUtils.getString(R.string.club_have_followed)
        } else {
            followButton.background = ResourceUtils.getDrawable(R.drawable.bg_club_follow_user_btn)
            followButton.setTextColor(ResourceUtils.getColor(R.color.club_profile_follow_user_txt))
            followButton.text = ResourceUtils.getString(R.string.club_follow_user)
        }
    }

    /**
     * Reuses onInvalidArguments, so the listener handles a hidden profile the same way as bad
     * arguments.
     */
    override fun hideProfile() {
        contentLayout.visibility = View.GONE
        actionListener?.onInvalidArguments()
    }

    /**
     * 判断是不是自己
     */
    private fun isSelf(): Boolean {
        return UserManager.isMe(userId)
    }

    /**
     * 关注或者取关
     */
    private fun toggleFollow() {
        // With no cached user this is false, and the null userID below means no request is sent.
        // On success only followStatus and the button change; the follower counts are left as they
        // are.
        val isFollow = user?.isFollow() ?: false
        if (isFollow) {
            user?.userID?.let {
                requestUnfollow(it, object : FollowStatusCallback {
                    override fun onSuccess(followStatus: Int) {
                        // Unfollow always counts as status 0, the same value UnfollowObserver
                        // passes.
                        user?.followStatus = 0
                        updateFollowButton(false)
                    }

                    override fun onError(message: String) = ToastUtils.show(message)
                })
            }
        } else {
            user?.userID?.let {
                requestFollow(it, object : FollowStatusCallback {
                    override fun onSuccess(followStatus: Int) {
                        user?.followStatus = followStatus
                        updateFollowButton(true)
                    }

                    override fun onError(message: String) = ToastUtils.show(message)
                })
            }
        }
    }

    /**
     * The menu has one item, added first, so its position 0 matches
     * ITEM_MEMBER_MANAGE_MOVE_OUT_OF_ROOM; adding items in front would break that check.
     */
    private fun buildMemberMenu() {
        memberMenu = ListPopup(context).apply {
            setAdapter(ListPopup.Adapter())
            addItem(ITEM_MEMBER_MANAGE_MOVE_OUT_OF_ROOM, ResourceUtils.getString(R.string.club_member_manage_move_out_of_room))
            setOnItemClickListener(AdapterView.OnItemClickListener { _, _, position, _ ->
                memberMenu?.dismiss()
                if (position == ITEM_MEMBER_MANAGE_MOVE_OUT_OF_ROOM)
                    actionListener?.onMoveOutRequested()
            })
        }
    }

    private fun requestFollow(userId: String, callback: FollowStatusCallback) {
        val observer = FollowObserver(callback)
        // Passes the "ClubRoomProfile" tag to the call; the observer's disposable is then
        // registered through addDisposable.
        UserManager.follow("ClubRoomProfile", userId).subscribe(observer)
        addDisposable(observer.disposable())
    }

    private fun requestUnfollow(userId: String, callback: FollowStatusCallback) {
        val observer = UnfollowObserver(callback)
        UserManager.unfollow("ClubRoomProfile", userId).subscribe(observer)
        addDisposable(observer.disposable())
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * onClose comes from the close button, onMicStateChanged(false) from the mic button,
     * onMoveOutRequested from the menu, and onInvalidArguments from failed arguments or
     * hideProfile.
     */
    interface ProfileActionListener {
        fun onClose()
        fun onMicStateChanged(newState: Boolean)
        fun onMoveOutRequested()
        fun onInvalidArguments()
    }

    /**
     * onSuccess carries the follow status to store, and onError carries a message that is shown as
     * a toast.
     */
    interface FollowStatusCallback {
        fun onSuccess(followStatus: Int)
        fun onError(message: String)
    }

    /**
     * Turns a follow response into a FollowStatusCallback call; failures and network errors both
     * become the same localized network error text, and the server's errorMessage is ignored.
     */
    class FollowObserver(private val callback: FollowStatusCallback?) : ApiCallback<FollowResponseBean>() {
        override fun onNext(model: FollowResponseBean) {
            onFollowResponse(model)
        }

        fun onFollowResponse(response: FollowResponseBean?) {
            // If the response or its followStatus is null, neither onSuccess nor onError is
            // called, so the button stays unchanged.
            response?.followStatus?.let {
                callback?.onSuccess(it)
            }
        }

        override fun onFailure(errorCode: Int, errorMessage: String?) {
            callback?.onError(ResourceUtils.getString(UserR.string.user_club_common_network_error))
        }

        override fun onNetworkError() {
            callback?.onError(ResourceUtils.getString(UserR.string.user_club_common_network_error))
        }

        override fun onComplete() {
        }

    }

    /**
     * Any onNext counts as success with status 0; the UploadResponse content is not inspected.
     * Errors map to the same network error text as in FollowObserver.
     */
    class UnfollowObserver(private val callback: FollowStatusCallback?) : ApiCallback<UploadResponse>() {
        override fun onNext(model: UploadResponse) {
            onUnfollowResponse(model)
        }

        fun onUnfollowResponse(response: UploadResponse?) {
            callback?.onSuccess(0)
        }

        override fun onFailure(errorCode: Int, errorMessage: String?) {
            callback?.onError(ResourceUtils.getString(UserR.string.user_club_common_network_error))
        }

        override fun onNetworkError() {
            callback?.onError(ResourceUtils.getString(UserR.string.user_club_common_network_error))
        }

        override fun onComplete() {
        }

    }

    companion object {
        /**
         * These keys link newInstance to readArguments, so a rename must change both.
         */
        private const val ARG_USER_ID = "user_id"
        private const val ARG_IS_MANAGER = "is_manager"
        private const val ARG_IS_MIC_OPEN = "is_open_mic"
        private const val ARG_I_AM_MANAGER = "am_i_a_manager"

        /**
         * Matches the list position of the only menu item.
         */
        private const val ITEM_MEMBER_MANAGE_MOVE_OUT_OF_ROOM = 0

        fun newInstance(
                userId: String,
                isManager: Boolean,
                isOpenMic: Boolean,
                amIManager: Boolean,
                listener: ProfileActionListener?
        ) = ClubProfileFragment().apply {
            // All four keys are always written here, so readArguments succeeds for fragments made
            // by this factory.
            arguments = Bundle().apply {
                putString(ARG_USER_ID, userId)
                putBoolean(ARG_IS_MANAGER, isManager)
                putBoolean(ARG_IS_MIC_OPEN, isOpenMic)
                putBoolean(ARG_I_AM_MANAGER, amIManager)
            }
            actionListener = listener
        }
    }
}
