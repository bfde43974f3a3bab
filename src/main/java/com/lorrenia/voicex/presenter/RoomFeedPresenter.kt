package com.lorrenia.voicex.presenter

import com.google.gson.reflect.TypeToken
import com.lorrenia.framework.base.mvp.MvpPresenter
import com.lorrenia.framework.network.model.RxJSONResult
import com.lorrenia.framework.utils.NetworkUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.rx.AsyncSchedulers
import com.lorrenia.ktvlib.R
import com.lorrenia.voicex.adapter.RoomFeedHeaderItem
import com.lorrenia.voicex.bean.RankEntranceBean
import com.lorrenia.voicex.bean.RelatedFeedEmpty
import com.lorrenia.voicex.bean.RoomFeedResponse
import com.lorrenia.voicex.bean.RoomLabelBean
import com.lorrenia.voicex.network.HttpClient
import io.reactivex.Observable

/**
 * Loads a room label's rows. The related label (type 1, and the page without a label) is cached
 * under "cache_key_related_room_feed" and shows the rank entrance cards first (the top three of
 * the week's rooms, stars and gifters), then the rooms the user administers (or an empty row),
 * then the categories. Any other label shows its rooms, or an empty row.
 */
class RoomFeedPresenter : MvpPresenter<RoomFeedView>() {

    fun load(label: RoomLabelBean?) {
        val related = label == null || label.type == 1
        var feed = HttpClient.api.getRoomFeed(label?.id ?: 1)
        if (related) {
            feed = feed.compose(AsyncSchedulers.cacheTransform("cache_key_related_room_feed",
                object : TypeToken<RxJSONResult<RoomFeedResponse>>() {}.type))
        }
        val rows = feed.map { toRows(it.data ?: RoomFeedResponse(), related) }
        val all = if (related) {
            Observable.combineLatest(rankEntrances(), rows,
                io.reactivex.functions.BiFunction<List<RankEntranceBean>, List<Any>, List<Any>> { cards, items ->
                    listOf<Any>(RoomFeedHeaderItem.HeaderModel(cards)) + items
                })
        } else {
            rows
        }
        addDisposable(all.compose(AsyncSchedulers.ioToMain()).subscribe({ view?.showItems(it) }, {
            view?.showError(ResourceUtils.getString(
                if (NetworkUtils.isNetworkAvailable()) R.string.party_feed_api_error else R.string.party_feed_network_error))
        }))
    }

    private fun toRows(feed: RoomFeedResponse, related: Boolean): List<Any> {
        val items = mutableListOf<Any>()
        if (related) {
            feed.adminRooms.orEmpty().let { rooms ->
                if (rooms.isEmpty()) items.add(RelatedFeedEmpty(ResourceUtils.getString(R.string.voicex_room_feed_no_admin_rooms)))
                items.addAll(rooms)
            }
            items.addAll(feed.categories.orEmpty())
        } else {
            feed.rooms.orEmpty().let { rooms ->
                if (rooms.isEmpty()) items.add(RelatedFeedEmpty(ResourceUtils.getString(R.string.voicex_room_feed_no_rooms)))
                items.addAll(rooms)
            }
        }
        return items
    }

    /** The three rank entrance cards; a ranking that fails to load leaves its card out. */
    private fun rankEntrances(): Observable<List<RankEntranceBean>> {
        val api = HttpClient.api
        val cards = listOf(
            api.getUserRank("week", "stars", false).map { r -> RankEntranceBean("stars", r.data?.list.orEmpty().take(3).map { it.profileImage.orEmpty() }) },
            api.getRoomRank("week", false).map { r -> RankEntranceBean("rooms", r.data?.list.orEmpty().take(3).map { it.coverImageUrl.orEmpty() }) },
            api.getUserRank("week", "gifters", false).map { r -> RankEntranceBean("gifters", r.data?.list.orEmpty().take(3).map { it.profileImage.orEmpty() }) })
        return Observable.concat(cards.map { card -> card.map { listOf(it) }.onErrorReturnItem(emptyList()) })
            .toList().map { it.flatten() }.toObservable()
    }
}
