// Stand-in for the RongCloud IM kit's stock ImageMessage bubble.
package io.rong.imkit.widget.provider;

import io.rong.imkit.model.ProviderTag;
import io.rong.message.ImageMessage;

@ProviderTag(messageContent = ImageMessage.class)
public class ImageMessageItemProvider extends TextBubbleProvider<ImageMessage> {
    @Override
    CharSequence text(ImageMessage content) { return "[图片]"; }
}
