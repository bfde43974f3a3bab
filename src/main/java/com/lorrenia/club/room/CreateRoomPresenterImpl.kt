/*
 * Creates a public club room for a topic. submitTopic shows loading, builds a request with the
 * current user id, and sends it through the app HTTP client. On success it hides loading and gives
 * the view a room bean that combines the request fields with the returned roomId. Failure shows an
 * error and hides loading, and cancel only hides loading.
 */
package com.lorrenia.club.room

import com.lorrenia.club.room.bean.ClubCreateRoomBean
import com.lorrenia.club.room.bean.ClubCreateRoomBeanRequest
import com.lorrenia.club.room.bean.ClubCreateRoomResponse
import com.lorrenia.framework.network.kit.ApiCallback
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.rx.AsyncSchedulers
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.user.UserManager

class CreateRoomPresenterImpl : CreateRoomPresenter() {
    override fun submitTopic(topic: String?) {
        getMvpView()?.showLoading()
        val request = ClubCreateRoomBeanRequest()
        // A missing user id falls back to "0" before conversion to Int.
        request.userId = (UserManager.UserFollowManagerInstance.getUserId()?:"0").toInt()
        request.roomType = "public"
        request.topic = topic

        val observer = object : ApiCallback<ClubCreateRoomResponse>() {
            override fun onFinish() {
            }

            override fun onSuccess(model: ClubCreateRoomResponse) {
                onCreateSuccess(model)
            }

            private fun onCreateSuccess(model: ClubCreateRoomResponse) {
                getMvpView()?.hideLoading()
                val room = ClubCreateRoomBean()
                room.topic = topic ?: ""
                room.roomType = request.roomType
                room.userId = request.userId
                room.roomId = model.roomId
                getMvpView()?.onRoomCreated(room)

            }

            override fun onFailure(errCode: Int, message: String?) {
                // A null or empty server message is replaced by a generic localized error string.
                if (message.isNullOrEmpty()) {
                    getMvpView()?.showError(ResourceUtils.getString(R.string.club_tip_unknown_error))
                } else {
                    getMvpView()?.showError(message ?: "")
                }
                getMvpView()?.hideLoading()
            }

            override fun onCancel() {
                getMvpView()?.hideLoading()
            }

        }
        QuasaToApplication.getApplicationComponent()
                .httpClient.createClubRoom(request)
                .compose(AsyncSchedulers.applySchedulers())
                .subscribe(observer)
        // The observer's disposable is registered only after subscribe has started the request.
        addSubscription(observer.getDisposable())
    }
}
