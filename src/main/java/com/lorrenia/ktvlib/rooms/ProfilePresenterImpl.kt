/*
 * Fetches one user's club profile on request and hands it to the view, or hides the profile on an
 * API or network error. The request runs on the app's async schedulers, and its subscription goes
 * to the presenter's addDisposable.
 */
package com.lorrenia.ktvlib.rooms

import com.lorrenia.framework.network.kit.ApiCallback
import com.lorrenia.framework.utils.rx.AsyncSchedulers
import com.lorrenia.ktvlib.contract.ProfilePresenter
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.user.model.UserModel

/** Loads a member's club profile for the member card; a refused or failed load hides the card. */
class ProfilePresenterImpl : ProfilePresenter() {

    override fun refreshProfile(userId: String) {
        val observer = object : ApiCallback<UserModel>() {
            override fun onSuccess(data: UserModel) {
                view?.bindUser(data)
            }

            override fun onApiError(code: Int, message: String?) {
                view?.hideProfile()
            }

            override fun onNetError() {
                view?.hideProfile()
            }
        }
        QuasaToApplication.getApplicationComponent().httpClient.getClubUserProfile(userId)
            .compose(AsyncSchedulers.applySchedulers())
            .subscribe(observer)
        // This is read after subscribe, by which point RxJava has called onSubscribe, so the
        // callback holds this request's subscription.
        addDisposable(observer.getDisposable())
    }
}
