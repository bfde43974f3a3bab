/*
 * Loads the current user's profile for the me tab and pushes it to the view. The request passes
 * through a cache transform keyed per user and is then observed on the main thread, and its
 * disposable is handed to addDisposable.
 */
package com.lorrenia.voicex.home

import com.lorrenia.framework.network.kit.ApiCallback
import com.lorrenia.framework.utils.rx.AsyncSchedulers
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.ApiClient
import com.lorrenia.quasato.general.bean.UserProfileBean
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.voicex.contract.ProfileContract
import com.lorrenia.voicex.fragment.MeTabFragment

class ProfilePresenter : ProfileContract.Presenter() {

    override fun getFragmentClass(): Class<*> {
        return MeTabFragment::class.java
    }

    /**
     * Combined with the current user id, for example me_tab_info_42, so each user's cached profile
     * stays separate.
     */
    private val cacheKeyBase = "me_tab_info"

    override fun loadProfile() {
        val subscriber = object : ApiCallback<UserProfileBean?>() {
            override fun onSuccess(model: UserProfileBean?) {
                // Each part is applied on its own: the user is saved if present, titles are bound
                // when xList is present, and the whole bean is bound for any non-null model.
                model?.user?.let {
                    UserManager.save(it)
                }
                model?.xList?.let {
                    view?.bindProfileTitles(it)
                }
                model?.let {
                    view?.bindUserProfile(it)
                }
            }

            override fun onNetworkError() {
            }

            override fun onFailure(code: Int, message: String?) {
            }

            override fun onFinish() {}
        }
        httpClient.api().meTabFollowData
                .compose(AsyncSchedulers.cacheTransform("${cacheKeyBase}_${UserManager.currentUserId}", UserProfileBean::class.java))
                .compose(AsyncSchedulers.ioToMain()).subscribeWith(subscriber)?.let {
                    addDisposable(it.disposable)
                }
    }

    private val httpClient: ApiClient by lazy { QuasaToApplication.getApplicationComponent().apiClient() }
}
