/*
 * Loads the paged list of users online in a room for the MVP view and opens the room's family
 * privilege. loadData builds the page URL, and each response passes through filterUsers (dropping
 * repeats across pages and blocked users) and parseExtraInfo. The callback then moves pageNumber,
 * appends to onlineUsers and hands the whole list to the view. seenUids and blockedUids are read
 * while filtering and changed by setBlockedUids and release; all three methods are @Synchronized.
 * openFamilyPrivilege is guarded by isLoading and posts a FamilyPrivilegeOpenedEvent on success.
 * release disposes all requests and clears every collection.
 */
package com.lorrenia.quasato.online.userlist

import android.text.TextUtils
import com.lorrenia.framework.network.kit.ApiCallback
import com.lorrenia.framework.utils.HighlightUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.rx.RxBus
import com.lorrenia.framework.utils.rx.RxUtils
import com.lorrenia.quasato.ktv.network.HttpClient
import com.lorrenia.quasato.onlinelib.R
import com.lorrenia.quasato.online.bean.BaseResponseBean
import com.lorrenia.quasato.online.bean.KtvOpenFamilyPrivilegeRequest
import com.lorrenia.quasato.online.bean.KtvOpenFamilyPrivilegeResponse
import com.lorrenia.quasato.online.bean.OnlineUserListResponse
import com.lorrenia.quasato.online.contract.BaseOnlineUserListPresenter
import com.lorrenia.quasato.online.event.FamilyPrivilegeOpenedEvent
import com.lorrenia.quasato.online.smgateway.bean.UserInfo
import com.lorrenia.quasato.online.smgateway.manager.UserInfoManager
import com.lorrenia.quasato.online.util.PrivilegeUtils
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.UserPrefs
import java.util.ArrayList
import java.util.Locale

class OnlineUserListPresenter(@JvmField val baseUrl: String?,
                              @JvmField val roomId: String,
                              @JvmField val roomType: String) : BaseOnlineUserListPresenter() {

    /**
     * The token and uid are read once, when the presenter is built.
     */
    private val userToken = HighlightUtils.encode(UserPrefs.gatewayToken)
    private val uid = UserPrefs.currentUserId
    /**
     * Next page to fetch, taken from the server's nextPage, which is -1 once no pages remain.
     */
    private var pageNumber = 1
    private var onlineUsers = mutableListOf<UserInfo>()
    /**
     * Every uid accepted so far, kept across pages and refreshes, so a refresh only yields users
     * not already listed.
     */
    private val seenUids = mutableSetOf<Long>()
    private val blockedUids = mutableSetOf<Long>()
    private var isLoading = false

    override fun loadData(refresh: Boolean) {
        // a refresh requests the first page without resetting the stored page
        val page = if (refresh) 1 else pageNumber

        // The full loading state shows only over an empty list, so a refresh keeps the shown users
        // on screen.
        if (refresh && onlineUsers.isEmpty()) {
            getMvpView()?.showLoading()
        }

        // Locale.ENGLISH keeps the %d page number in ASCII digits on any device locale. For
        // roomType ktv, roomId 42 and page 3 the path is baseUrl/v1/ktv/room/42 with userToken,
        // uid and page=3 as query parameters.
        val pageUrl = String.format(Locale.ENGLISH, "$baseUrl/v1/%1\$s/room/%2\$s?userToken=%3\$s&uid=%4\$s&page=%5\$d", roomType, roomId, userToken, uid, page)
        // Filtering runs before parsing, so parseExtraInfo only works on users that are kept.
        val d = HttpClient.api.getOnlineUserList(pageUrl).map {
            filterUsers(it)
        }.map {
            parseExtraInfo(it)
        }.compose(RxUtils.applySchedulers()).compose(RxUtils.applySchedulers()).subscribeWith(object : ApiCallback<BaseResponseBean<OnlineUserListResponse>>() {

            override fun onNetError() {
                // The load-more indicator is only finished for page requests, not refreshes.
                if (!refresh) {
                    getMvpView()?.finishLoadMore()
                }
                // The error state replaces the list only when nothing is listed, so a failed later
                // page leaves the shown users.
                if (onlineUsers.isNullOrEmpty()) {
                    getMvpView()?.showError(ResourceUtils.getString(R.string.party_feed_network_error))
                }
            }

            override fun onApiError(code: Int, message: String?) {
                if (!refresh) {
                    getMvpView()?.finishLoadMore()
                }
                if (onlineUsers.isNullOrEmpty()) {
                    getMvpView()?.showError(ResourceUtils.getString(R.string.party_feed_api_error))
                }
            }

            override fun onFinish() {
                getMvpView()?.hideLoading()
            }

            override fun onSuccess(model: BaseResponseBean<OnlineUserListResponse>) {
                if (!refresh) {
                    getMvpView()?.finishLoadMore()
                }

                val items = model.data?.items ?: emptyList()
                val totalCount = model.data?.totalCount ?: 0
                val nobleCount = model.data?.nobleCount ?: 0
                val nextPage = model.data?.nextPage ?: -1
                // The server marks the last page with nextPage -1 or no data at all.
                val hasMoreData = nextPage != -1

                // A page can come back empty after every user was filtered out. If the server has
                // more and this is not a refresh over a listed set, the next page is fetched
                // automatically, repeating until a page has users or the end is reached.
                if (items.isNullOrEmpty()) {
                    if (!hasMoreData) {
                        if (onlineUsers.isNullOrEmpty()) {
                            getMvpView()?.showEmpty()
                        }
                    } else if (!refresh || onlineUsers.isEmpty()) {
                        pageNumber = nextPage
                        loadData(false)
                    }
                } else {
                    // Example: with pages 1 and 2 listed and pageNumber 3, a refresh returning
                    // nextPage 2 leaves pageNumber at 3.
                    if (!refresh || onlineUsers.isEmpty()) {
                        pageNumber = nextPage
                    }
                    onlineUsers.addAll(items)
                    // The last argument tells the view whether more pages remain; it is false once
                    // pageNumber is -1.
                    getMvpView()?.showUsers(onlineUsers, totalCount, nobleCount, pageNumber != -1)
                }
            }
        })
        addDisposable(d.getDisposable())
    }

    // drops users that were already listed or are blocked
    @Synchronized
    private fun filterUsers(response: BaseResponseBean<OnlineUserListResponse>): BaseResponseBean<OnlineUserListResponse> {
        val users = ArrayList<UserInfo>()
        response.data?.items?.forEach {
            if (!seenUids.contains(it.uid) && !blockedUids.contains(it.uid)) {
                seenUids.add(it.uid)
                users.add(it)
            }
        }
        // The filtered list replaces the items in place, and the same response object moves on
        // down the chain.
        response.data?.items = users
        return response
    }

    private fun parseExtraInfo(response: BaseResponseBean<OnlineUserListResponse>): BaseResponseBean<OnlineUserListResponse> {
        response.data?.items?.forEach { userInfo ->
            try {
                userInfo.convertCommonData()
                // Falls back to a profile image built from the uid.
                if (TextUtils.isEmpty(userInfo.profile_image)) {
                    userInfo.profile_image = UserInfo.getUserProfileByUID(userInfo.uid)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return response
    }

    @Synchronized
    override fun setBlockedUids(hashSet: Set<Long>?) {
        // The new set replaces the old one, and null clears it. Users already listed are not
        // removed; only later pages are filtered.
        blockedUids.clear()
        hashSet?.forEach { blockedUid ->
            blockedUids.add(blockedUid)
        }
    }

    override fun openFamilyPrivilege() {
        // Repeated taps are ignored until onFinish clears the flag.
        if (isLoading) {
            return
        }
        isLoading = true

        val familyPrivilegeRequest = KtvOpenFamilyPrivilegeRequest().apply {
            this.roomId = this@OnlineUserListPresenter.roomId
        }
        val d = HttpClient.api.openFamilyRoomPrivilege(familyPrivilegeRequest).compose(RxUtils.applySchedulers()).subscribeWith(object : ApiCallback<BaseResponseBean<KtvOpenFamilyPrivilegeResponse>>() {
            override fun onSuccess(model: BaseResponseBean<KtvOpenFamilyPrivilegeResponse>) {
                // A response with isSuccess false shows a toast with the server's message, or a
                // fallback string.
                if (model.isSuccess) {
                    getMvpView()?.onFamilyPrivilegeOpened()
                    // The view is told before propInfo is checked, so onFamilyPrivilegeOpened
                    // fires even when no event is posted. The event also needs the current user's
                    // id to parse as a Long.
                    model.data?.let {
                        if (it.propInfo == null) {
                            return
                        }

                        val currentUserInfo = UserManager.UserFollowManagerInstance.getCurrentUser()
                        val userId = currentUserInfo?.userID?.toLongOrNull() ?: return
                        val userInfo = UserInfoManager.getInstance().getUserInfo(userId, currentUserInfo.stageName)

                        val privilegeInfo = PrivilegeUtils.buildGiftPlayModel(it.propInfo, userInfo, userInfo)
                        RxBus.getInstance().post(FamilyPrivilegeOpenedEvent(privilegeInfo, userInfo, model.data?.family))
                    }
                } else {
                    ToastUtils.show(model.errorMsg ?: ResourceUtils.getString(R.string.ktv_family_privilege_open_failed))
                }
            }

            override fun onNetError() {
                getMvpView()?.showError(ResourceUtils.getString(R.string.party_feed_network_error))
            }

            override fun onApiError(code: Int, message: String?) {
                getMvpView()?.showError(ResourceUtils.getString(R.string.ktv_family_privilege_open_failed))
            }

            override fun onFinish() {
                isLoading = false
            }
        })
        addDisposable(d.getDisposable())
    }

    @Synchronized
    override fun release() {
        // Requests are disposed first so a pending page cannot refill the lists after they are
        // cleared.
        disposeAll()
        seenUids.clear()
        blockedUids.clear()
        onlineUsers.clear()
    }

    companion object {

    }
}
