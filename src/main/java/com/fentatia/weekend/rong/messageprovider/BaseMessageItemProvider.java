/*
 * Generic base for Rong message item providers: it seals the library's bindView and forwards every
 * call to the abstract onBindView that subclasses implement.
 */
package com.fentatia.weekend.rong.messageprovider;

import android.view.View;

import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.MessageContent;

public abstract class BaseMessageItemProvider<T extends MessageContent> extends IContainerItemProvider.MessageProvider<T> {

	@Override
	public final void bindView(View v, int position, T data, UIMessage message) {
		onBindView(v, position, data, message);
	}

	public abstract void onBindView(View v, int position, T data, UIMessage message);
}
