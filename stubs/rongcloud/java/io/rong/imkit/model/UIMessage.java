// Stand-in for the RongCloud IM kit's UIMessage (io.rong.imkit.model): a message as shown in the conversation list.
package io.rong.imkit.model;

import io.rong.imlib.model.Message;

public class UIMessage {
    private final Message message;

    private UIMessage(Message message) { this.message = message; }

    public static UIMessage obtain(Message message) { return new UIMessage(message); }

    public Message getMessage() { return message; }

    public Message.MessageDirection getMessageDirection() { return message.getMessageDirection(); }
}
