/*
 * Subclasses the stock voice item provider and, through ProviderTag, claims VoiceMessage content,
 * so voice messages are drawn by this class; bindView only forwards its four arguments to the
 * stock implementation.
 */
package com.fentatia.weekend.rong.messageprovider;

import android.content.Context;
import android.view.View;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.VoiceMessageItemProvider;
import io.rong.message.VoiceMessage;

/**
 * Uses the stock voice rendering unchanged, registered under this class.
 */
@ProviderTag(messageContent = VoiceMessage.class)
public class MyVoiceMessageItemProvider extends VoiceMessageItemProvider {

    public MyVoiceMessageItemProvider(Context context) {
        super(context);
    }

    @Override
    public void bindView(View v, int position, VoiceMessage content, UIMessage data) {
        super.bindView(v, position, content, data);
    }
}
