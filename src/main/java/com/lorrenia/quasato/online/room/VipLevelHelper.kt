/*
 * Fetches a pending VIP level-up message and shows it once per message id. fetchVipMessages sets
 * isRequesting, which blocks further fetches until VipLevelSubscriber.onFinish clears it. On
 * success the message id is checked against a JSON list of shown ids in UserPrefs. A new id
 * updates the current user's level, posts a UserVipLevelUpdateEvent, shows the dialog and records
 * the id. Every message with datas, new or already shown, is then sent back through
 * deleteVipUpgradeMessage with its callBack value.
 */
package com.lorrenia.quasato.online.room

import com.google.gson.reflect.TypeToken
import com.lorrenia.framework.network.kit.ApiCallback
import com.lorrenia.framework.network.model.UploadResponse
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.Gsons
import com.lorrenia.framework.utils.rx.RxBus
import com.lorrenia.quasato.online.network.ApiRepository
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.UserPrefs
import com.lorrenia.quasato.user.model.UserVipLevelUpdateEvent
import com.lorrenia.voicex.user.bean.VipLevelIncreaseBean
import com.lorrenia.voicex.user.dialog.VipLevelIncreaseDialog
import java.util.ArrayList

object VipLevelHelper {

    /**
     * True while a fetch is in flight; cleared only through setRequesting.
     */
    private var isRequesting = false

    /**
     * Last dialog shown, kept so the next fetch can close it.
     */
    private var vipDialog: VipLevelIncreaseDialog? = null

    fun setRequesting(requesting: Boolean) {
        isRequesting = requesting
    }

    fun fetchVipMessages() {
        if (isRequesting) {
            return
        }

        // The previous dialog is closed before the new request, not when its result arrives.
        vipDialog?.dismiss()
        isRequesting = true
        ApiRepository.shared.getVipUpgradeMessage(VipLevelSubscriber())
    }

    /**
     * Nothing is shown when there is no top activity or the data is null, and vipDialog then keeps
     * its old value.
     */
    private fun showVipDialog(data: VipLevelIncreaseBean?) {
        val topActivity = StateManager.getInstance().topActivity ?: return
        val dialog = VipLevelIncreaseDialog(topActivity, data ?: return)
        vipDialog = dialog
        dialog.show()
    }

    /**
     * The outcome of this acknowledgement is ignored in every callback.
     */
    private fun requestCallback(callBack: String) {
        ApiRepository.shared.deleteVipUpgradeMessage(callBack,
                object : ApiCallback<UploadResponse>() {
                    override fun onSuccess(t: UploadResponse?) {

                    }

                    override fun onNetError() {

                    }

                    override fun onApiError(code: Int, message: String?) {

                    }

                    override fun onFinish() {

                    }
                })
    }

    private class VipLevelSubscriber : ApiCallback<VipLevelIncreaseBean>() {

        /**
         * Gives Gson the element type of the list, which generic erasure would otherwise lose.
         */
        class IntegerListTypeToken : TypeToken<ArrayList<Int>>()

        override fun onSuccess(result: VipLevelIncreaseBean?) {
            onVipLevelIncrease(result)
        }

        override fun onNetError() {

        }

        override fun onApiError(code: Int, message: String?) {

        }

        /**
         * The guard is released here rather than in onSuccess, so errors also unblock
         * fetchVipMessages whenever onFinish is invoked.
         */
        override fun onFinish() {
            VipLevelHelper.setRequesting(false)
        }

        fun onVipLevelIncrease(requestedData: VipLevelIncreaseBean?) {
            // Responses without datas are dropped without being acknowledged.
            requestedData?.datas ?: return

            // ids of level-up messages that were already shown
            val msgCaches = Gsons.defaultGson().fromJson<ArrayList<Int>>(UserPrefs.showVipLevelMsgCache, IntegerListTypeToken().type) ?: ArrayList()

            if (!msgCaches.contains(requestedData.msgId)) {
                UserManager.UserFollowManagerInstance.getCurrentUser()?.let {
                    it.vipLevel = requestedData.crtLevel
                }
                RxBus.getInstance().post(UserVipLevelUpdateEvent(requestedData.crtLevel))
                showVipDialog(requestedData)
                msgCaches.add(requestedData.msgId)
                UserPrefs.showVipLevelMsgCache = Gsons.defaultGson().toJson(msgCaches)
            }

            // A null callBack is sent as an empty string.
            requestCallback(requestedData.callBack ?: "")
        }
    }
}
