/*
 * Shows one user as a horizontal row: avatar, name, time stamp, address and a follow toggle. The
 * constructor reads the colors and the layout from styled attributes and inflates the layout.
 * onFinishInflate then applies those colors and wires the click handlers. The framework calls
 * onFinishInflate only when the element itself is inflated from XML, so an element built in code
 * gets neither step. bindUser stores the model that the handlers later read and fills the views.
 * Follow and unfollow subscriptions are collected in one CompositeDisposable, which is cleared on
 * detach.
 */
package com.lorrenia.quasato.detail.element

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ToggleButton

import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.common.view.avatar.decoration.AvatarDecorationRegistry
import com.lorrenia.framework.App
import com.lorrenia.framework.network.kit.ApiCallback
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.Router
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.UserIdHelper
import com.lorrenia.framework.utils.view.ViewFinder
import com.lorrenia.quasato.R
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.model.FollowResponseBean
import com.lorrenia.quasato.user.model.UserModel
import com.lorrenia.quasato.user.view.UserNameView
import com.lorrenia.quasato.util.TimeFormatter

import io.reactivex.disposables.CompositeDisposable

class UserElement @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val csmAvatar by ViewFinder.bindView<AvatarView>(this, R.id.csm_avatar)
    private val csmName by ViewFinder.bindView<UserNameView>(this, R.id.csm_name)
    private val txtStamp by ViewFinder.bindView<TextView>(this, R.id.txt_stamp)
    private val txtAddress by ViewFinder.bindView<TextView>(this, R.id.txt_address)
    private val tglFollow by ViewFinder.bindView<ToggleButton>(this, R.id.tgl_follow)

    /**
     * Last model passed to bindUser; the click handlers read it, and a follow click does nothing
     * while it is null.
     */
    private var userModel: UserModel? = null
    private var stampTime: Long? = null
    private var address: String? = null

    /**
     * These colors are read once in init and pushed to the views in onFinishInflate, so assigning
     * them later does not repaint anything.
     */
    var textColor: Int
    var normalColor: Int
    var vipColor: Int

    private val disposables = CompositeDisposable()

    /**
     * followTag is passed as the first argument to both follow and unfollow. followFull decides
     * whether a followed user keeps a visible toggle that can unfollow; when it is false, the
     * toggle is hidden for followed users and clicks never unfollow.
     */
    var followTag: String = ""
    var followFull = false
    /**
     * A listener that returns true consumes the click and skips the default action: opening the
     * user route, or sending the follow request.
     */
    var onAvatarClickListener: ElementClickListener<AvatarView>? = null
    var onNameClickListener: ElementClickListener<UserNameView>? = null
    var onFollowClickListener: ElementClickListener<ToggleButton>? = null

    init {
        gravity = Gravity.CENTER_VERTICAL
        orientation = HORIZONTAL
        // Index 0 is the layout, 1 the name color, 2 the text color and 3 the VIP name color. Text color is read first
        // because the normal name color falls back to it.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.UserElement)
        // If attribute 1 is absent, normalColor ends up equal to textColor, which itself defaults
        // to common_gray_primary.
        val layout = typedArray.getResourceId(0, R.layout.layout_detail_user_element)
        textColor = typedArray.getColor(2, ResourceUtils.getColor(R.color.common_gray_primary))
        normalColor = typedArray.getColor(1, textColor)
        vipColor = typedArray.getColor(3, ResourceUtils.getColor(R.color.common_base_color))
        typedArray.recycle()
        inflate(context, layout, this)
    }

    override fun onDetachedFromWindow() {
        // clear disposes pending requests so their callbacks stop touching these views, but the
        // container stays usable, so later clicks after a re-attach can still add new
        // subscriptions.
        disposables.clear()
        super.onDetachedFromWindow()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        csmName.setNameColors(normalColor, vipColor)
        txtStamp.setTextColor(textColor)
        txtAddress.setTextColor(textColor)

        csmAvatar.setOnClickListener {
            if (onAvatarClickListener?.onClick(it as AvatarView) == true) {
                return@setOnClickListener
            }
            // Before bindUser has run, userID is null here and is passed on as null.
            Router.open(App.INSTANCE, UserIdHelper.buildUserRoute(userModel?.userID))
        }
        csmName.setOnClickListener {
            if (onNameClickListener?.onClick(it as UserNameView) == true) {
                return@setOnClickListener
            }
            Router.open(App.INSTANCE, UserIdHelper.buildUserRoute(userModel?.userID))
        }
        tglFollow.setOnClickListener {
            val toggleButton = it as ToggleButton
            if (onFollowClickListener?.onClick(toggleButton) == true) {
                return@setOnClickListener
            }
            val userModel = userModel ?: return@setOnClickListener
            // ToggleButton flips its checked state before this listener runs, so isChecked already
            // shows the new state. Only the model's isFollowed decides which request to send.
            if (userModel.isFollowed.not()) {
                // The toggle is hidden while the request runs and stays hidden on success. This
                // matches bindUser hiding followed users, until the next bind.
                toggleButton.setVisibility(View.GONE)
                val callback = object : ApiCallback<FollowResponseBean>() {
                    override fun onRepostDone() {
                    }

                    override fun onSuccess(model: FollowResponseBean) {
                        ToastUtils.show(ResourceUtils.getString(R.string.follow_success));
                    }

                    override fun onError(errorCode: Int, errorMessage: String?) {
                        // On failure the toggle is unchecked and shown again, so the user can
                        // retry.
                        toggleButton.isChecked = false
                        toggleButton.setVisibility(View.VISIBLE)
                        if (!errorMessage.isNullOrEmpty()) {
                            ToastUtils.show(errorMessage)
                        } else {
                            ToastUtils.show(ResourceUtils.getString(R.string.follow_fail));
                        }
                    }

                    override fun onNetworkError() {
                        toggleButton.isChecked = false
                        toggleButton.setVisibility(View.VISIBLE)
                        ToastUtils.show(ResourceUtils.getString(R.string.network_error_toast));
                    }
                }
                // A missing userID is sent as an empty string.
                UserManager.follow(followTag, userModel.userID ?: "")
                    .subscribe(callback)
                disposables.add(callback.disposable)
            } else if (followFull) {
                disposables.add(UserManager.unfollow(followTag, userModel.userID ?: "")
                    .subscribe({
                        toggleButton.isChecked = false
                    }, { error ->
                        toggleButton.isChecked = true
                        ToastUtils.show(error.message ?: ResourceUtils.getString(R.string.network_error_toast))
                    }))
            }
        }
    }

    fun bindUser(userModel: UserModel, stampTime: Long?, address: String?) {
        this.userModel = userModel
        this.stampTime = stampTime
        this.address = address

        csmAvatar.setAvatar(userModel.avatar)
        // also returns its non-null receiver, so hideVerified runs only when verifiedInfo is null.
        userModel.verifiedInfo?.also {
            csmAvatar.showVerified(it.verifiedType)
        } ?: csmAvatar.hideVerified()
        if (userModel.isShowDecoration) {
            csmAvatar.setDecoration(AvatarDecorationRegistry.get(userModel.decorationId))
        } else {
            csmAvatar.hideDecoration()
        }
        csmName.setName(userModel.stageName, 0, userModel.vipLevel)
        // Custom name colors apply only when both baseColor and lightColor are non-empty;
        // otherwise the colors set in onFinishInflate remain.
        userModel.userNameColorModel.takeIf { colorModel ->
            !(colorModel.baseColor.isNullOrEmpty() || colorModel.lightColor.isNullOrEmpty())
        }?.also { colorModel ->
            csmName.setCustomColors(colorModel.baseColor, colorModel.lightColor)
        }
        csmName.setNobleUserImg(userModel.nobleUserModel.nobleImage)
        csmName.setColorAnimationStart(userModel.isNoble && userModel.isNobleVisiable)
        // The toggle is hidden for the current user, or for a followed user unless followFull is
        // true. When it is visible, its checked state mirrors isFollowed.
        if (UserManager.isCurrentUser(userModel.userID) || (!followFull && userModel.isFollowed)) {
            tglFollow.setVisibility(View.GONE)
        } else {
            tglFollow.setVisibility(View.VISIBLE)
            tglFollow.isChecked = userModel.isFollowed
        }
        // A null stamp is formatted as 0, but the view is then hidden.
        txtStamp.text = TimeFormatter.format(false, stampTime ?: 0)
        txtStamp.visibility = if (stampTime != null) View.VISIBLE else View.GONE
        txtAddress.text = address
        // Only null hides the address; an empty string keeps the view visible with no text.
        txtAddress.visibility = if (address != null) View.VISIBLE else View.GONE
    }

}
