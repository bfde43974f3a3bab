/*
 * Loads VIP level data and builds the item list for the VIP level view. After fetching through
 * UserApi, it syncs the current user's cached VIP level, announcing a change through the EventBus.
 * It then rebuilds vipItems in a fixed order: the experience guide, a header, then the privilege
 * grid. An empty privilege list leaves the grid out and hands the view a null list.
 */
package com.lorrenia.voicex.user.level2

import com.lorrenia.framework.network.kit.ApiCallback
import com.lorrenia.framework.utils.CollectionUtils
import com.lorrenia.framework.utils.rx.AsyncSchedulers
import com.lorrenia.framework.utils.rx.EventBus
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.model.UserVipLevelUpdateEvent
import com.lorrenia.quasato.user.network.UserApi
import com.lorrenia.voicex.user.bean.VipLevelDataBean
import com.lorrenia.voicex.user.contract.VipLevelContract
import com.lorrenia.voicex.user.levelitems.VipHeaderAdapter
import com.lorrenia.voicex.user.levelitems.VipIncreaseGuideAdapter
import com.lorrenia.voicex.user.levelitems.VipPrivilegeGridAdapter
import io.reactivex.disposables.Disposable

class VipLevelPresenter : VipLevelContract.VipLevelPresenter() {

    companion object {
        private var cacheKey: String = "cache_key_my_vip_level"
    }

    private val vipItems: MutableList<Any> = ArrayList()

    override fun getViewClass(): Class<*> {
        return VipLevelContract.VipLevelView2::class.java
    }

    override fun loadData() {
        view?.showLoading()
        // The subscription is registered with the presenter in onSubscribe, as in the other level
        // presenter.
        UserApi.getApiService().getVipLevelData()
                .compose(AsyncSchedulers.applySchedulers())
                .subscribe(object : ApiCallback<VipLevelDataBean>() {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        addSubscription(d)
                    }

                    override fun onNext(model: VipLevelDataBean) {
                        if (model != null) {
                            // The update event carries only the new level, and it is posted just
                            // when the level differs from the cached value.
                            if (UserManager.getCurrentUser()?.vipLevel != model.crtLevel) {
                                UserManager.getCurrentUser()?.vipLevel = model.crtLevel
                                EventBus.getDefault().post(UserVipLevelUpdateEvent(model.crtLevel))
                            }

                            vipItems.clear()
                            // The guide item takes today's experience and the experience guide
                            // from the response.
                            vipItems.add(VipIncreaseGuideAdapter.Model(model.todayExp, model.expGuide))
                            vipItems.add(VipHeaderAdapter.VipHeaderModel())
                            val privilegeList = model.privilegeList
                            // Guide and header are already in vipItems here, but this branch
                            // passes null instead of the list.
                            if (CollectionUtils.isEmpty(privilegeList)) {
                                view?.showLevelData(model, null)
                                view?.hideLoading()
                                return
                            }
                            // Reached only when the check above did not treat privilegeList as
                            // empty.
                            vipItems.add(VipPrivilegeGridAdapter.VipPrivilegeGridModel(privilegeList!!))
                            view?.showLevelData(model, vipItems)
                        }
                    }

                    // Both failure paths only hide loading and leave the last shown data in place.
                    override fun onError(code: Int, msg: String?) {
                        view?.hideLoading()
                    }

                    override fun onNetworkError() {
                        view?.hideLoading()
                    }

                    override fun onComplete() {
                        view?.onRequestComplete()
                    }
                })
    }

}
