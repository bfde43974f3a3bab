/*
 * Keeps a single process-wide greeting response in memory and fetches it from the new-user
 * greeting endpoint. loadGreeting subscribes a GreetingCallback that runs the request on IO and
 * delivers the result on the main thread. Only a response with items replaces the cached value and
 * notifies the listener; failures and network errors leave the cache untouched. GreetingPresenter
 * reads the cached value back through greeting.
 */
package com.lorrenia.voicex.greeting

import com.lorrenia.framework.cache.AppSettings
import com.lorrenia.framework.network.kit.ApiCallback
import com.lorrenia.framework.utils.rx.AsyncSchedulers
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.ApiClient
import com.lorrenia.voicex.bean.GreetingItemResponse

object GreetingManager {

	private var cachedGreeting: GreetingItemResponse? = null

	val greeting: GreetingItemResponse?
		get() = cachedGreeting

	fun setGreeting(response: GreetingItemResponse?) {
		cachedGreeting = response
	}

	interface GreetingListener {
		fun onLoaded()
	}

	fun loadGreeting(listener: GreetingListener?) {
		httpClient.api().getNewUserGreeting().compose(AsyncSchedulers.ioToMain()).subscribe(GreetingCallback(listener))
	}


	private val httpClient: ApiClient by lazy { QuasaToApplication.getApplicationComponent().apiClient() }

	private class GreetingCallback(private val listener: GreetingListener?) : ApiCallback<GreetingItemResponse?>() {

		override fun onNetworkError() {
		}

		override fun onFinish() {
		}

		override fun onSuccess(model: GreetingItemResponse?) {
			handleGreeting(model)
		}

		private fun handleGreeting(model: GreetingItemResponse?) {
			model?.let {
				// Cleared for any non-null response, even one with no items, so an empty greeting
				// still marks the user as no longer new.
				AppSettings.isNewUserForGreeting = false
				if (it.items.isNullOrEmpty()) {
					return
				}
				setGreeting(it)
				listener?.onLoaded()
			}
		}

		override fun onFailure(code: Int, message: String?) {
		}
	}
}
