/*
 * Registers a provider for ImageMessage items through ProviderTag. Its bindView only delegates to
 * the library's ImageMessageItemProvider, so rendering stays as the library does it.
 */
package com.fentatia.weekend.rong.messageprovider;

import android.view.View;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.ImageMessageItemProvider;
import io.rong.message.ImageMessage;

@ProviderTag(messageContent = ImageMessage.class)
public class MyImageMessageItemProvider extends ImageMessageItemProvider {

    @Override
    public void bindView(View v, int position, ImageMessage content, UIMessage data) {
        super.bindView(v, position, content, data);
    }
}
