// Stand-in for the RongCloud IM kit's stock LocationMessage bubble.
package io.rong.imkit.widget.provider;

import io.rong.imkit.model.ProviderTag;
import io.rong.message.LocationMessage;

@ProviderTag(messageContent = LocationMessage.class)
public class LocationMessageItemProvider extends TextBubbleProvider<LocationMessage> {
    @Override
    CharSequence text(LocationMessage content) { return "[位置] " + content.getPoi(); }
}
