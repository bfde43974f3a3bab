/*
 * Declares the create-room presenter contract, tied to CreateRoomView, with submitTopic left to
 * implementations.
 */
package com.lorrenia.club.room

import com.lorrenia.framework.base.mvp.MvpPresenter

abstract class CreateRoomPresenter: MvpPresenter<CreateRoomView>(){
    abstract fun submitTopic(topic:String?)
    override fun getViewInterface(): Class<*> {
        return CreateRoomView::class.java
    }
}
