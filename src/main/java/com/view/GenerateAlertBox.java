/*
 * Wraps an AlertDialog.Builder. Callers set the text and buttons, then register one IntConsumer
 * that gets 1 for the positive button and 0 for the negative one. They then show the dialog and
 * may dismiss it later.
 */
package com.view;

import android.app.AlertDialog;
import android.content.Context;

import java.util.function.IntConsumer;

public class GenerateAlertBox {
    AlertDialog.Builder builder;
    AlertDialog alertDialog;
    IntConsumer listener;

    public GenerateAlertBox(Context mContext) {
        builder = new AlertDialog.Builder(mContext);
    }

    public void setContentMessage(String title, String message) {
        builder.setTitle(title).setMessage(message);
    }

    public void setPositiveBtn(String label) {
        builder.setPositiveButton(label, (dialog, which) -> listener.accept(1));
    }

    public void setNegativeBtn(String label) {
        builder.setNegativeButton(label, (dialog, which) -> listener.accept(0));
    }

    public void setCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);
    }

    public void setBtnClickList(IntConsumer listener) {
        // The listener is read when a button is pressed, so it may be set after the buttons are
        // added.
        this.listener = listener;
    }

    public void showAlertBox() {
        alertDialog = builder.show();
    }

    public void closeAlertBox() {
        alertDialog.dismiss();
    }
}
