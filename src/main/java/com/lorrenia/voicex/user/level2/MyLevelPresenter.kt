/*
 * Loads the user's level page data and turns it into a flat list of items for the level view.
 * loadData shows loading, fetches level data from UserApi on the async schedulers, and registers
 * the subscription with the presenter. On a response it syncs the current user's cached level,
 * broadcasts level and experience events, then rebuilds taskItems as title/list pairs. The view
 * receives the model together with that list, and taskItems persists between loads.
 */
package com.lorrenia.voicex.user.level2

import com.lorrenia.common.event.ExpUpdateEvent
import com.lorrenia.framework.network.kit.ApiCallback
import com.lorrenia.framework.utils.CollectionUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.rx.AsyncSchedulers
import com.lorrenia.framework.utils.rx.EventBus
import com.lorrenia.quasato.user.R
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.model.UserLevelUpdateEvent
import com.lorrenia.quasato.user.network.UserApi
import com.lorrenia.voicex.user.bean.LevelDataBean
import com.lorrenia.voicex.user.bean.TaskListBean
import com.lorrenia.voicex.user.bean.TaskRewardItemData
import com.lorrenia.voicex.user.bean.TaskRewardListBean
import com.lorrenia.voicex.user.bean.TaskTitleBean
import com.lorrenia.voicex.user.contract.LevelContract
import io.reactivex.disposables.Disposable

class MyLevelPresenter : LevelContract.LevelPresenter() {

    companion object {
        private var cacheKey: String = "cache_key_my_level"
    }

    // 任务
    private val taskItems: MutableList<Any> = ArrayList()

    override fun getViewClass(): Class<*> {
        return LevelContract.LevelView::class.java
    }

    /**
     * Each call starts a new request; results arrive through the anonymous ApiCallback below.
     */
    override fun loadData() {
        view?.showLoading()
        UserApi.getApiService().getLevelData()
                .compose(AsyncSchedulers.applySchedulers())
                .subscribe(object : ApiCallback<LevelDataBean>() {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        // Registers the disposable with the presenter so the request is tracked
                        // with its other subscriptions.
                        addSubscription(d)
                    }

                    override fun onNext(model: LevelDataBean) {
                        if (model != null) {
                            val myCurLevel = model.crtLevel
                            // Only a changed level is written back to the current user and
                            // announced, so repeated loads at the same level post no
                            // UserLevelUpdateEvent.
                            if (UserManager.getCurrentUser()?.userLevel != myCurLevel) {
                                UserManager.getCurrentUser()?.userLevel = model.crtLevel
                                EventBus.getDefault().post(UserLevelUpdateEvent(UserManager.getCurrentUser()?.userLevel, UserManager.getCurrentUser()?.userID))
                            }

                            val completeAllTask = model.isCompleteAllTask
                            // Posted on every non-null response, whether or not the level changed.
                            EventBus.getDefault().post(ExpUpdateEvent(completeAllTask))

                            // With both lists empty, the view gets a null list only if nothing was
                            // built before; otherwise it returns early and the previously shown
                            // items stay as they are.
                            if (CollectionUtils.isEmpty(model.taskList) && CollectionUtils.isEmpty(model.rewardList)) {
                                if (taskItems.isEmpty()) {
                                    view?.showLevelData(model, null)
                                    view?.hideLoading()
                                }
                                return
                            }

                            // Cleared before rebuilding so a reload never duplicates sections.
                            taskItems.clear()
                            // Task section: a title with a daily subtitle, then one TaskListBean
                            // wrapping the whole task list.
                            model.taskList?.let {
                                val title = ResourceUtils.getString(R.string.voicex_level_how_to_level_up)
                                val subTitle = ResourceUtils.getString(R.string.voicex_level_tasks_everyday)
                                taskItems.add(TaskTitleBean(title, subTitle))
                                taskItems.add(TaskListBean(it))
                            }
                            // Reward section: a title, then one TaskRewardListBean whose list is
                            // the server rewards plus a trailing placeholder, e.g. 3 rewards from
                            // the server give 4 entries.
                            model.rewardList?.let {
                                val title = ResourceUtils.getString(R.string.voicex_level_reward)
                                taskItems.add(TaskTitleBean(title))

                                // toMutableList makes a new list, so appending the placeholder
                                // does not change model.rewardList.
                                val list = it.toMutableList()
                                // 固定添加的一个未知奖励
                                val unknown = TaskRewardItemData()
                                unknown.rewardName = ResourceUtils.getString(R.string.voicex_level_unknown_reward)
                                unknown.rewardDescription = ResourceUtils.getString(R.string.voicex_level_coming_soon)
                                unknown.rewardIcon = ResourceUtils.getDrawableUri(R.drawable.ic_level_reward_unknow)
                                unknown.rewardType = 100
                                list.add(unknown)

                                taskItems.add(TaskRewardListBean(list))
                            }
                            view?.showLevelData(model, taskItems)
                        }
                    }

                    // Failures only hide loading; the view keeps whatever it showed before.
                    override fun onError(code: Int, msg: String?) {
                        view?.hideLoading()
                    }

                    override fun onNetworkError() {
                        view?.hideLoading()
                    }

                    // Tells the view the request finished, separately from the loading indicator.
                    override fun onComplete() {
                        view?.onRequestComplete()
                    }
                })
    }
}
