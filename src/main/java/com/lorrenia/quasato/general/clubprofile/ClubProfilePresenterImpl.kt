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
                getMvpView()?.showUserInfo(data)
            }

            override fun onApiError(code: Int, message: String?) {
                getMvpView()?.showReloadPrompt()
            }

            override fun onNetError() {
                getMvpView()?.showNetworkError()
            }
        }
        QuasaToApplication.getApplicationComponent().httpClient.getClubUserProfile(userId)
                .compose(AsyncSchedulers.applySchedulers())
                .subscribe(observer)
        addDispose(observer.getDisposable())
    }
}
