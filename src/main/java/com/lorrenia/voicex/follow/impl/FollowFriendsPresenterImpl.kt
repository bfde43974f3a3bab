/*
 * Implements the follow-friends presenter. The first page of friends comes from HttpClient through
 * a cache keyed by user ID, and later pages are fetched from a given URL without caching.
 * toUserList() turns a fetched page into adapter models for display.
 */
package com.lorrenia.voicex.follow.impl

import com.google.gson.reflect.TypeToken
import com.lorrenia.framework.utils.rx.AsyncSchedulers
import com.lorrenia.quasato.user.adapter.FollowFriendAdapter.FollowFriendModel
import com.lorrenia.quasato.user.model.FollowListModel
import com.lorrenia.quasato.user.network.HttpClient
import com.lorrenia.voicex.follow.FollowFriendsContract.FollowFriendsPresenter
import com.lorrenia.voicex.follow.FollowFriendsContract.FollowFriendsView
import io.reactivex.Observable
import java.util.ArrayList

class FollowFriendsPresenterImpl : FollowFriendsPresenter() {

    /**
     * Cache keys are this prefix plus the user ID, so user "u1" is cached under follow_friends_u1
     * and each user's first page is stored apart.
     */
    private val keyPrefix = "follow_friends_"

    override fun getViewClass(): Class<*> {
        return FollowFriendsView::class.java
    }

    override fun toUserList(model: FollowListModel): ArrayList<FollowFriendModel> {
        return arrayListOf<FollowFriendModel>().apply {
            // A null userList leaves the returned list empty instead of failing; otherwise each
            // user becomes one FollowFriendModel, in the same order, copied field by field.
            model.userList?.map { item: FollowListModel.FollowUserModel ->
                FollowFriendModel().apply {
                    userId = item.userID
                    nickname = item.stageName
                    avatarUrl = item.avatar
                    isFollowing = item.isFollow
                    verifiedInfo = item.verifiedInfoModel
                    vipLevel = item.vipLevel
                    userLevel = item.userLevel
                    isNoble = item.isNoble
                    isNobleVisible = item.isNobleVisiable
                    nobleUser = item.nobleUserModel
                    nameColor = item.userNameColorModel
                    pendantInfo = item.portraitPendantInfo
                    family = item.family
                    room = item.room
                }
            }?.also {
                addAll(it)
            }
        }
    }

    override fun fetchFriends(userID: String): Observable<FollowListModel> {
        // The cache transformer is composed first and the network schedulers second; only this
        // first-page request goes through the cache.
        return HttpClient.API.getFriends().compose(AsyncSchedulers.applyCache("$keyPrefix$userID", object : TypeToken<FollowListModel>() {}.type))
                .compose(AsyncSchedulers.applyNetworkSchedulers())
    }

    override fun fetchMoreFriends(url: String): Observable<FollowListModel> {
        return HttpClient.API.getMoreFriends(url).compose(AsyncSchedulers.applyNetworkSchedulers())
    }
}
