/*
 * Wraps an Android Dialog. The constructor inflates the layout through DialogViewHolder, sets it
 * as the content with no title and a transparent window background, then calls convert. The size
 * and outside-touch setters return this, so they can be chained before showDialog.
 */
package com.dorvenor.sheep.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;

/**
 * Dialog over one layout without a title; subclasses bind the layout's views in convert, which
 * runs once when the dialog is built.
 */
public abstract class CommonDialog {

    private final Dialog mDialog;
    private final Window mDialogWindow;

    public CommonDialog(Context context, int layoutId) {
        DialogViewHolder holder = new DialogViewHolder(context, layoutId);
        mDialog = new Dialog(context);
        // The title feature must be requested before setContentView, or the dialog throws.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(holder.getConvertView());
        mDialogWindow = mDialog.getWindow();
        mDialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // convert runs from this constructor, so fields declared in a subclass are not yet
        // initialized when it runs.
        convert(holder);
    }

    public abstract void convert(DialogViewHolder holder);

    public CommonDialog setWidthAndHeight(int width, int height) {
        WindowManager.LayoutParams lp = mDialogWindow.getAttributes();
        lp.width = width;
        lp.height = height;
        mDialogWindow.setAttributes(lp);
        return this;
    }

    public CommonDialog setCanceledOnTouchOutside(boolean cancel) {
        mDialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * The isShowing checks make repeated calls to show or dismiss do nothing.
     */
    public void showDialog() {
        if (!mDialog.isShowing()) mDialog.show();
    }

    public void dismiss() {
        if (mDialog.isShowing()) mDialog.dismiss();
    }
}
