/*
 * Loads one page of rank data, either users or rooms, and flattens it into a single mixed list of
 * adapter models. The second text of params selects the kind, and the refresh and callback
 * arguments are not used. Each branch splits the list into a top three for the header, numbers the
 * rest from rank 4, and appends either a limit footer or a no-more-data row. It also forwards the
 * response's rule link to the optional listener.
 */
package com.lorrenia.voicex.model

import android.os.SystemClock
import com.lorrenia.common.component.NoMoreDataComponent.NoMoreDataItem
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.general.R
import com.lorrenia.quasato.general.model.PagedData
import com.lorrenia.quasato.general.model.PagedDataModel
import com.lorrenia.quasato.ktv.bean.RankRoomBean
import com.lorrenia.quasato.ktv.bean.RankUserBean
import com.lorrenia.voicex.adapter.RankDividerAdapter
import com.lorrenia.voicex.adapter.RankHeaderAdapter
import com.lorrenia.voicex.adapter.RankUserAdapter
import com.lorrenia.voicex.adapter.RoomRankAdapter
import com.lorrenia.voicex.adapter.RoomRankFooterAdapter
import com.lorrenia.voicex.adapter.RoomRankHeaderAdapter
import com.lorrenia.voicex.network.ApiServiceHolder
import com.lorrenia.voicex.parcel.StringTriple
import io.reactivex.Observable

class RankModel(private val params: StringTriple) : PagedDataModel<Any> {

    /**
     * Called on every response, including ones with no data, when it receives null.
     */
    var listener: RuleHrefListener? = null

    override fun loadData(refresh: Boolean, callback: String?, vararg params: Any?): Observable<PagedData<Any>> {
        // Only the exact text "rooms" selects the room rank. Any other value, including null,
        // loads the user rank.
        return when (this.params.secondText) {
            "rooms" -> fetchRoomRank()
            else -> fetchUserRank()
        }
    }

    private fun fetchUserRank(): Observable<PagedData<Any>> {
        return ApiServiceHolder
            .getService()
            .getUserRank(params.thirdText.orEmpty(), params.secondText.orEmpty(), params.firstText == "previous_session")
            .map { response ->
                PagedData<Any>().apply {
                    val items = mutableListOf<Any>()
                    response.data?.let { rankData ->
                        val (top, others) = (rankData.list ?: mutableListOf<RankUserBean>()).run {
                            if (size < 3) {
                                this to mutableListOf<RankUserBean>()
                            } else {
                                subList(0, 3) to subList(3, size)
                            }
                        }
                        val serverTime = rankData.nowTime
                        val nextTime = rankData.endTime
                        val timeZone = rankData.timeZone
                        // server time minus device uptime, in seconds
                        val offset = rankData.nowTime - SystemClock.elapsedRealtime() / 1000
                        items += RankHeaderAdapter.RankHeaderModel(top, serverTime, nextTime, offset, timeZone)
                        items += RankDividerAdapter.DividerModel()
                        // the entries after the top three start at rank 4
                        others.forEachIndexed { i, rank ->
                            items += RankUserAdapter.RankUserModel(i + 4, rank)
                        }
                        // The full list size is compared, top three included. With a limitCount of
                        // 50, a 50-entry list gets the limit footer and a 20-entry list gets the
                        // no-more-data row.
                        if ((rankData.list?.size ?: 0) >= rankData.limitCount) {
                            items += RoomRankFooterAdapter.RoomRankFooterModel(rankData.limitCount)
                        } else {
                            items += NoMoreDataItem(ResourceUtils.getString(R.string.no_more_data))
                        }
                    }
                    // Runs inside map, so the listener is called on whichever thread the
                    // Observable emits on.
                    listener?.onRuleHref(response.data?.ruleHref)
                    // When data is null, the page has an empty item list with no header, divider
                    // or footer.
                    this.items = items
                    this.callback = ""
                }
            }
    }

    private fun fetchRoomRank(): Observable<PagedData<Any>> {
        return ApiServiceHolder
            .getService()
            .getRoomRank(params.thirdText.orEmpty(), params.firstText == "previous_session")
            .map { response ->
                PagedData<Any>().apply {
                    val items = mutableListOf<Any>()
                    response.data?.let { rankData ->
                        val (top, others) = (rankData.list ?: mutableListOf<RankRoomBean>()).run {
                            if (size < 3) {
                                this to mutableListOf<RankRoomBean>()
                            } else {
                                subList(0, 3) to subList(3, size)
                            }
                        }
                        val serverTime = rankData.nowTime
                        val nextTime = rankData.endTime
                        val timeZone = rankData.timeZone
                        // server time minus device uptime, in seconds
                        val offset = rankData.nowTime - SystemClock.elapsedRealtime() / 1000
                        // The room header receives the same server time, end time, offset and time
                        // zone values as the user header.
                        items += RoomRankHeaderAdapter.RoomRankHeaderModel(top, serverTime, nextTime, offset, timeZone)
                        items += RankDividerAdapter.DividerModel()
                        // the entries after the top three start at rank 4
                        others.forEachIndexed { i, rank ->
                            items += RoomRankAdapter.RoomRankModel(i + 4, rank)
                        }
                        // Same footer rule as the user rank, based on the full list size against
                        // limitCount.
                        if ((rankData.list?.size ?: 0) >= rankData.limitCount) {
                            items += RoomRankFooterAdapter.RoomRankFooterModel(rankData.limitCount)
                        } else {
                            items += NoMoreDataItem(ResourceUtils.getString(R.string.no_more_data))
                        }
                    }
                    listener?.onRuleHref(response.data?.ruleHref)
                    this.items = items
                    this.callback = ""
                }
            }
    }

    /**
     * Lets the caller receive the rule link from each response, without needing access to the
     * paged data.
     */
    interface RuleHrefListener {
        fun onRuleHref(ruleHref: String?)
    }
}
