// Stand-in for the RongCloud service that the IM client talks to: it lives in this process, issues
// tokens for user ids (as the app's server does through the service's API), keeps which client is
// connected for which user, each user's conversations with their unread counts, and the push
// notifications (summary and data) of messages for users that are not connected.
package io.rong.imlib;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.push.RongPushClient;
import io.rong.push.notification.PushNotificationMessage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class RongCloudServer {
    private static final RongCloudServer INSTANCE = new RongCloudServer();

    public static RongCloudServer getInstance() {
        return INSTANCE;
    }

    private final Map<String, String> userByToken = new HashMap<>();
    private final Map<String, RongIMClient> clientByUser = new HashMap<>();
    private final Map<String, LinkedHashMap<String, Conversation>> conversationsByUser = new HashMap<>();
    private final Map<String, List<PushNotificationMessage>> pushesByUser = new HashMap<>();
    private final Map<String, List<Message>> receivedByUser = new HashMap<>();
    private int nextMessageId = 1;

    /** A new token for the user; every token issued stays valid. */
    public synchronized String getToken(String userId) {
        String token = UUID.randomUUID().toString();
        userByToken.put(token, userId);
        return token;
    }

    synchronized String login(RongIMClient client, String token) {
        String userId = token == null ? null : userByToken.get(token);
        if (userId == null) return null;
        RongIMClient previous = clientByUser.put(userId, client);
        if (previous != null && previous != client) previous.kick();
        return userId;
    }

    synchronized void logout(RongIMClient client) {
        clientByUser.values().remove(client);
    }

    synchronized void send(String from, Message message, String pushContent, String pushData) {
        message.setSenderUserId(from);
        message.setMessageId(nextMessageId++);
        message.setSentTime(System.currentTimeMillis());
        Conversation.ConversationType type = message.getConversationType();
        String target = message.getTargetId();
        record(from, type, target, message, false);
        if (type != Conversation.ConversationType.PRIVATE) return;
        record(target, type, from, message, true);
        List<Message> received = receivedByUser.get(target);
        if (received == null) receivedByUser.put(target, received = new ArrayList<>());
        received.add(message);
        RongIMClient receiver = clientByUser.get(target);
        if (receiver != null) {
            receiver.receive(message);
        } else {
            List<PushNotificationMessage> pushes = pushesByUser.get(target);
            if (pushes == null) pushesByUser.put(target, pushes = new ArrayList<>());
            pushes.add(new PushNotificationMessage(RongPushClient.ConversationType.PRIVATE, from, target, pushContent, pushData));
        }
    }

    private void record(String owner, Conversation.ConversationType type, String target, Message message, boolean unread) {
        LinkedHashMap<String, Conversation> map = conversationsByUser.get(owner);
        if (map == null) conversationsByUser.put(owner, map = new LinkedHashMap<>());
        String key = type.getName() + target;
        Conversation conversation = map.remove(key);
        if (conversation == null) conversation = new Conversation(type, target);
        conversation.setLatestMessage(message);
        if (unread) conversation.setUnreadMessageCount(conversation.getUnreadMessageCount() + 1);
        map.put(key, conversation);
    }

    synchronized List<Conversation> conversations(String userId) {
        List<Conversation> list = new ArrayList<>();
        LinkedHashMap<String, Conversation> map = userId == null ? null : conversationsByUser.get(userId);
        if (map != null) list.addAll(map.values());
        java.util.Collections.reverse(list);
        return list;
    }

    synchronized Conversation conversation(String userId, Conversation.ConversationType type, String targetId) {
        LinkedHashMap<String, Conversation> map = userId == null ? null : conversationsByUser.get(userId);
        return map == null || type == null ? null : map.get(type.getName() + targetId);
    }

    /** Messages sent to the user, in the order they arrived. */
    public synchronized List<Message> messagesFor(String userId) {
        List<Message> list = receivedByUser.get(userId);
        return list == null ? new ArrayList<Message>() : new ArrayList<>(list);
    }

    /** Push notifications kept for the user while no client of theirs was connected. */
    public synchronized List<PushNotificationMessage> pushesFor(String userId) {
        List<PushNotificationMessage> list = pushesByUser.get(userId);
        return list == null ? new ArrayList<PushNotificationMessage>() : new ArrayList<>(list);
    }
}
