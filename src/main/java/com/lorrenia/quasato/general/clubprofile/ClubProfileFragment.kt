/*
 * Shows one club user's profile (avatar, full name, pick name, follower and following counts, join
 * date) and lets the viewer follow or unfollow, or change their own avatar. onCreate reads the
 * arguments into userModel or userId. onViewCreated then either renders the passed model or asks
 * the presenter to load one by id. Results return through the view overrides showUserInfo,
 * showNetworkError and showReloadPrompt. A picked camera or gallery image comes back through
 * onActivityResult and is rotated, resized and uploaded as base64. Follow changes write
 * followStatus into the shared userModel so the button and later toggles agree.
 */
package com.lorrenia.quasato.general.clubprofile

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.lorrenia.club.user.event.ClubUserEvent
import com.lorrenia.club.user.login.ClubProfileFullNameActivity
import com.lorrenia.club.user.login.ClubProfilePickNameActivity
import com.lorrenia.club.user.util.ClubPhotoUtils
import com.lorrenia.common.view.ContentContainer
import com.lorrenia.common.view.STLoadingView
import com.lorrenia.common.view.dialog.AvatarPickDialog
import com.lorrenia.framework.App
import com.lorrenia.framework.base.mvp.MvpFragment
import com.lorrenia.framework.network.model.UploadResponse
import com.lorrenia.framework.network.kit.ApiCallback
import com.lorrenia.framework.utils.BitmapUtils
import com.lorrenia.framework.utils.PhotoUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.date.DateFormatPattern
import com.lorrenia.framework.utils.ext.NumberFormatUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.framework.utils.rx.AsyncSchedulers
import com.lorrenia.framework.utils.rx.EventBus
import com.lorrenia.framework.router.UserListRouter
import com.lorrenia.glidesdk.GlideImageLoader
import com.lorrenia.quasato.general.R
import com.lorrenia.quasato.user.R as UserR
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.model.AvatarModel
import com.lorrenia.quasato.user.model.FollowResponseBean
import com.lorrenia.quasato.user.model.UserModel
import com.lorrenia.quasato.user.network.UserApiProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class ClubProfileFragment : MvpFragment<ClubProfilePresenter, ClubProfileView>(), ClubProfileView {
    override fun createPresenter(): ClubProfilePresenter = ClubProfilePresenterImpl()

    private val contentContainer: ContentContainer by bindView(R.id.content_container)

    private val contentLayout: RelativeLayout by bindView(R.id.activity_fragment_content)

    private val avatarView: ImageView by bindView(R.id.club_iv_avatar)

    private val followButton: TextView by bindView(R.id.club_iv_follow)

    private val fullNameView: TextView by bindView(R.id.club_tv_full_name)

    private val pickNameView: TextView by bindView(R.id.club_tv_pick_name)

    private val followersLayout: RelativeLayout by bindView(R.id.rl_club_followers)

    private val followersNumView: TextView by bindView(R.id.club_tv_followers_num)

    private val followingLayout: RelativeLayout by bindView(R.id.rl_club_following)

    private val followingNumView: TextView by bindView(R.id.club_tv_following_num)

    private val joinedTimeView: TextView by bindView(R.id.club_tv_user_joined_time)

    private val loadingView: STLoadingView by bindView(R.id.club_profile_loading)

    /**
     * Profile being shown. It is set from the arguments or by showUserInfo, and toggleFollow
     * changes its followStatus in place after a successful request.
     */
    private var userModel: UserModel? = null
    /**
     * Set only when the camera option is chosen and read back for a REQUEST_CAMERA result. It
     * stays empty until then.
     */
    private var cameraPhotoPath: String = ""

    /**
     * Whose profile this is. It picks the profile to load or reload, the follower and following
     * lists to open, and whether the editing controls respond to taps.
     */
    private var userId: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.club_fragment_profile, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindClickListeners()

        // Events with isRefresh false redraw the page from UserManager.currentUser(). The event
        // that uploadAvatar posts has isRefresh true, so this handler ignores it. The subscription
        // is registered through addDisposable.
        addDisposable(EventBus.get().toObservable(ClubUserEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (!it.isRefresh) showUserInfo(UserManager.currentUser())
                }
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run in onCreate, before onViewCreated, because bindClickListeners reads
        // userModel and userId to decide what to show.
        parseArguments()
    }

    private fun bindClickListeners() {
        // Avatar, full-name and pick-name taps do nothing unless the profile belongs to the
        // current user. The follow button and the two count rows respond for any profile.
        avatarView.setOnClickListener {
            if (isCurrentUser()) {
                showAvatarPicker()
            }
        }

        fullNameView.setOnClickListener {
            if (isCurrentUser()) {
                ClubProfileFullNameActivity.start(requireContext(), true)
            }
        }

        pickNameView.setOnClickListener {
            if (isCurrentUser()) {
                ClubProfilePickNameActivity.start(requireContext(), true)
            }
        }

        followButton.setOnClickListener {
            toggleFollow()
        }

        followersLayout.setOnClickListener {
            UserListRouter.openUserList(context, userId, false)
        }

        followingLayout.setOnClickListener {
            UserListRouter.openUserList(context, userId, true)
        }

        // Content stays hidden until showUserInfo makes it visible, so a load that fails never
        // shows empty fields.
        contentLayout.visibility = View.GONE

        // A passed model is drawn at once with no network call. Otherwise the profile is loaded by
        // id, and if userId is also null nothing loads and the content stays hidden.
        if (userModel == null) {
            userId?.let {
                loadProfile(it)
            }
        } else {
            showUserInfo(userModel)
        }
    }

    /**
     * EXTRA_IS_USER_MODEL chooses which key to read. If the arguments are missing, or the chosen
     * value is missing, it returns false and leaves both fields null. In model mode userId is
     * copied from the model's userID.
     */
    private fun parseArguments(): Boolean {
        val arguments = arguments ?: return false
        if (arguments.getBoolean(EXTRA_IS_USER_MODEL)) {
            userModel = arguments.getParcelable<UserModel>(EXTRA_USER_MODEL) ?: return false
            userId = userModel?.userID
            return true
        } else {
            userId = arguments.getString(EXTRA_USER_ID) ?: return false
            return true
        }
    }

    private fun loadProfile(userId: String) {
        contentContainer.showLoading()
        presenter.loadProfile(userId)
    }

    override fun showUserInfo(user: UserModel?) {
        // A null user shows the network-error message instead of drawing the profile.
        if (user == null) {
            contentContainer.showError(ResourceUtils.getString(UserR.string.user_club_common_network_error))
            return
        }
        contentLayout.visibility = View.VISIBLE
        contentContainer.showContent()
        userModel = user
        GlideImageLoader.with(requireContext())
                .load(user.avatar)
                .transform(CenterCrop(), RoundedCorners(ResourceUtils.dpToPx(28)))
                .placeholder(R.drawable.common_user_avatar_default)
                .into(avatarView)
        fullNameView.text = user.getFullUserName()
        pickNameView.text = ResourceUtils.getString(R.string.user_club_user_pick_name_profix, user.stageName)
        // Counts of zero or below show "0". Positive counts, for example 1500, go to
        // NumberFormatUtils.format.
        followersNumView.text = if (user.followerCount > 0) NumberFormatUtils.format(user.followerCount) else "0"
        followingNumView.text = if (user.followeeCount > 0) NumberFormatUtils.format(user.followeeCount) else "0"

        // On your own profile the follow button is hidden. On anyone else's it shows the follow or
        // unfollow style that matches isFollow().
        if (isCurrentUser()) {
            followButton.visibility = View.GONE
        } else {
            followButton.visibility = View.VISIBLE
            updateFollowButton(user.isFollow())
        }
        // createdOn is multiplied by 1000 before use, so a value of 1600000000 becomes
        // 1600000000000 milliseconds for formatJoinedDate.
        joinedTimeView.text = ResourceUtils.getString(R.string.club_user_joined_time, formatJoinedDate(user.createdOn * 1000))
    }

    /**
     * The date always uses the Asia/Shanghai time zone, whatever the device zone is, with the
     * pattern from DateFormatPattern.YYYY_MM_DD.
     */
    private fun formatJoinedDate(timeMills: Long): String {
        val sdf = SimpleDateFormat(DateFormatPattern.YYYY_MM_DD.value, Locale.getDefault())
        sdf.timeZone = TimeZone.getTimeZone("Asia/Shanghai")
        return sdf.format(Date(timeMills))
    }

    /**
     * Sets the background, text colour and label together, so the button never mixes the follow
     * and unfollow styles.
     */
    private fun updateFollowButton(isFollowing: Boolean) {
        if (isFollowing) {
            followButton.background = ResourceUtils.getDrawable(R.drawable.bg_club_unfollow_user_btn)
            followButton.setTextColor(ResourceUtils.getColor(R.color.club_profile_unfollow_user_txt))
            followButton.text = ResourceUtils.getString(R.string.club_unfollow_user)
        } else {
            followButton.background = ResourceUtils.getDrawable(R.drawable.bg_club_follow_user_btn)
            followButton.setTextColor(ResourceUtils.getColor(R.color.club_profile_follow_user_txt))
            followButton.text = ResourceUtils.getString(R.string.club_follow_user)
        }
    }

    /**
     * Chooses unfollow or follow from the model's current state, with a missing model counting as
     * not following. If there is no model or no userID, nothing is sent. The button only changes
     * after the server succeeds. An unfollow sets followStatus to 0, a follow stores the status
     * the server returns, and errors show a toast.
     */
    private fun toggleFollow() {
        val isFollowing = userModel?.isFollow() ?: false
        if (isFollowing) {
            userModel?.userID?.let { unfollowUser(it, object : FollowCallback {
                override fun onSuccess(followStatus: Int) {
                    userModel?.followStatus = 0
                    updateFollowButton(false)
                }

                override fun onError(message: String) {
                    ToastUtils.show(message)
                }
            }) }
        } else {
            userModel?.userID?.let { followUser(it, object : FollowCallback {
                override fun onSuccess(followStatus: Int) {
                    userModel?.followStatus = followStatus
                    updateFollowButton(true)
                }

                override fun onError(message: String) {
                    ToastUtils.show(message)
                }
            }) }
        }
    }

    /**
     * Sets a retry click that reloads the same userId, then shows the error state.
     */
    override fun showNetworkError() {
        contentContainer.setWarningClickListener {
            userId?.let {
                loadProfile(it)
            }
        }
        contentContainer.showError(ResourceUtils.getString(UserR.string.user_club_common_network_error))
    }

    /**
     * Works like showNetworkError but shows a warning state with the reload text on its button.
     */
    override fun showReloadPrompt() {
        contentContainer.setWarningClickListener {
            userId?.let {
                loadProfile(it)
            }
        }
        contentContainer.setWarningConnectMessage(ResourceUtils.getString(R.string.club_reload))
        contentContainer.showWarning(ResourceUtils.getString(UserR.string.user_club_common_network_error))
    }

    private fun isCurrentUser(): Boolean {
        return UserManager.isCurrentUser(userId)
    }

    /**
     * Only the camera and gallery choices do anything. The camera choice saves the photo path that
     * onActivityResult later reads, and the other three options have empty handlers.
     */
    private fun showAvatarPicker() {
        AvatarPickDialog(requireContext(),
                ResourceUtils.getString(R.string.user_club_select_avatar_dialog_tip),
                object : AvatarPickDialog.Callback {

                    override fun onCameraClick() {
                        cameraPhotoPath = PhotoUtils.chooseCameraSavePath(this@ClubProfileFragment)
                    }

                    override fun onGalleryClick() {
                        PhotoUtils.openGallery(this@ClubProfileFragment)
                    }

                    override fun onThirdOption() {
                    }

                    override fun onFourthOption() {
                    }

                    override fun onFifthOption() {
                    }
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed picker results are dropped here, so handleImagePicked only sees
        // completed picks.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        // REQUEST_GALLERY: image picked from the gallery, REQUEST_CAMERA: photo taken with the camera
        when (requestCode) {
            PhotoUtils.REQUEST_GALLERY -> {
                handleImagePicked(data?.data, null)
            }
            PhotoUtils.REQUEST_CAMERA -> {
                handleImagePicked(null, cameraPhotoPath)
            }
        }
    }

    private fun handleImagePicked(uri: Uri?, path: String?) {
        val bitmap = uri?.let { PhotoUtils.loadBitmap(App.INSTANCE, it) }
                ?: PhotoUtils.loadBitmap(App.INSTANCE, Uri.parse("file://$path"))
        val photoPath = uri?.let { ClubPhotoUtils.getPathFromUri(requireContext(), uri) } ?: path ?: ""
        val rotatedBitmap = ClubPhotoUtils.rotateBitmap(ClubPhotoUtils.getExifRotation(photoPath), bitmap)
                ?: return
        val resizeBitmap = BitmapUtils.resize(rotatedBitmap, 1024) ?: return
        uploadAvatar(resizeBitmap)
    }

    /**
     * Shows the loading view, then sends the bitmap as base64 with "image/jpeg" and "profile". On
     * success it refreshes the avatar in UserManager, posts ClubUserEvent(true), and draws the
     * local bitmap at once instead of downloading it again. onComplete hides the loading view.
     */
    private fun uploadAvatar(bitmap: Bitmap) {
        showAvatarLoading()
        val imgBase64 = BitmapUtils.toBase64(bitmap)
        addDisposable(UserApiProvider.apiService().uploadAvatar(AvatarModel(imgBase64, "image/jpeg", "profile"))
                .observeOn(AsyncSchedulers.get())
                .subscribeWith(object : ApiCallback<UploadResponse>() {
                    override fun onSuccess(model: UploadResponse) {
                        UserManager.avatarUpdates()
                                .subscribe {
                                    EventBus.get().post(ClubUserEvent(true))
                                }
                        GlideImageLoader.with(requireContext())
                                .load(bitmap)
                                .transform(CenterCrop(), RoundedCorners(ResourceUtils.dpToPx(28)))
                                .placeholder(R.drawable.common_user_avatar_default)
                                .into(avatarView)
                    }

                    override fun onComplete() {
                        hideAvatarLoading()
                    }

                    // An empty or null server message is replaced by the generic unknown-error
                    // string.
                    override fun onError(code: Int, message: String?) {
                        if (message.isNullOrEmpty()) {
                            ToastUtils.show(ResourceUtils.getString(UserR.string.user_club_login_api_unknown_error))
                        } else {
                            ToastUtils.show(message)
                        }
                    }

                    override fun onNetworkError() {
                        ToastUtils.show(ResourceUtils.getString(UserR.string.user_club_login_api_network_error))
                    }
                }).disposable)
    }

    /**
     * The same loading view covers both avatar uploads and follow or unfollow requests.
     */
    private fun showAvatarLoading() {
        loadingView.visibility = View.VISIBLE
    }

    private fun hideAvatarLoading() {
        loadingView.visibility = View.GONE
    }

    /**
     * The callback's onSuccess runs only when the response and its followStatus are both non-null.
     * Otherwise the button stays as it was and only the loading view is hidden. Every failure
     * reports the same network-error string to the callback. The observer is subscribed first and
     * then its disposable is registered.
     */
    private fun followUser(userId: String, callback: FollowCallback?) {
        showAvatarLoading()
        val observer = object : ApiCallback<FollowResponseBean>() {
            override fun onSuccess(bean: FollowResponseBean?) {
                bean?.followStatus?.let {
                    callback?.onSuccess(it)
                }
            }

            override fun onComplete() {
                hideAvatarLoading()
            }

            override fun onError(code: Int, message: String?) {
                callback?.onError((ResourceUtils.getString(UserR.string.user_club_common_network_error)))
            }

            override fun onNetworkError() {
                callback?.onError((ResourceUtils.getString(UserR.string.user_club_common_network_error)))
            }
        }
        UserManager.follow("ClubProfile", userId).subscribe(observer)
        addDisposable(observer.disposable)
    }

    /**
     * A successful response always reports status 0, whatever the body contains. Errors are
     * handled the same way as in followUser.
     */
    private fun unfollowUser(userId: String, callback: FollowCallback?) {
        showAvatarLoading()
        val observer = object : ApiCallback<UploadResponse>() {
            override fun onSuccess(bean: UploadResponse?) {
                callback?.onSuccess(0)
            }

            override fun onComplete() {
                hideAvatarLoading()
            }

            override fun onError(code: Int, message: String?) {
                callback?.onError((ResourceUtils.getString(UserR.string.user_club_common_network_error)))
            }

            override fun onNetworkError() {
                callback?.onError((ResourceUtils.getString(UserR.string.user_club_common_network_error)))
            }
        }
        UserManager.unfollow("ClubProfile", userId).subscribe(observer)
        addDisposable(observer.disposable)
    }

    /**
     * Lets followUser and unfollowUser send their result back to toggleFollow, which updates the
     * model and the button.
     */
    interface FollowCallback {

        fun onSuccess(followStatus: Int)

        fun onError(message: String)
    }

    companion object {

        /**
         * Argument keys shared by newInstance and parseArguments. A new key must be written and
         * read under the same constant.
         */
        private const val EXTRA_USER_MODEL = "user_model"
        private const val EXTRA_IS_USER_MODEL = "is_user_model"
        private const val EXTRA_USER_ID = "user_id"

        /**
         * Always builds id mode: EXTRA_IS_USER_MODEL is false, so parseArguments reads
         * EXTRA_USER_ID and the profile is loaded over the network.
         */
        fun newInstance(userId: String): ClubProfileFragment {
            val fragment = ClubProfileFragment()
            val bundle = Bundle().apply {
                putBoolean(EXTRA_IS_USER_MODEL, false)
                putString(EXTRA_USER_ID, userId)
            }
            fragment.arguments = bundle
            return fragment
        }
    }
}
