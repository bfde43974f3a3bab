/*
 * Feeds the greeting view from two sources: a refresh reuses whatever GreetingManager has cached,
 * while a non-refresh load asks the server. The last response received is kept in greeting, and
 * its callback value decides whether the next request fetches a new greeting or asks the server to
 * refresh the previous one.
 */
package com.lorrenia.voicex.home

import com.lorrenia.framework.network.kit.ApiCallback
import com.lorrenia.framework.utils.rx.AsyncSchedulers
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.ApiClient
import com.lorrenia.voicex.bean.GreetingItemResponse
import com.lorrenia.voicex.contract.GreetingContract
import com.lorrenia.voicex.greeting.GreetingManager

class GreetingPresenter : GreetingContract.GreetingPresenter() {

    private var greeting: GreetingItemResponse? = null

    override fun loadData(refresh: Boolean) {
        // A refresh never touches the network; if the manager has nothing cached, the view is not
        // updated.
        if (refresh) {
            GreetingManager.greeting?.let {
                greeting = it
                view?.onGreetingsLoaded(it, refresh)
            }
            return
        }
        val greetingListener = object : ApiCallback<GreetingItemResponse?>() {
            override fun onFailure(code: Int, message: String?) {

            }

            override fun onFinish() {

            }

            override fun onSuccess(model: GreetingItemResponse?) {
                model?.let {
                    greeting = it
                    view?.onGreetingsLoaded(it, refresh)
                }
            }

            override fun onNetworkError() {
            }
        }
        // A missing or empty callback, as on the first load, selects the plain request.
        if (greeting?.callback.isNullOrEmpty()) {
            httpClient.api().newUserGreeting.compose(AsyncSchedulers.ioToMain()).subscribe(greetingListener)
        } else {
            httpClient.api().refreshNewUserGreeting(greeting?.callback).compose(AsyncSchedulers.ioToMain()).subscribe(greetingListener)
        }
    }

    private val httpClient: ApiClient by lazy { QuasaToApplication.getApplicationComponent().apiClient() }
}
