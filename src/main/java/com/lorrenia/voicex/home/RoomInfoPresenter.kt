/*
 * Loads the details of one room from the server and passes them to the view. It takes the room id
 * and an optional RoomExtraBean from the launching intent. Both values are read lazily, so the
 * intent is parsed on first use rather than at construction, and loadRoomInfo uses getRoomId for
 * its request. API and network failures each show a toast and an error state with a reload label.
 */
package com.lorrenia.voicex.home

import com.lorrenia.framework.network.kit.ApiCallback
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.rx.RxUtils
import com.lorrenia.ktvlib.R
import com.lorrenia.quasato.ktv.bean.RoomExtraBean
import com.lorrenia.quasato.ktv.network.HttpClient
import com.lorrenia.voicex.RoomInfoListActivity
import com.lorrenia.voicex.contract.RoomInfoContract

class RoomInfoPresenter : RoomInfoContract.Presenter() {

    /**
     * Uses the id of the room in the extra bean when present. Otherwise it falls back to the
     * "roomId" string extra, which defaults to 0. The intent is read once, on first use.
     */
    private val roomIdLazy = lazy {
        getIntent()
            .getParcelableExtra<RoomExtraBean>("ktv_room_extra_bean")
            ?.room?.id
            ?: getIntent().getStringExtra("roomId")?.toLongOrNull()
            ?: 0L
    }

    /**
     * Null when the intent carries no bean under this key, which makes hasRoomExtra false.
     */
    private val extraLazy = lazy {
        getIntent().getParcelableExtra<RoomExtraBean>("ktv_room_extra_bean")
    }

    override fun getViewClass() = RoomInfoListActivity::class.java

    override fun loadRoomInfo(refresh: Boolean) {
        getView()?.showLoading()
        // Only the error and success callbacks reach the view; onFinish just logs.
        val callback = object : ApiCallback<RoomExtraBean>() {
            override fun onFinish() {
                LogUtils.d("RoomInfoPresenter", "onFinish")
            }

            override fun onApiError(id: Int, msg: String?) {
                ToastUtils.show(ResourceUtils.getString(R.string.tip_unknown_error))
                getView()?.showError(
                    ResourceUtils.getString(R.string.party_feed_api_error),
                    ResourceUtils.getString(R.string.party_feed_reload)
                )
            }

            override fun onNetError() {
                ToastUtils.show(ResourceUtils.getString(R.string.network_error))
                getView()?.showError(
                    ResourceUtils.getString(R.string.party_feed_network_error),
                    ResourceUtils.getString(R.string.party_feed_reload)
                )
            }

            override fun onSuccess(model: RoomExtraBean) {
                getView()?.showRoomInfo(model)
            }

        }
        // When neither extra supplies an id, the request goes out for room id 0.
        HttpClient.api.getKtvRoom(getRoomId()).compose(RxUtils.applySchedulers()).subscribe(callback)
        addDisposable(callback.getDisposable())
    }

    override fun hasRoomExtra() = getRoomExtra() != null

    fun getRoomId() = roomIdLazy.value

    fun getRoomExtra() = extraLazy.value

}
