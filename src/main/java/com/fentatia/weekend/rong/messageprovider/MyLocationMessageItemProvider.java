/*
 * Registers a provider for LocationMessage items through ProviderTag. Its bindView only delegates
 * to the library's LocationMessageItemProvider, so rendering stays as the library does it.
 */
package com.fentatia.weekend.rong.messageprovider;

import android.view.View;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.LocationMessageItemProvider;
import io.rong.message.LocationMessage;

@ProviderTag(messageContent = LocationMessage.class)
public class MyLocationMessageItemProvider extends LocationMessageItemProvider {

	@Override
	public void bindView(View v, int position, LocationMessage content, UIMessage data) {
		super.bindView(v, position, content, data);
	}
}
