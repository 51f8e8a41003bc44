/*
 * A cancelable two-button confirmation dialog showing one message. The setters return this for
 * chaining and store an optional listener per button. onClick runs the matching listener first and
 * then dismisses, with no check on activity state because dismiss is not overridden.
 */
package com.fentatia.weekend.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fentatia.weekend.R;

public class MBMessageDialog extends Dialog implements View.OnClickListener {

	private Button mCancelBtn;
	private Button mSureBtn;
	private View.OnClickListener cancelListener, sureListener;
	private TextView mMessageText;

	public MBMessageDialog(Context context) {
		this(context,R.style.SimpleDialog);
	}

	public MBMessageDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.message_dialog_view);
		mCancelBtn=(Button)findViewById(R.id.btn_cancel);
		mSureBtn=(Button)findViewById(R.id.btn_sure);
		mMessageText=(TextView)findViewById(R.id.message);
		// Both buttons route to this class's onClick, which dispatches by view id.
		mCancelBtn.setOnClickListener(this);
		mSureBtn.setOnClickListener(this);
		setCancelable(true);
	}

	public MBMessageDialog setMessage(String message) {
		mMessageText.setText(message);
		return this;
	}

	public MBMessageDialog setPositiveButton(String title,
			View.OnClickListener listener) {
		mSureBtn.setText(title);
		sureListener = listener;
		return this;
	}

	public MBMessageDialog setNegativeButton(String title,
			View.OnClickListener listener) {
		mCancelBtn.setText(title);
		cancelListener = listener;
		return this;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			// The listener runs while the dialog is still showing; a null listener still closes
			// the dialog.
			if (cancelListener != null) {
				cancelListener.onClick(v);
			}
			MBMessageDialog.this.dismiss();
			break;
		case R.id.btn_sure:
			if (sureListener != null) {
				sureListener.onClick(v);
			}
			MBMessageDialog.this.dismiss();
			break;
		default:
			break;
		}
	}
}
