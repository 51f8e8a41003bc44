/*
 * Registers a provider for RichContentMessage items through ProviderTag. Its bindView only
 * delegates to the library's RichContentMessageItemProvider, so rendering stays as the library
 * does it.
 */
package com.fentatia.weekend.rong.messageprovider;

import android.view.View;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.RichContentMessageItemProvider;
import io.rong.message.RichContentMessage;

@ProviderTag(messageContent = RichContentMessage.class)
public class MyRichContentMessageItemProvider extends RichContentMessageItemProvider {
	@Override
	public void bindView(View v, int position, RichContentMessage content, UIMessage data) {
		super.bindView(v, position, content, data);
	}
}
