/*
 * Requests one club user's profile through the application's HTTP client and routes the outcome to
 * the view. Success shows the user, an API error shows a reload prompt, and a network failure
 * shows the network error.
 */
package com.lorrenia.quasato.general.clubprofile

import com.lorrenia.framework.network.kit.ApiCallback
import com.lorrenia.framework.utils.rx.AsyncSchedulers
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.user.model.UserModel

/**
 * Fetches one club user's profile for ClubProfileFragment.
 */
class ClubProfilePresenterImpl : ClubProfilePresenter() {

    override fun loadProfile(userId: String) {
        val observer = object : ApiCallback<UserModel>() {
            override fun onSuccess(data: UserModel) {
                // view is nullable, so a reply arriving with no view attached is dropped.
                view?.showUserInfo(data)
            }

            override fun onApiError(code: Int, message: String?) {
                view?.showReloadPrompt()
            }

            override fun onNetError() {
                view?.showNetworkError()
            }
        }
        QuasaToApplication.getApplicationComponent().httpClient.getClubUserProfile(userId)
                .compose(AsyncSchedulers.applySchedulers())
                .subscribe(observer)
        // Handed to addDisposable so the request is tracked along with the presenter's other
        // subscriptions.
        addDisposable(observer.getDisposable())
    }
}
