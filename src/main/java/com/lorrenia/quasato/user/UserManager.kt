package com.lorrenia.quasato.user

import android.content.Context
import com.lorrenia.framework.App
import com.lorrenia.framework.network.model.UploadResponse
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.rx.AsyncSchedulers
import com.lorrenia.framework.utils.rx.EventBus
import com.lorrenia.quasato.user.model.FollowEvent
import com.lorrenia.quasato.user.model.FollowResponseBean
import com.lorrenia.quasato.user.model.LoginEvent
import com.lorrenia.quasato.user.model.LoginModel
import com.lorrenia.quasato.user.model.LoginResultModel
import com.lorrenia.quasato.user.model.LogoutEvent
import com.lorrenia.quasato.user.model.UserModel
import com.lorrenia.quasato.user.network.UserHttpClient
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * The logged-in user and the session. The session (user id, user record, sid and token) is kept in
 * UserPrefs: the user id selects the per-user preferences file, which holds the rest. Logging in and
 * out are announced on [loginObservable] / [logoutObservable].
 *
 * Reached three ways in the code, all this one object: `UserManager.x`, `UserManager.shared.x`
 * (also `instance`) and `UserManager.UserFollowManagerInstance.x`.
 */
object UserManager {

    @JvmField
    val shared: UserManager = this

    @JvmField
    val instance: UserManager = this

    @JvmField
    val UserFollowManagerInstance: UserManager = this

    private val loginSubject = PublishSubject.create<LoginEvent>()
    private val logoutSubject = PublishSubject.create<LogoutEvent>()
    private val followSubject = PublishSubject.create<FollowEvent>()

    /** The login call to the server (set by the API layer). */
    @JvmStatic
    var loginRequest: ((LoginModel) -> Observable<LoginResultModel>)? = null

    // ---- state ----

    val context: Context
        get() = App.INSTANCE

    val userId: String?
        @JvmName("userIdValue") get() = UserPrefs.currentUserId?.takeIf { it.isNotEmpty() && UserPrefs.oauthToken.isNotEmpty() }

    fun getUserId(): String? = userId

    fun getCurrentUserId(): String? = userId

    fun currentUserId(): String? = userId

    val currentUserId: String?
        @JvmName("currentUserIdValue") get() = userId

    fun currentUid(): String? = userId

    val isLogin: Boolean
        @JvmName("isLoginValue") get() = userId != null

    fun isLogin(): Boolean = isLogin

    fun isLoggedIn(): Boolean = isLogin

    val isGuest: Boolean
        get() = !isLogin

    val user: UserModel?
        get() = if (isLogin) UserPrefs.userModel else null

    fun getCurrentUser(): UserModel? = user

    fun currentUser(): UserModel? = user

    fun currentUserInfo(): UserModel? = user

    val userConfig: UserModel?
        get() = user

    val gpUserConfig: UserModel?
        get() = user

    val userName: String?
        @JvmName("userNameValue") get() = user?.stageName

    fun getUserName(): String? = userName

    fun isCurrentUser(id: String?): Boolean = id != null && id == userId

    fun isMe(id: String?): Boolean = isCurrentUser(id)

    // ---- login / logout ----

    /** Logs in through the server (off the main thread) and, on success, stores the new session; the result comes on the main thread. */
    fun login(model: LoginModel): Observable<LoginResultModel> {
        val request = loginRequest ?: return Observable.error(IllegalStateException("no login API"))
        return request(model).doOnNext { onLoggedIn(it) }.compose(AsyncSchedulers.applySchedulers())
    }

    /** Stores the session of a successful login and announces it. */
    fun onLoggedIn(result: LoginResultModel) {
        val loggedIn = result.user ?: return
        val id = loggedIn.userID ?: return
        UserPrefs.currentUserId = id
        UserPrefs.oauthToken = result.sid ?: ""
        UserPrefs.oauthSecret = result.token ?: ""
        UserPrefs.imToken = result.imToken ?: ""
        UserPrefs.userModel = loggedIn
        StateManager.getInstance().userId = id
        loginSubject.onNext(LoginEvent(loggedIn))
    }

    /** Ends the session; [logoutAll] is true when the account itself is signed out. */
    fun logout(logoutAll: Boolean) {
        val event = LogoutEvent(user, UserPrefs.oauthToken, UserPrefs.oauthSecret, UserPrefs.accountType, logoutAll)
        UserPrefs.oauthToken = ""
        UserPrefs.oauthSecret = ""
        UserPrefs.imToken = ""
        UserPrefs.currentUserId = null
        StateManager.getInstance().userId = ""
        logoutSubject.onNext(event)
    }

    fun loginObservable(): Observable<LoginEvent> = loginSubject

    fun loginEvents(): Observable<LoginEvent> = loginSubject

    fun observeLogin(): Observable<LoginEvent> = loginSubject

    fun logoutObservable(): Observable<LogoutEvent> = logoutSubject

    fun observeLogout(): Observable<LogoutEvent> = logoutSubject

    private val quotaSubject = PublishSubject.create<Any>()

    /** Changes of the user's quotas (announced by whoever refreshes them). */
    fun observeQuota(): Observable<Any> = quotaSubject

    // ---- profile ----

    /** Replaces the cached record of the logged-in user. */
    fun save(model: UserModel?) {
        if (model != null && isLogin) UserPrefs.userModel = model
    }

    fun saveFullName(name: String) {
        user?.let { it.fullName = name; UserPrefs.userModel = it }
    }

    fun updateUserStageName(name: String) {
        user?.let { it.stageName = name; UserPrefs.userModel = it }
    }

    /** Fetches the logged-in user's record again (after an avatar upload), caches and hands it on. */
    fun avatarUpdates(): Observable<UserModel> {
        val id = userId ?: return Observable.empty()
        return UserHttpClient.api().getUserProfile(id)
            .flatMap { profile -> profile.user?.let { Observable.just(it) } ?: Observable.empty() }
            .doOnNext { save(it) }
    }

    // ---- follow ----

    /** Follows the user; tag names the asking screen in the [FollowEvent] announced on success. */
    fun follow(tag: String?, id: String): Observable<FollowResponseBean> =
        UserHttpClient.api().follow(id).doOnNext {
            val status = it.followStatus ?: 1
            announceFollow(FollowEvent(tag, id, status == 1 || status == 3, status))
        }

    fun unfollow(tag: String?, id: String): Observable<UploadResponse> =
        UserHttpClient.api().unfollow(id).doOnNext { announceFollow(FollowEvent(tag, id, false, 0)) }

    /** The users followed in this session (by the follow and unfollow calls above). */
    private val followedUids = LinkedHashSet<String>()

    fun isFollowing(id: String): Boolean = synchronized(followedUids) { id in followedUids }

    /** The followed user ids as the room gateway takes them (comma-separated), null when there are none. */
    fun getFollowedEncodedUids(): String? =
        synchronized(followedUids) { followedUids.takeIf { it.isNotEmpty() }?.joinToString(",") }

    private fun announceFollow(event: FollowEvent) {
        event.userID?.let { synchronized(followedUids) { if (event.isFollow) followedUids.add(it) else followedUids.remove(it) } }
        followSubject.onNext(event)
        EventBus.getDefault().post(event)
    }

    fun observeFollowEvents(): Observable<FollowEvent> = followSubject
}
