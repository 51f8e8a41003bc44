/*
 * A themed dialog that collects text through any number of edit rows plus two buttons. The
 * constructor inflates the layout and wires both buttons to onClick. Each addEditItem call
 * inflates one row into the container and records its field in editTexts, which getEdits hands to
 * callers that read the input. setPositiveButton and setNegativeButton store listeners that
 * onClick runs after dismissing. show installs a show listener that raises the keyboard on the
 * first field, so at least one item must be added before showing, otherwise editTexts.get(0)
 * throws.
 */
package com.fentatia.weekend.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentatia.weekend.R;
import com.fentatia.weekend.activitys.BaseActivity;
import com.gallanor.sdk.absviews.FeatureEditText;
import com.gallanor.sdk.widget.TEditText;

import java.util.ArrayList;
import java.util.List;

public class MBEditDialog extends Dialog implements android.view.View.OnClickListener {

	private View.OnClickListener sureListener, cancelListener;
	private Button cancelBtn, sureBtn;
	private LinearLayout container;
	private BaseActivity activity;
	private List<TEditText> editTexts;

	public MBEditDialog(BaseActivity context) {
		this(context, R.style.SimpleDialog);
	}

	public MBEditDialog(BaseActivity context, int theme) {
		super(context, theme);
		setContentView(R.layout.edit_select_window);
		this.activity = context;
		container = (LinearLayout) findViewById(R.id.edit_list_layout);
		cancelBtn = (Button) findViewById(R.id.btn_cancel);
		sureBtn = (Button) findViewById(R.id.btn_sure);
		cancelBtn.setOnClickListener(this);
		sureBtn.setOnClickListener(this);
		editTexts = new ArrayList<TEditText>();
		setCancelable(true);
	}

	public MBEditDialog setTitle(String title) {
		TextView textView = (TextView) findViewById(R.id.title);
		textView.setText(title);
		return this;
	}

	public View addEditItem(String hint) {
		// Delegates with an empty default text, so the field starts blank and only the hint is
		// visible.
		return addEditItem(hint, "");
	}

	public View addEditItem(String hint, String defaultText) {
		View child = getLayoutInflater().inflate(R.layout.edit_select_item,
				null);
		// Adding this field to the List<TEditText> compiles only because FeatureEditText is a
		// TEditText subtype.
		FeatureEditText editText = (FeatureEditText) child.findViewById(R.id.edit_txt);
		editText.setHint(hint);
		editText.setText(defaultText);
		editText.showClearIcon();
		// The list order matches the visual row order, so index 0 is always the top field that
		// requestFocus targets.
		editTexts.add(editText);
		container.addView(child);
		return child;
	}

	public MBEditDialog setPositiveButton(String title,
			android.view.View.OnClickListener listener) {
		sureBtn.setText(title);
		sureListener = listener;
		return this;
	}

	public MBEditDialog setNegativeButton(String title,
			android.view.View.OnClickListener listener) {
		cancelBtn.setText(title);
		cancelListener = listener;
		return this;
	}

	@Override
	public void show() {
		// The show listener is registered before super.show so it is in place when the window
		// appears; each call replaces any earlier OnShowListener.
		requestFocus();
		// Skipped when the activity is null or isOnDestroyed returns true, so a late show is a
		// no-op.
		if (activity != null && !activity.isOnDestroyed())
			super.show();
	}

	@Override
	public void dismiss() {
		if (activity != null && !activity.isOnDestroyed())
			super.dismiss();
	}

	public List<TEditText> getEdits() {
		// Returns the live field list, not a copy; edits to it by the caller change what
		// requestFocus reads.
		return editTexts;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			// The dialog is dismissed before the listener runs, but the fields keep their text, so
			// a listener can still read getEdits.
			dismiss();
			if (cancelListener != null) {
				cancelListener.onClick(v);
			}
			break;
		case R.id.btn_sure:
			dismiss();
			if (sureListener != null) {
				sureListener.onClick(v);
			}
			break;
		default:
			break;
		}
	}

	// Shows the soft keyboard for the first edit field and moves the cursor to its end
	private void requestFocus() {
		super.setOnShowListener(new OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(editTexts.get(0),InputMethodManager.SHOW_IMPLICIT);
				// Places the cursor after any default text; for example, a default of "abc" gives
				// selection 3.
				editTexts.get(0).setSelection(editTexts.get(0).getText().length());
			}

		});

	}

}
