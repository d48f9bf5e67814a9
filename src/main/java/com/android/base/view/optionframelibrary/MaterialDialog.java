/*
 * Chainable wrapper over AlertDialog.Builder. The setters configure the builder, and show creates
 * the dialog and applies the outside-touch flag, which this class keeps itself instead of the
 * builder. Button callbacks get the dialog's matching Button as the clicked View.
 */
package com.android.base.view.optionframelibrary;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * 标题、内容与按钮的提示框
 */
public class MaterialDialog {

    private final AlertDialog.Builder builder;
    private boolean canceledOnTouchOutside = true;
    /**
     * This is null until show, so dismiss before show does nothing; each show builds a new dialog.
     */
    private AlertDialog dialog;

    public MaterialDialog(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public MaterialDialog setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public MaterialDialog setMessage(String message) {
        builder.setMessage(message);
        return this;
    }

    public MaterialDialog setCanceledOnTouchOutside(boolean cancel) {
        canceledOnTouchOutside = cancel;
        return this;
    }

    public MaterialDialog setPositiveButton(String text, final View.OnClickListener listener) {
        // The dialog field is read only when a button is clicked, and by then show has assigned
        // it.
        builder.setPositiveButton(text, (d, which) -> listener.onClick(dialog.getButton(which)));
        return this;
    }

    /** 不可取消时，返回键和点击外部都不关闭 */
    public MaterialDialog setCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);
        if (!cancelable) {
            // Turning cancelable back on does not restore outside-touch cancelling; call
            // setCanceledOnTouchOutside(true) after it.
            canceledOnTouchOutside = false;
        }
        return this;
    }

    public MaterialDialog setNegativeButton(String text, final View.OnClickListener listener) {
        builder.setNegativeButton(text, (d, which) -> listener.onClick(dialog.getButton(which)));
        return this;
    }

    public void show() {
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
