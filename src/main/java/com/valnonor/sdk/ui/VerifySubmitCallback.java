/*
 * Checks the real-name dialog's input and starts SubmitVerifyTask; cancel only closes the dialog.
 */
package com.valnonor.sdk.ui;

import android.widget.Toast;

import com.valnonor.sdk.view.InputDialog;
import com.valnonor.sdk.view.InputDialogListener;

class VerifySubmitCallback implements InputDialogListener {
    final RealNameClickListener listener;
    final InputDialog dialog;

    VerifySubmitCallback(RealNameClickListener listener, InputDialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onCancel() {
        this.dialog.dismiss();
    }

    @Override
    public void onConfirm(String realName, String idNumber) {
        // The name is checked first, so when both fields are empty only the name prompt shows;
        // values are not trimmed, so a value of spaces passes.
        if (realName.equals("")) {
            Toast.makeText(this.listener.fragment.getActivity(), "请填写真实姓名", Toast.LENGTH_LONG).show();
        } else if (idNumber.equals("")) {
            Toast.makeText(this.listener.fragment.getActivity(), "请填写身份证号", Toast.LENGTH_LONG).show();
        } else {
            // The dialog stays open here; SubmitVerifyTask dismisses it only on a code 1 reply.
            new SubmitVerifyTask(this,realName,idNumber).execute(new Void[0]);
        }
    }
}
