/*
 * Performs client-side logout when a LogoutEvent arrives. It sends the server logout request, then
 * stops playback, clears cached user, album, playlist, chat and connection data, announces the
 * logout on both event buses, finishes every activity on the stack and launches the post-logout
 * screen. As a Consumer it can be subscribed directly to a LogoutEvent stream, as refreshPlayback
 * does. The server call is handed to Preferences.execute and not awaited here, so the local
 * cleanup runs regardless of its outcome.
 */
package com.lorrenia.quasato.common

import com.lorrenia.framework.App
import com.lorrenia.framework.utils.DeviceUtils
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.store.KeyValueStore
import com.lorrenia.framework.utils.ext.Preferences
import com.lorrenia.framework.utils.rx.AsyncSchedulers
import com.lorrenia.framework.utils.rx.EventBus
import com.lorrenia.framework.utils.rx.RxBus
import com.lorrenia.live.module.LiveUserManager
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.chatinterfacelib.ChatManager
import com.lorrenia.quasato.connect.manager.ThirdPartyConnectManager
import com.lorrenia.quasato.event.LoggedOutEvent
import com.lorrenia.quasato.general.album.base.AlbumDataManager
import com.lorrenia.quasato.player.PlayerController
import com.lorrenia.quasato.playlist.db.PlaylistDbHelper
import com.lorrenia.quasato.user.model.DeviceRequest
import com.lorrenia.quasato.user.model.LogoutEvent
import com.lorrenia.quasato.util.AppNavigator
import io.reactivex.functions.Consumer

object LogoutHandler : Consumer<LogoutEvent> {
    override fun accept(t: LogoutEvent) {
        handleLogout(t)
    }

    fun handleLogout(event: LogoutEvent) {
        // Positional destructuring takes the first, second, third and fifth components of the
        // event; the fourth is ignored.
        val (user, sid, token, _, isPass) = event

        // user may be null, in which case both the device request and the logout call carry a null
        // user id.
        val deviceRequest = DeviceRequest(user?.userID, DeviceUtils.getDeviceId(), isPass)
        val applicationComponent = QuasaToApplication.getApplicationComponent()
        Preferences.execute(applicationComponent.getApiClient().getService().logout(sid, token, user?.userID, deviceRequest)
            .observeOn(AsyncSchedulers.main()))
        PlayerController.get().stop()
        LiveUserManager.clear()
        // With no user the posted key is "meprofile:null", since Kotlin renders a null in a string
        // template as "null".
        EventBus.getInstance().post("meprofile" + ":" + user?.userID)
        ThirdPartyConnectManager.getInstance().clear()
        SMAppDataUtils.get().clearUserData()
        SMAppDataUtils.get().setMediaBean(null)
        AlbumDataManager.getInstance().clear()
        PlaylistDbHelper.getInstance().clear()
        KeyValueStore.getInstance().remove(QuasaToApplication.getContext(), "anonymousId")
        ChatManager.logout()
        RxBus.getInstance().post(LoggedOutEvent())
        // Stops playback again if it is still playing after the cleanup steps above.
        if (PlayerController.get().isPlaying()) {
            PlayerController.get().stop()
        }
        val activityRefs = StateManager.getInstance().activityStack
        // ref.get() may return null, and those entries are skipped.
        for (ref in activityRefs) {
            val activity = ref.get()
            activity?.finish()
        }
        // Runs after the stack is finished, using the application instance as the context.
        AppNavigator.launchAfterLogout(App.INSTANCE)
    }

}
