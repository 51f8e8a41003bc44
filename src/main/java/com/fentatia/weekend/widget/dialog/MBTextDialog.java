/*
 * A non-cancelable progress or status dialog that picks a small or medium layout at construction
 * from TYPE and shows a line of text. setDiaCancelable toggles back-key and outside-touch
 * cancelling together. show is skipped once the activity reports destroyed, and dismiss is also
 * skipped when the dialog is not showing.
 */
package com.fentatia.weekend.widget.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.fentatia.weekend.R;
import com.fentatia.weekend.activitys.BaseActivity;

public class MBTextDialog extends Dialog {

	private BaseActivity context;
	private TextView showText;
	/**
	 * Overwritten by every constructor, since all of them route through the three-argument one.
	 */
	private TYPE diaType = TYPE.MIDDLE_R;
	
	
	public static enum TYPE{
		SMALL_R,MIDDLE_R
	}
	
	public MBTextDialog(BaseActivity context, int theme , TYPE type) {
		super(context, theme);
		this.context = context;
		this.diaType = type;
		
		// A null type throws NullPointerException here, as any Java switch on an enum does.
		switch (diaType) {
		
		case SMALL_R:
			setContentView(R.layout.progress_small_dialog_view);
			break;
			
		case MIDDLE_R:
		default:
			setContentView(R.layout.progress_middle_dialog_view);
			break;
		}
		
		// Both layouts should supply simple_dialog_show_text; setText tolerates its absence.
		showText = (TextView) findViewById(R.id.simple_dialog_show_text);
		setCancelable(false);
	}

	public MBTextDialog(BaseActivity context) {
		this(context, R.style.SimpleDialog , TYPE.MIDDLE_R);
	}
	public MBTextDialog(BaseActivity context, TYPE type) {
		this(context, R.style.SimpleDialog , type);
	}
	
	public MBTextDialog(BaseActivity context, int theme) {
		this(context, theme, TYPE.MIDDLE_R);
	}

	public void setDiaCancelable(boolean cancelabel) {
		setCancelable(cancelabel);
		setCanceledOnTouchOutside(cancelabel);
	}

	public MBTextDialog setText(CharSequence text) {
		if (showText != null) {
			showText.setText(text);
		}
		return this;
	}
	
	public void setProgressBarVisible(boolean visible){
		// Unlike setText there is no null check, so the chosen layout must contain
		// simple_dialog_progress_bar.
		findViewById(R.id.simple_dialog_progress_bar).setVisibility(visible?View.VISIBLE:View.GONE);
	}

	@Override
	public void show() {
		if (context != null && !context.isOnDestroyed())
			super.show();
	}

	@Override
	public void dismiss() {
		if (isShowing() && context != null && !context.isOnDestroyed())
			super.dismiss();
	}

	

}
