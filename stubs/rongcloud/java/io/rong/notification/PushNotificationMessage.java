// Stand-in for the RongCloud IM SDK's PushNotificationMessage (io.rong.notification): a message that arrives as a push.
package io.rong.notification;

import io.rong.imlib.model.MessageContent;

public class PushNotificationMessage {
    private final String senderUserId, targetId, pushContent, pushData;
    private final MessageContent content;

    public PushNotificationMessage(String senderUserId, String targetId, String pushContent, String pushData, MessageContent content) {
        this.senderUserId = senderUserId;
        this.targetId = targetId;
        this.pushContent = pushContent;
        this.pushData = pushData;
        this.content = content;
    }

    public String getSenderUserId() { return senderUserId; }

    public String getTargetId() { return targetId; }

    public String getPushContent() { return pushContent; }

    public String getPushData() { return pushData; }

    public MessageContent getContent() { return content; }
}
