/*
 * Drives the room screen with three built-in labels merged into whatever labels the server
 * returns. loadData first shows a locally built response holding only the built-ins, flagged true,
 * and then starts the network load. The server response is merged with the built-ins before the
 * cache transform, so cached copies already contain them. Network and other failures only show a
 * toast.
 */
package com.lorrenia.voicex.home

import com.google.gson.reflect.TypeToken
import com.lorrenia.framework.network.kit.ApiCallback
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.rx.AsyncSchedulers
import com.lorrenia.ktvlib.R
import com.lorrenia.quasato.online.bean.BaseResponseBean
import com.lorrenia.voicex.bean.AllRoomResponse
import com.lorrenia.voicex.bean.RoomLabelBean
import com.lorrenia.voicex.contract.RoomContract
import com.lorrenia.voicex.fragment.RoomFragment
import com.lorrenia.voicex.network.HttpClient

class RoomLabelPresenter : RoomContract.Presenter() {

    override fun getFragmentClass(): Class<*> {
        return RoomFragment::class.java
    }

    /**
     * Ids 1 to 3; the last constructor argument is 1 only for the related label.
     */
    private val roomLabels: List<RoomLabelBean> = listOf(RoomLabelBean(1, ResourceUtils.getString(R.string.multi_room_label_related), 1), RoomLabelBean(2, ResourceUtils.getString(R.string.multi_room_label_popular), 0), RoomLabelBean(3, ResourceUtils.getString(R.string.multi_room_label_new), 0))

    override fun loadData(refresh: Boolean) {
        view?.showRooms(defaultRoomResponse(), true)
        loadAllRooms(refresh)
    }

    private fun loadAllRooms(refresh: Boolean) {
        val subscriber = object : ApiCallback<BaseResponseBean<AllRoomResponse>>() {
            override fun onSuccess(model: BaseResponseBean<AllRoomResponse>) {
                model.data?.let {
                    view?.showRooms(it, false)
                }
            }

            override fun onNetworkError() {
                ToastUtils.show(ResourceUtils.getString(R.string.network_error))
            }

            override fun onFailure(code: Int, message: String?) {
                ToastUtils.show(ResourceUtils.getString(R.string.tip_unknown_error))
            }

            override fun onFinish() {}
        }
        HttpClient.api.getAllRoom().map { it.withBuiltInLabels() }.compose(AsyncSchedulers.cacheTransform("cache_key_all_room", object : TypeToken<BaseResponseBean<AllRoomResponse>>() {}.type)).compose(AsyncSchedulers.ioToMain()).subscribeWith(subscriber).let {
            addDisposable(it.disposable)
        }
    }

    /**
     * Mutates this response's data and returns the same object. Built-ins whose id is missing from
     * the server list are inserted at the front one at a time, so they end up in reverse order: if
     * the server sends only id 2, the result is [3, 1, 2].
     */
    private fun BaseResponseBean<AllRoomResponse>.withBuiltInLabels(): BaseResponseBean<AllRoomResponse> {
        val labels = data?.roomLabelList
        if (labels.isNullOrEmpty()) {
            // A null or empty server list is replaced by roomLabels itself rather than by a copy.
            data?.roomLabelList = roomLabels
        } else {
            val newLabels = mutableListOf<RoomLabelBean>()
            newLabels.addAll(labels)
            roomLabels.forEach { builtIn ->
                if (labels.none { it.id == builtIn.id }) {
                    newLabels.add(0, builtIn)
                }
            }
            data?.roomLabelList = newLabels
        }
        return this
    }

    private fun defaultRoomResponse(): AllRoomResponse {
        val response = AllRoomResponse()
        val labels = mutableListOf<RoomLabelBean>()
        // Copied into a fresh mutable list, so the view receives its own list instead of
        // roomLabels.
        labels.addAll(roomLabels)
        response.roomLabelList = labels
        return response
    }

    companion object
}
