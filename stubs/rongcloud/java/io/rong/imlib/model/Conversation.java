// Stand-in for the RongCloud IM SDK's Conversation (io.rong.imlib.model): only the conversation types.
package io.rong.imlib.model;

public class Conversation {
    public enum ConversationType {
        /**
         * Only three types exist in this stub. RongCloud also defines others, such as DISCUSSION
         * and CHATROOM.
         */
        PRIVATE, GROUP, CUSTOMER_SERVICE
    }
}
