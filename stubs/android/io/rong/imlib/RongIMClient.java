// Stand-in for the RongCloud IM client (vendor SDK, not served by a public registry). Own code,
// written from the app's calls: connect with a token, the connection status and its listener,
// send a message (delivered through RongCloudServer to the receiver's listener in this process),
// conversations and unread counts. getInstance() is the app's client; another client made with
// the public constructor stands for another device in the same process.
package io.rong.imlib;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import java.util.List;

public class RongIMClient {

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            CONNECTED,
            CONNECTING,
            DISCONNECTED,
            KICKED_OFFLINE_BY_OTHER_CLIENT,
            TOKEN_INCORRECT
        }

        void onChanged(ConnectionStatus status);
    }

    public interface OnReceiveMessageListener {
        /** @param left messages still to come in this batch (always 0: delivery is one by one) */
        boolean onReceived(Message message, int left);
    }

    public enum ErrorCode {
        NOT_CONNECTED,
        TOKEN_INCORRECT,
        INVALID_MESSAGE
    }

    public abstract static class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    public interface SendMessageCallback {
        void onSuccess(Message message);

        void onError(Message message, ErrorCode errorCode);
    }

    private static final RongIMClient INSTANCE = new RongIMClient();

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    private ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    private ConnectionStatusListener statusListener;
    private OnReceiveMessageListener receiveListener;
    private String userId;

    public void connect(String token, ConnectCallback callback) {
        setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTING);
        String id = RongCloudServer.getInstance().login(this, token);
        if (id == null) {
            userId = null;
            setStatus(ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT);
            if (callback != null) callback.onError(ErrorCode.TOKEN_INCORRECT);
            return;
        }
        userId = id;
        setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
        if (callback != null) callback.onSuccess(id);
    }

    public void disconnect() {
        RongCloudServer.getInstance().logout(this);
        userId = null;
        setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    /** Called by the server when the same user connects from another client. */
    void kick() {
        userId = null;
        setStatus(ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
    }

    private void setStatus(ConnectionStatusListener.ConnectionStatus newStatus) {
        status = newStatus;
        ConnectionStatusListener listener = statusListener;
        if (listener != null) listener.onChanged(newStatus);
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    public String getCurrentUserId() {
        return userId;
    }

    public void setConnectionStatusListener(ConnectionStatusListener listener) {
        statusListener = listener;
    }

    public void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    void receive(Message message) {
        OnReceiveMessageListener listener = receiveListener;
        if (listener != null) listener.onReceived(message, 0);
    }

    public void sendMessage(Message message, String pushContent, String pushData, SendMessageCallback callback) {
        if (message == null || message.getContent() == null || message.getTargetId() == null) {
            if (callback != null) callback.onError(message, ErrorCode.INVALID_MESSAGE);
            return;
        }
        String from = userId;
        if (status != ConnectionStatusListener.ConnectionStatus.CONNECTED || from == null) {
            if (callback != null) callback.onError(message, ErrorCode.NOT_CONNECTED);
            return;
        }
        RongCloudServer.getInstance().send(from, message, pushContent, pushData);
        if (callback != null) callback.onSuccess(message);
    }

    /** The connected user's conversations, latest first (empty when not connected). */
    public List<Conversation> getConversationList() {
        return RongCloudServer.getInstance().conversations(userId);
    }

    public int getUnreadCount(Conversation.ConversationType type, String targetId) {
        Conversation conversation = RongCloudServer.getInstance().conversation(userId, type, targetId);
        return conversation == null ? 0 : conversation.getUnreadMessageCount();
    }

    public int getTotalUnreadCount() {
        int total = 0;
        for (Conversation c : getConversationList()) total += c.getUnreadMessageCount();
        return total;
    }

    public boolean clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
        Conversation conversation = RongCloudServer.getInstance().conversation(userId, type, targetId);
        if (conversation == null) return false;
        conversation.setUnreadMessageCount(0);
        return true;
    }
}
