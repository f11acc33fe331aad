package com.view;

import android.app.AlertDialog;
import android.content.Context;

public class GenerateAlertBox {
    AlertDialog.Builder builder;
    AlertDialog alertDialog;
    HandleAlertBtnClick listener;

    public GenerateAlertBox(Context mContext) {
        builder = new AlertDialog.Builder(mContext);
    }

    public void setContentMessage(String title, String message) {
        builder.setTitle(title).setMessage(message);
    }

    public void setPositiveBtn(String label) {
        builder.setPositiveButton(label, (dialog, which) -> listener.handleBtnClick(1));
    }

    public void setNegativeBtn(String label) {
        builder.setNegativeButton(label, (dialog, which) -> listener.handleBtnClick(0));
    }

    public void setCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);
    }

    public void setBtnClickList(HandleAlertBtnClick listener) {
        this.listener = listener;
    }

    public void showAlertBox() {
        alertDialog = builder.show();
    }

    public void closeAlertBox() {
        alertDialog.dismiss();
    }

    public interface HandleAlertBtnClick {
        void handleBtnClick(int btn_id);
    }
}
