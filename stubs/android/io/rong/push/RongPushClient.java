// Stand-in for the RongCloud push client: only the conversation types of a push notification.
package io.rong.push;

public class RongPushClient {

    public enum ConversationType {
        PRIVATE,
        GROUP
    }
}
