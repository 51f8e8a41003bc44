// Stand-in for the RongCloud IM kit's stock TextMessage bubble.
package io.rong.imkit.widget.provider;

import io.rong.imkit.model.ProviderTag;
import io.rong.message.TextMessage;

@ProviderTag(messageContent = TextMessage.class)
public class TextMessageItemProvider extends TextBubbleProvider<TextMessage> {
    @Override
    CharSequence text(TextMessage content) { return content.getContent(); }
}
