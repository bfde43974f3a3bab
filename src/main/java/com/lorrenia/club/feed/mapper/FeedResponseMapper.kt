/*
 * Rx function that turns a feed response into a Pair of display items and the response's callback
 * string. Announcements come first as one AnnouncementModel, followed by every room.
 */
package com.lorrenia.club.feed.mapper

import com.lorrenia.club.bean.ClubFeedResponseModel
import com.lorrenia.club.feed.binder.AnnouncementBinder
import io.reactivex.functions.Function

class FeedResponseMapper : Function<Any, Any> {

    @Throws(Exception::class)
    override fun apply(value: Any): Any {
        return toFeedList(value as ClubFeedResponseModel)
    }

    fun toFeedList(responseModel: ClubFeedResponseModel): Pair<List<Any>, String?> {
        val newList = mutableListOf<Any>()
        // Null announcements add no row, but an empty list still adds a model with zero items.
        // With 2 announcements and 3 rooms, the list holds 4 items: the model, then the 3 rooms.
        responseModel.announcementItems?.let {
            val announcementModel = AnnouncementBinder.AnnouncementModel()
            announcementModel.items.addAll(it)
            newList.add(announcementModel)
        }
        responseModel.feedRoomList?.let {
            newList.addAll(it)
        }
        return Pair(newList, responseModel.callback)
    }
}
