// Stand-in for the RongCloud IM SDK's Message (io.rong.imlib.model).
package io.rong.imlib.model;

/**
 * Lacks the message id, sent time and sent status that the RongCloud SDK's Message carries.
 */
public class Message {
    public enum MessageDirection {
        SEND, RECEIVE
    }

    private String targetId, senderUserId;
    private Conversation.ConversationType conversationType;
    private MessageContent content;
    private MessageDirection messageDirection = MessageDirection.RECEIVE;
    private long receivedTime = System.currentTimeMillis();

    public static Message obtain(String targetId, Conversation.ConversationType conversationType, MessageContent content) {
        Message message = new Message();
        message.targetId = targetId;
        message.conversationType = conversationType;
        message.content = content;
        return message;
    }

    public String getTargetId() { return targetId; }

    public Conversation.ConversationType getConversationType() { return conversationType; }

    public String getSenderUserId() { return senderUserId; }

    public void setSenderUserId(String senderUserId) { this.senderUserId = senderUserId; }

    public MessageContent getContent() { return content; }

    public MessageDirection getMessageDirection() { return messageDirection; }

    public void setMessageDirection(MessageDirection messageDirection) { this.messageDirection = messageDirection; }

    public long getReceivedTime() { return receivedTime; }
}
