package com.lorrenia.quasato.push

import android.content.Context
import com.xiaomi.mipush.sdk.MiPushMessage
import com.xiaomi.mipush.sdk.PushMessageReceiver

/** The push SDK's receiver (in the manifest): each pass-through message goes to NotificationScheduler. */
class MiPushReceiver : PushMessageReceiver() {

    override fun onReceivePassThroughMessage(context: Context, message: MiPushMessage) {
        NotificationScheduler.onMessageReceived(message.content)
    }
}
