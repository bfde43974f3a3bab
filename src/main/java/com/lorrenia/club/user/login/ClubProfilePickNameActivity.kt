/*
 * Lets the user choose a stage name, either as one step of profile setup or, when started with the
 * single-edit extra, as a stand-alone edit of the current name. onCreate picks which of the two
 * submit buttons is visible, and every text change runs updateState, which refreshes the byte
 * counter and enables or disables both buttons. Either button calls submitName, which shows a
 * loading view and sends the current profile with the new name through UserHttpClient. On success
 * it stores the name in UserManager and posts ProfileUpdatedEvent. Single-edit mode then finishes,
 * while the setup flow moves on to ClubProfileAvatarActivity.
 */
package com.lorrenia.club.user.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.lorrenia.club.user.event.ProfileUpdatedEvent
import com.lorrenia.club.user.util.InputFilterUtils
import com.lorrenia.common.view.LoadingView
import com.lorrenia.framework.base.BaseActivity
import com.lorrenia.framework.network.model.UploadResponse
import com.lorrenia.framework.network.kit.ApiCallback
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.framework.utils.keyboard.KeyboardUtils
import com.lorrenia.framework.utils.rx.AsyncSchedulers
import com.lorrenia.framework.utils.rx.EventBus
import com.lorrenia.quasato.user.R
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.model.EditProfileModel
import com.lorrenia.quasato.user.network.UserHttpClient
import io.reactivex.android.schedulers.AndroidSchedulers

class ClubProfilePickNameActivity : BaseActivity() {

    /**
     * Created on first use through getLoadingView, so the instance shown in submitName is the same
     * one dismissed in onFinish.
     */
    private val loadingView by lazy {
        LoadingView(this)
    }

    /**
     * Read once from the launching intent under the key that start writes; a missing extra means
     * the setup flow.
     */
    private val singleEditFlag by lazy { intent.getBooleanExtra("is_single_edit_profile", false) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_club_profile_pick_name)
        if (isSingleEdit()) {
            btnNextOk.visibility = View.VISIBLE
            btnNext.visibility = View.GONE

            // In single-edit mode the field is prefilled with the saved stage name and the cursor
            // is placed after its last character; with no user config or no name, the field stays
            // empty.
            val userModel = UserManager.userConfig
            userModel?.stageName?.let {
                pickNameEt.setText(it)
                pickNameEt.setSelection(it.length)
            }

        } else {
            btnNextOk.visibility = View.GONE
            btnNext.visibility = View.VISIBLE
        }

        // Runs before the watcher is attached, so the counter and button states match any
        // prefilled name from the start.
        updateState()

        // Input rejects emoji and is capped at 30 bytes, the same limit shown as the counter's
        // maximum in updateState.
        pickNameEt.filters = arrayOf(InputFilterUtils.emojiFilter(), InputFilterUtils.maxByteLengthFilter(30))
        clubToolBar.setNavigationOnClickListener {
            finish()
        }
        btnNext.isEnabled = false

        pickNameEt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateState()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        btnNext.setOnClickListener {
            submitName()
        }
        btnNextOk.setOnClickListener {
            submitName()
        }
    }

    private fun updateState() {
        // The counter measures the raw text with its spaces: for "ab cd" it counts all five
        // characters, while the check below measures only "abcd".
        val len = InputFilterUtils.getByteLength(pickNameEt.text.toString())
        characterLength.text = ResourceUtils.getString(R.string.user_club_login_character_length_desc, len, 30)
        // Both buttons measure the name as it will be sent, without spaces, so at least 4 bytes
        // of it are needed to submit.
        val sentLen = InputFilterUtils.getByteLength(pickNameEt.text.toString().trim().replace(" ", ""))
        btnNext.isEnabled = sentLen >= 4
        btnNextOk.isEnabled = sentLen >= 4
    }

    private fun submitName() {
        hideKeyboardAndLoading()
        // Every space is removed, not just leading and trailing ones. The sent name can therefore
        // be shorter than the length shown in the counter.
        val nickname = pickNameEt.text.toString().trim().replace(" ", "")
        // The request carries the current profile from UserManager with only stageName replaced,
        // so the other fields are sent back as they were.
        val profileModel = EditProfileModel().update(UserManager.userConfig)
        profileModel.stageName = nickname
        val callback = UserHttpClient.api().editProfile(profileModel)
                .compose(AsyncSchedulers.applyScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : ApiCallback<UploadResponse>() {
                    override fun onSuccess(modelResult: UploadResponse) {
                        UserManager.updateUserStageName(profileModel.stageName ?: "")
                        EventBus.getDefault().post(ProfileUpdatedEvent())

                        // The same flag as in onCreate decides the exit: single-edit returns to
                        // the previous screen, and the setup flow moves on to the avatar step.
                        if (isSingleEdit()) {
                            finish()
                        } else {
                            ClubProfileAvatarActivity.start(this@ClubProfilePickNameActivity)
                        }
                    }

                    override fun onFinish() {
                        // Closes the loading view opened by hideKeyboardAndLoading at the start of
                        // submitName.
                        dismissLoading()
                    }

                    override fun onApiError(errorCode: Int, errorMessage: String?) {
                        // A null or empty server message falls back to a generic localized error
                        // text.
                        if (errorMessage.isNullOrEmpty()) {
                            ToastUtils.show(ResourceUtils.getString(R.string.user_club_login_api_unknown_error))
                        } else {
                            ToastUtils.show(errorMessage)
                        }
                    }

                    override fun onNetError() {
                        ToastUtils.show(ResourceUtils.getString(R.string.user_club_login_api_network_error))
                    }
                })
        // Hands the request's disposable to the base activity through addDispose.
        callback?.let { addDispose(it.getDisposable()) }

    }


    fun hideKeyboardAndLoading() {
        KeyboardUtils.hideKeyboard(pickNameEt)
        getLoadingView().show(false, false)
    }


    fun dismissLoading() {
        getLoadingView().dismiss()
    }

    override fun onResume() {
        super.onResume()
        // The keyboard opens 100 ms after resume, and the check skips it when ActivityUtils
        // reports that the activity is no longer alive by then.
        Handler().postDelayed({
            if (!ActivityUtils.isActivityAlive(this)) return@postDelayed
            KeyboardUtils.showKeyboard(pickNameEt)
        }, 100)

    }

    override fun onPause() {
        super.onPause()
        // Hides the keyboard when the screen is left, matching the delayed show in onResume.
        KeyboardUtils.hideKeyboard(pickNameEt)
    }

    override fun getCurrentPageName(): String = "login_phone_page"

    private val clubToolBar: Toolbar by bindView(R.id.club_tool_bar)

    private val pickNameEt: EditText by bindView(R.id.pick_name)

    private val btnNext: LinearLayout by bindView(R.id.club_btn_next)

    private val btnNextOk: TextView by bindView(R.id.club_btn_next_ok)

    private val characterLength: TextView by bindView(R.id.character_length)

    @JvmName("loadingViewOf")
    private fun getLoadingView() = loadingView

    private fun isSingleEdit() = singleEditFlag

    companion object {
        /**
         * singleEdit defaults to false, which opens the screen as a setup step; passing true edits
         * the current name and returns after saving.
         */
        fun start(context: Context, singleEdit: Boolean = false) {
            val intent = Intent(context, ClubProfilePickNameActivity::class.java)
            intent.putExtra("is_single_edit_profile", singleEdit)
            context.startActivity(intent)
        }
    }
}
