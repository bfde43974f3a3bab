/*
 * Collects the user's full name, either as a step of profile setup or as a one-off edit, depending
 * on the is_single_edit_profile extra. Input passes through an emoji filter and a byte-length
 * filter. refreshCharacterCount runs on every text change, updating the byte counter and enabling
 * both buttons once the name to be saved reaches 2 bytes. saveFullName strips spaces, sends the
 * name together with the current profile through editProfile, and on success stores it in
 * UserManager and posts ClubProfileUpdatedEvent. It then finishes in single-edit mode, or opens
 * ClubProfilePickNameActivity in the setup flow.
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
import com.lorrenia.common.view.LoadingView
import com.lorrenia.club.user.event.ClubProfileUpdatedEvent
import com.lorrenia.club.user.util.InputFilterUtils
import com.lorrenia.framework.base.BaseActivity
import com.lorrenia.framework.network.kit.ApiCallback
import com.lorrenia.framework.network.model.UploadResponse
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.ext.ActivityUtils
import com.lorrenia.framework.utils.ext.find
import com.lorrenia.framework.utils.keyboard.KeyboardUtils
import com.lorrenia.framework.utils.rx.AsyncSchedulers
import com.lorrenia.framework.utils.rx.EventBus
import com.lorrenia.quasato.user.R
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.model.EditProfileModel
import com.lorrenia.quasato.user.network.ApiHelper
import io.reactivex.android.schedulers.AndroidSchedulers

class ClubProfileFullNameActivity : BaseActivity() {
    private val clubToolBar by find<Toolbar>(R.id.club_tool_bar)
    private val fullNameEt by find<EditText>(R.id.full_name)
    private val btnNext by find<LinearLayout>(R.id.club_btn_next)
    private val btnNextOk by find<TextView>(R.id.club_btn_next_ok)
    private val characterLength by find<TextView>(R.id.character_length)
    private val loadingView by lazy { LoadingView(this) }
    /**
     * Read once from the launching intent; it is false when start was called without the flag.
     */
    private val isSingleEdit by lazy { intent.getBooleanExtra(IS_SINGLE_EDIT, false) }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_club_profile_full_name)
        // In single-edit mode the toolbar is shown as the way back. During setup it is INVISIBLE,
        // so it still keeps its space in the layout.
        if (isSingleEdit) {
            clubToolBar.visibility = View.VISIBLE
        } else {
            clubToolBar.visibility = View.INVISIBLE
        }
        if (isSingleEdit) {
            btnNextOk.visibility = View.VISIBLE
            btnNext.visibility = View.GONE
            // Pre-fills the current name and puts the cursor at its end. This is skipped when
            // there is no user or no name.
            UserManager.currentUser()?.fullName?.let {
                fullNameEt.setText(it)
                fullNameEt.setSelection(it.length)
            }
        } else {
            btnNextOk.visibility = View.GONE
            btnNext.visibility = View.VISIBLE
        }
        // Emoji are filtered out of typed or pasted text, and the 30 limit is applied in bytes by
        // InputFilterUtils rather than in characters.
        fullNameEt.filters = arrayOf(InputFilterUtils.emojiFilter(), InputFilterUtils.maxByteLengthFilter(CLUB_PROFILE_FULL_NAME_MAX_LENGTH))
        // Sets the counter for the pre-filled text, because the text watcher is not attached yet.
        refreshCharacterCount()
        clubToolBar.setNavigationOnClickListener { finish() }
        btnNext.isEnabled = false
        fullNameEt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                refreshCharacterCount()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        btnNext.setOnClickListener { saveFullName() }
        btnNextOk.setOnClickListener { saveFullName() }
    }

    private fun refreshCharacterCount() {
        // The counter measures the raw text, spaces included, so a name with spaces shows a higher
        // count than the one that gets saved.
        val nameCount = InputFilterUtils.getByteLength(fullNameEt.text.toString())
        characterLength.text = ResourceUtils.getString(R.string.user_club_login_character_length_desc, nameCount, CLUB_PROFILE_FULL_NAME_MAX_LENGTH)
        // Needs at least 2 bytes. This check is taken on the text as saveFullName will save it,
        // without the spaces it strips.
        val savedCount = InputFilterUtils.getByteLength(fullNameEt.text.toString().trim().replace(" ", ""))
        btnNext.isEnabled = savedCount >= 2
        btnNextOk.isEnabled = savedCount >= 2
    }

    private fun saveFullName() {
        showLoading()
        // Spaces are removed everywhere, not only at the ends: "Ann Lee" is saved as "AnnLee".
        val fullName = fullNameEt.text.toString().trim().replace(" ", "")
        // Fills the model from the current user through update, then replaces only fullName before
        // sending.
        val model = EditProfileModel().update(UserManager.currentUser())
        model.fullName = fullName
        ApiHelper.get().editProfile(model)
                .compose(AsyncSchedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : ApiCallback<UploadResponse>() {
                    override fun onSuccess(data: UploadResponse) {
                        // Updates the local user's name only after the server has accepted the
                        // edit; the fallback is an empty string if the field is null.
                        UserManager.saveFullName(model.fullName ?: "")
                        EventBus.getDefault().post(ClubProfileUpdatedEvent())
                        if (isSingleEdit) {
                            finish()
                        } else {
                            ClubProfilePickNameActivity.start(this@ClubProfileFullNameActivity)
                        }
                    }

                    override fun onFinish() {
                        hideLoading()
                    }

                    override fun onApiError(code: Int, message: String?) {
                        if (message.isNullOrEmpty()) {
                            ToastUtils.show(ResourceUtils.getString(R.string.user_club_login_api_unknown_error))
                        } else {
                            ToastUtils.show(message)
                        }
                    }

                    override fun onNetError() {
                        ToastUtils.show(ResourceUtils.getString(R.string.user_club_login_api_network_error))
                    }
                })?.let { addDisposable(it.disposable) }
    }

    fun showLoading() {
        // Closes the keyboard before the blocking loading view appears.
        KeyboardUtils.hide(fullNameEt)
        loadingView.show(false, false)
    }

    fun hideLoading() {
        loadingView.hide()
    }

    override fun getCurrentPageName(): String = "login_phone_page"

    override fun onResume() {
        super.onResume()
        // Opens the keyboard 100 ms after resume, and does nothing if the activity is no longer
        // active by then.
        Handler().postDelayed({
            if (!ActivityUtils.isActive(this)) {
                return@postDelayed
            }
            KeyboardUtils.show(fullNameEt)
        }, 100)
    }

    override fun onPause() {
        super.onPause()
        // Closes the keyboard whenever the screen leaves the foreground.
        KeyboardUtils.hide(fullNameEt)
    }

    companion object {
        /**
         * Maximum name length in bytes, used by the input filter and in the counter text.
         */
        const val CLUB_PROFILE_FULL_NAME_MAX_LENGTH = 30
        const val IS_SINGLE_EDIT = "is_single_edit_profile"

        /**
         * isSingleEdit defaults to false, which is the setup flow that continues to the name-pick
         * step.
         */
        fun start(context: Context, isSingleEdit: Boolean = false) {
            val i = Intent(context, ClubProfileFullNameActivity::class.java)
            i.putExtra(IS_SINGLE_EDIT, isSingleEdit)
            context.startActivity(i)
        }
    }
}
