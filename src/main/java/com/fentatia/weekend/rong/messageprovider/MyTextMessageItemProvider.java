/*
 * Lets the library's text provider render TextMessage items, then recolours the text by send
 * direction and centres short messages.
 */
package com.fentatia.weekend.rong.messageprovider;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.TextMessageItemProvider;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

@ProviderTag(messageContent = TextMessage.class)
public class MyTextMessageItemProvider extends TextMessageItemProvider {

	@Override
	public void bindView(View v, int position, TextMessage content, UIMessage data) {
		super.bindView(v, position, content, data);
		// Relies on the superclass layout holding a TextView with id android.R.id.text1.
		TextView textView = (TextView) v.findViewById(android.R.id.text1);
		if (data.getMessageDirection() == Message.MessageDirection.SEND) {
			textView.setTextColor(Color.WHITE);
		} else {
			textView.setTextColor(Color.rgb(53, 53, 53));
		}
		// Text under 6 characters is centred; for example "hello" (5) is centred, while "hello!"
		// (6) is left-aligned and vertically centred.
		if (textView.getText().length() < 6) {
			textView.setGravity(Gravity.CENTER);
		} else {
			textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		}
	}

}
