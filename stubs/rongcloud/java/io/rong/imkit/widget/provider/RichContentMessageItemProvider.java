// Stand-in for the RongCloud IM kit's stock RichContentMessage bubble.
package io.rong.imkit.widget.provider;

import io.rong.imkit.model.ProviderTag;
import io.rong.message.RichContentMessage;

@ProviderTag(messageContent = RichContentMessage.class)
public class RichContentMessageItemProvider extends TextBubbleProvider<RichContentMessage> {
    @Override
    CharSequence text(RichContentMessage content) { return content.getTitle() + "\n" + content.getContent(); }
}
