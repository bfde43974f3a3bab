/*
 * Turns a ClubFollowResponseModel into the (items, cursor) pair the presenter reads: a null
 * userList becomes an empty list, and callback becomes the paging cursor.
 */
package com.lorrenia.club.follow

import com.lorrenia.club.bean.ClubFollowResponseModel
import io.reactivex.functions.Function

class ClubFollowResponseMapper : Function<ClubFollowResponseModel, Pair<List<Any>?, String?>> {
    override fun apply(responseModel: ClubFollowResponseModel): Pair<List<Any>?, String?> {
        val list = ArrayList<Any>()
        responseModel.userList?.let {
            list.addAll(it)
        }
        return Pair(list, responseModel.callback)
    }
}
