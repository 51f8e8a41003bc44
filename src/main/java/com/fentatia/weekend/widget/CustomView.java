/*
 * Bare View subclass whose one constructor only passes the context to View.
 */
package com.fentatia.weekend.widget;

import android.content.Context;
import android.view.View;

public class CustomView extends View {
	public CustomView(Context context) {
		super(context);
	}

}
