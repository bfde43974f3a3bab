/*
 * Club user search screen, built on a list that neither refreshes nor loads more. Rx streams on
 * the search box drive it. An IME search action hands the text to the presenter, text changes
 * toggle the clear icon, and the clear icon empties the field. Rows come from a single
 * UserSearchAdapter, and a tap on a row comes back through onUserPicked to open that user's
 * profile.
 */
package com.lorrenia.club.search

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.smilehacker.lego.LegoAdapter
import com.lorrenia.framework.base.mvp.MvpPresenter
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.framework.utils.keyboard.KeyboardUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.base.BaseListFragment
import com.lorrenia.quasato.user.model.UserModel
import com.lorrenia.quasato.util.ActivityRouter
import io.reactivex.android.schedulers.AndroidSchedulers

class ClubSearchUserFragment : BaseListFragment(), UserSearchAdapter.UserPickListener, ClubSearchUserView {

    private val ivBack: ImageView by bindView(R.id.iv_back)
    private val etSearch: EditText by bindView(R.id.et_search)
    private val ivDelete: ImageView by bindView(R.id.iv_delete)

  /**
   * Delegates to newPresenter, whose result must be a UserSearchPresenter because the search
   * handler casts getPresenter() to that type.
   */
  override fun createPresenter(): MvpPresenter<*> = newPresenter()

  open fun newPresenter(): UserSearchPresenter = KeywordUserSearchPresenter()

  override fun createAdapter(): LegoAdapter {
        return LegoAdapter().apply {
            setDiffUtilEnabled(true)
            // The fragment itself is the pick listener, so each row tap ends in onUserPicked.
            register(UserSearchAdapter(this@ClubSearchUserFragment))
        }
    }

  override fun isTitleBarEnabled(): Boolean = true

  override fun getLayoutId(): Int {
        return R.layout.club_fragment_user_search
    }

    override fun isRefreshable(): Boolean {
        return false
    }

    override fun isLoadMoreEnabled(): Boolean {
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindSearchEvents()
        ivBack.setOnClickListener {
            // The keyboard is closed before going back so it does not stay over the previous
            // screen.
            KeyboardUtils.hideSoftInput(etSearch)
            activity?.onBackPressed()
        }
        getContentContainer().setEmptyViewMsg(ResourceUtils.getString(R.string.club_search_user_no_exist))
    }

    override fun onResume() {
        super.onResume()
      // Focus is requested on every resume, but only on Android 9 (API 28) and above.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        etSearch.requestFocus()
      }
    }

    override fun onUserPicked(model: UserModel) {
        ActivityRouter.launchUserProfile(context, model.userID)
    }

    // 绑定搜索事件 首先是编辑框的监听
    private fun bindSearchEvents() {
        addDispose(RxTextView.editorActionEvents(etSearch)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Every editor action, not only search, hides the cursor and the keyboard.
                    etSearch.isCursorVisible = false
                    KeyboardUtils.hideSoftInputByToken(etSearch.windowToken)
                    val text: String = it.view().text.toString()

                    // Only the search action runs a query, and the text is passed as typed, so an
                    // empty field still calls search with an empty string.
                    if (it.actionId() == EditorInfo.IME_ACTION_SEARCH) {
                        (getPresenter() as UserSearchPresenter).search(text)
                    }
                })
        // textChangeEvents emits the current text on subscribe, so the clear icon starts hidden
        // for an empty field. After that it shows whenever the field holds at least one character,
        // and the cursor is made visible in both cases.
        addDispose(RxTextView.textChangeEvents(etSearch)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (it.text().toString().isEmpty()) {
                        etSearch.isCursorVisible = true
                        ivDelete.visibility = View.GONE
                    } else {
                        etSearch.isCursorVisible = true
                        ivDelete.visibility = View.VISIBLE
                    }
                })
        addDispose(RxView.clicks(ivDelete)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Clearing the text fires the text-change stream above, which hides this icon
                    // again.
                    etSearch.setText("")
                    etSearch.isCursorVisible = true
                    KeyboardUtils.showSoftInput(etSearch)
                })
        addDispose(RxView.clicks(etSearch)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Tapping the field brings back the cursor that the search action hid.
                    etSearch.isCursorVisible = true
                })
    }
}
