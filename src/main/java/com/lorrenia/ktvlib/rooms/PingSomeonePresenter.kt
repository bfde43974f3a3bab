/*
 * Loads the mutual followers of a room and sends invitations to it, then passes each outcome to
 * the view. Both requests go through KtvHttpClient and AsyncSchedulers.applySchedulers. Success
 * and failure reach the view only through its callbacks, while onFinish only writes a log line.
 * The presenter holds no state apart from roomId and the view.
 */
package com.lorrenia.ktvlib.rooms

import com.lorrenia.framework.network.kit.ApiCallback
import com.lorrenia.framework.network.model.UploadResponse
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.rx.AsyncSchedulers
import com.lorrenia.ktvlib.contract.PingSomeoneContract
import com.lorrenia.quasato.ktv.bean.FollowersBean
import com.lorrenia.quasato.ktv.network.KtvHttpClient
import com.lorrenia.quasato.online.bean.InviteToRoomBean

/**
 * Lists the mutual followers for the room roomId and sends room invites built with that id.
 */
class PingSomeonePresenter constructor(private var roomId : Long, private var view: PingSomeoneContract.View) : PingSomeoneContract.Presenter() {

    private val serviceLazy by lazy {
        KtvHttpClient
    }
    companion object {
        /**
         * A fixed log tag shared by all instances; it can be read from outside, but only this
         * class can change it.
         */
        var tag = "PingSomeoneDialogPresenter"
            private set
    }
    /**
     * Returns this class itself as the presenter class.
     */
    override fun getPresenterClass(): Class<*>? {
        return PingSomeonePresenter::class.java
    }

    override fun getView(): PingSomeoneContract.View {
        return view
    }

    private fun getService() : KtvHttpClient {
        return serviceLazy
    }

    override fun loadMutualFollowers() {
        // On success the FollowersBean goes to the view unchanged. An API error calls onLoadFailed
        // and a network error calls onLoadError, so the view can tell the two apart.
        getService().api()
                .getMutualFollowers(roomId)
                .compose(AsyncSchedulers.applySchedulers())
                .subscribe(object : ApiCallback<FollowersBean>() {
                    override fun onSuccess(model: FollowersBean) {
                        getView().onFollowersLoaded(model)
                    }

                    override fun onFinish() {
                        LogUtils.i(tag, "onFinish")
                    }

                    override fun onApiError(code: Int, message: String) {
                        LogUtils.i(tag, "onApiError $code, $message")
                        getView().onLoadFailed()
                    }

                    override fun onNetError() {
                        LogUtils.i(tag, "onNetError")
                        getView().onLoadError()
                    }
                })
    }

    /**
     * users is sent as given, together with roomId, in one InviteToRoomBean. Its format is
     * up to the caller.
     */
    override fun inviteToRoom(users : String) {
        // Both kinds of failure end in onInviteFailed, so the view gets no way to tell an API
        // error from a network error.
        getService().api()
                .inviteToInRoom(InviteToRoomBean(roomId,users))
                .compose(AsyncSchedulers.applySchedulers())
                .subscribe(object : ApiCallback<UploadResponse>() {
                    override fun onSuccess(model : UploadResponse) {
                        getView().onInviteSuccess()
                    }

                    override fun onFinish() {
                        LogUtils.i(tag, "onFinish")
                    }

                    override fun onApiError(code: Int, message: String) {
                        LogUtils.i(tag, "onApiError $code, $message")
                        getView().onInviteFailed()
                    }

                    override fun onNetError() {
                        LogUtils.i(tag, "onNetError")
                        getView().onInviteFailed()
                    }
                })
    }
}
