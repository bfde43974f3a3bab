// Stand-in for the RongCloud push client: the notification the stand-in server keeps for a
// receiver that is not connected (conversation type, sender, target, push summary and push data).
package io.rong.push.notification;

import io.rong.push.RongPushClient;

public class PushNotificationMessage {
    private final RongPushClient.ConversationType conversationType;
    private final String senderId;
    private final String targetId;
    private final String pushContent;
    private final String pushData;

    public PushNotificationMessage(RongPushClient.ConversationType conversationType, String senderId,
                                   String targetId, String pushContent, String pushData) {
        this.conversationType = conversationType;
        this.senderId = senderId;
        this.targetId = targetId;
        this.pushContent = pushContent;
        this.pushData = pushData;
    }

    public RongPushClient.ConversationType getConversationType() {
        return conversationType;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getPushContent() {
        return pushContent;
    }

    public String getPushData() {
        return pushData;
    }
}
