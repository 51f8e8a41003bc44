// Stand-in for the RongCloud IM kit's stock VoiceMessage bubble (no playback in the stand-in).
package io.rong.imkit.widget.provider;

import android.content.Context;

import io.rong.imkit.model.ProviderTag;
import io.rong.message.VoiceMessage;

@ProviderTag(messageContent = VoiceMessage.class)
public class VoiceMessageItemProvider extends TextBubbleProvider<VoiceMessage> {
    /**
     * The context is unused, and no bubble plays audio on a tap. RongCloud's voice bubble plays
     * the recording.
     */
    public VoiceMessageItemProvider(Context context) {
    }

    @Override
    CharSequence text(VoiceMessage content) { return "[语音]"; }
}
