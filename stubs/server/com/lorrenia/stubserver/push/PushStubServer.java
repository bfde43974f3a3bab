/*
 * Stand-in of the push service that delivers the server's pushes to this device: it hands a payload
 * to the app's push receiver as the push SDK does, a broadcast with the SDK's receive action to the
 * app's package (the receiver declared in the manifest gets it). Logs as "[push-stub] ...".
 */
package com.lorrenia.stubserver.push;

import android.content.Context;
import android.content.Intent;

import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

public final class PushStubServer {

    private PushStubServer() {
    }

    public static void deliver(Context context, String payload) {
        MiPushMessage message = new MiPushMessage();
        message.setContent(payload);
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE)
                .setPackage(context.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE, message);
        System.out.println("[push-stub] deliver " + payload);
        context.sendBroadcast(intent);
    }
}
