/*
 * Declares the MVP contract for the follow-friends screen: a view with nothing beyond
 * BaseDetailCallback, and an abstract presenter that fetches a user's first page of friends,
 * fetches further pages by URL and turns a page into adapter models.
 */
package com.lorrenia.voicex.follow

import com.lorrenia.framework.base.mvp.BaseDetailCallback
import com.lorrenia.framework.base.mvp.MvpPresenter
import com.lorrenia.quasato.user.adapter.FollowFriendAdapter.FollowFriendModel
import com.lorrenia.quasato.user.model.FollowListModel
import io.reactivex.Observable
import java.util.ArrayList

class FollowFriendsContract {

    interface FollowFriendsView : BaseDetailCallback {
    }

    abstract class FollowFriendsPresenter() : MvpPresenter<FollowFriendsView>() {
        abstract fun fetchFriends(userID: String): Observable<FollowListModel>

        abstract fun toUserList(model: FollowListModel): ArrayList<FollowFriendModel>

        abstract fun fetchMoreFriends(url: String): Observable<FollowListModel>
    }
}
