package com.lorrenia.quasato.player.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.lorrenia.framework.utils.rx.EventBus

/**
 * Receives the buttons of the player notification (play, pause, close, next, prev, activity) and
 * posts the action on the event bus for the player to follow.
 */
class PlayerNotificationReceiver : BroadcastReceiver() {

    /** One notification button press; action is the last part of the intent action ("play", ...). */
    class PlayerActionEvent(val action: String)

    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action ?: return
        EventBus.getInstance().post(PlayerActionEvent(action.substringAfterLast('.')))
    }
}
