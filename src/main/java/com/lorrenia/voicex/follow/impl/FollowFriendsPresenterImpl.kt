package com.lorrenia.voicex.follow.impl

import com.google.gson.reflect.TypeToken
import com.lorrenia.framework.utils.rx.AsyncSchedulers
import com.lorrenia.quasato.profile.contract.FollowListContract
import com.lorrenia.quasato.user.adapter.FollowFriendAdapter.FollowFriendModel
import com.lorrenia.quasato.user.model.FollowListModel
import com.lorrenia.quasato.user.network.HttpClient
import com.lorrenia.voicex.follow.FollowFriendsContract.FollowFriendsPresenter
import io.reactivex.q
import java.util.ArrayList

class FollowFriendsPresenterImpl : FollowFriendsPresenter() {

    /**
     * Joined with the user id so each user's list is cached under its own key, e.g. user "42"
     * gives "follow_friends_42".
     */
    private val keyPrefix = "follow_friends_"

    override fun getViewClass(): Class<*> {
        return FollowListContract.FollowListView::class.java
    }

    override fun toUserList(model: FollowListModel): ArrayList<FollowFriendModel> {
        return arrayListOf<FollowFriendModel>().apply {
            // A null userList yields an empty list rather than null.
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

    override fun fetchFriends(userID: String): q<FollowListModel> {
        // The user id only scopes the cache key; the request takes no argument. The TypeToken
        // carries the full generic type for reading the cached value back.
        return HttpClient.API.getFriends().a(AsyncSchedulers.applyCache("$keyPrefix$userID", object : TypeToken<FollowListModel>() {}.type))
                .a(AsyncSchedulers.applyNetworkSchedulers())
    }

    override fun fetchMoreFriends(url: String): q<FollowListModel> {
        // Later pages are fetched by url and skip the cache.
        return HttpClient.API.getMoreFriends(url).a(AsyncSchedulers.applyNetworkSchedulers())
    }
}
