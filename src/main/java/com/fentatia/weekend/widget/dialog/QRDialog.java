/*
 * A cancelable dialog that shows a bitmap supplied by the caller with a caption; both setters
 * return this for chaining. show is inherited unchanged, while dismiss runs only when the dialog
 * is showing and the activity is present and not destroyed.
 */
package com.fentatia.weekend.widget.dialog;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentatia.weekend.R;
import com.fentatia.weekend.activitys.BaseActivity;

public class QRDialog extends Dialog {

	private BaseActivity context;
	private TextView showText;
	private ImageView showImg;
	
	public QRDialog(BaseActivity context) {
		this(context, R.style.SimpleDialog);
	}

	public QRDialog(BaseActivity context, int theme) {
		super(context, theme);
		this.context = context;
		setContentView(R.layout.qr_layout_view);
		showText = (TextView) findViewById(R.id.qr_code_txt);
		showImg = (ImageView) findViewById(R.id.qr_code_img);
		setCancelable(true);
	}

	public QRDialog setText(CharSequence text) {
		// The null check tolerates a layout without a caption view; setImageBitmap has no such
		// check, so qr_code_img must exist.
		if (showText != null) {
			showText.setText(text);
		}
		return this;
	}
	
	public QRDialog setImageBitmap(Bitmap bitmap) {
		// The dialog only displays the bitmap; the caller creates it and passes it in.
		showImg.setImageBitmap(bitmap);
		return this;
	}

	@Override
	public void dismiss() {
		if (isShowing() && context != null && !context.isOnDestroyed())
			super.dismiss();
	}

	

}
