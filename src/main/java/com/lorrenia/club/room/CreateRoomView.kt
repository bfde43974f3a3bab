/*
 * Callbacks a create-room screen supplies: show and hide loading, show an error, and receive the
 * created room.
 */
package com.lorrenia.club.room

import com.lorrenia.club.room.bean.ClubCreateRoomBean
import com.lorrenia.framework.base.mvp.BaseDetailCallback

interface CreateRoomView : BaseDetailCallback {
    fun showLoading()
    fun showError(error:String)
    override fun hideLoading()
    fun onRoomCreated(roomBean:ClubCreateRoomBean)
}
