// Stand-in for the RongCloud IM SDK's RongIMClient (io.rong.imlib): an in-memory client. The connected user's id is
// the token it connected with; deliver(Message) plays the server handing a message to this client.
package io.rong.imlib;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.notification.PushNotificationMessage;

public class RongIMClient {
    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public interface OnReceivePushMessageListener {
        boolean onReceivePushMessage(PushNotificationMessage message);
    }

    public abstract static class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onTokenIncorrect();
    }

    private static OnReceiveMessageListener receiveMessageListener;
    private static OnReceivePushMessageListener receivePushMessageListener;
    private static final List<Runnable> observers = new ArrayList<>();
    private final Map<String, List<Message>> history = new LinkedHashMap<>();
    private final String currentUserId;

    RongIMClient(String currentUserId) { this.currentUserId = currentUserId; }

    public static RongIMClient connect(String token, ConnectCallback callback) {
        // Connects at once and calls back on the calling thread, using the token as the user id.
        // RongCloud calls back only after the server answers, with the user id the server assigns.
        if (token == null || token.isEmpty()) {
            callback.onTokenIncorrect();
            return null;
        }
        RongIMClient client = new RongIMClient(token);
        callback.onSuccess(token);
        return client;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) { receiveMessageListener = listener; }

    public static void setOnReceivePushMessageListener(OnReceivePushMessageListener listener) { receivePushMessageListener = listener; }

    public String getCurrentUserId() { return currentUserId; }

    public List<Message> getHistoryMessages(Conversation.ConversationType type, String targetId) {
        List<Message> messages = history.get(type + "/" + targetId);
        return messages == null ? new ArrayList<Message>() : messages;
    }

    /** Stores a message in its conversation and tells the open conversation screens. */
    public void save(Message message) {
        String key = message.getConversationType() + "/" + message.getTargetId();
        if (!history.containsKey(key)) history.put(key, new ArrayList<Message>());
        history.get(key).add(message);
        notifyObservers();
    }

    /** An incoming message: stored, then handed to the receive listener (a push when none is set). */
    public void deliver(Message message) {
        message.setMessageDirection(Message.MessageDirection.RECEIVE);
        save(message);
        if (receiveMessageListener != null) {
            // left is always 0 in this stub. In RongCloud it counts the messages still to come in
            // the same batch.
            receiveMessageListener.onReceived(message, 0);
        } else if (receivePushMessageListener != null) {
            receivePushMessageListener.onReceivePushMessage(new PushNotificationMessage(message.getSenderUserId(), message.getTargetId(),
                    null, null, message.getContent()));
        }
    }

    public static void addObserver(Runnable observer) { observers.add(observer); }

    public static void removeObserver(Runnable observer) { observers.remove(observer); }

    /** Tells the open conversation screens to redraw. */
    public static void notifyObservers() {
        for (Runnable observer : new ArrayList<>(observers)) observer.run();
    }
}
