/*
 * Fetches the bubble and highlight lists on an io thread and files each entry by its id in a
 * concurrent map, so lookups can run on any thread while a load is still writing. The load methods
 * only fill the maps, and a lookup made before its load has delivered returns null. The two lists
 * are independent, each with its own request, map and lookup.
 */
package com.lorrenia.live.module.effect

import com.google.gson.annotations.SerializedName
import com.lorrenia.framework.App
import com.lorrenia.framework.network.NetworkFactory
import com.lorrenia.quasato.online.bean.BaseResponseBean
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import retrofit2.http.GET
import java.util.concurrent.ConcurrentHashMap

/**
 * The chat bubbles and name highlights users can wear in rooms, loaded from the live API and
 * looked up by the ids a user's extras carry.
 */
class BubbleEffectManager private constructor() {
    class Bubble {
        @SerializedName("id") var id: String? = null
        @SerializedName("img") var img: String? = null
        @SerializedName("color") var color: String? = null
    }

    class NameHighlight {
        @SerializedName("id") var id: String? = null
        @SerializedName("color") var color: String? = null
        @SerializedName("highlight_color") var highlightColor: String? = null
    }

    internal interface Api {
        @GET("live/bubbles")
        fun bubbles(): Observable<BaseResponseBean<List<Bubble>>>

        @GET("live/effects")
        fun effects(): Observable<BaseResponseBean<List<NameHighlight>>>
    }

    /**
     * Keyed by Bubble.id. An entry whose id is null is never stored, and a later entry with the
     * same id replaces the earlier one.
     */
    private val bubbles = ConcurrentHashMap<String, Bubble>()
    private val highlights = ConcurrentHashMap<String, NameHighlight>()

    private fun api(): Api = NetworkFactory.ServiceFactory(App.INSTANCE).create(Api::class.java)

    /**
     * Adds to the map rather than replacing it; a failed request leaves the map as it was.
     */
    fun loadBubbles() {
        api().bubbles().subscribeOn(Schedulers.io()).subscribe({ r ->
            r.data?.forEach { b -> b.id?.let { bubbles[it] = b } }
        }, {})
    }

    fun loadEffects() {
        api().effects().subscribeOn(Schedulers.io()).subscribe({ r ->
            r.data?.forEach { h -> h.id?.let { highlights[it] = h } }
        }, {})
    }

    fun getBubble(id: String?): Bubble? = id?.let { bubbles[it] }

    fun getNameHighlight(id: String?): NameHighlight? = id?.let { highlights[it] }

    companion object {
        private val INSTANCE = BubbleEffectManager()

        @JvmStatic
        fun getInstance(): BubbleEffectManager = INSTANCE
    }
}
