/*
 * Opens the real-name input dialog when the badge is tapped, asks for the keyboard 200 ms later,
 * and hands the dialog's buttons to VerifySubmitCallback.
 */
package com.valnonor.sdk.ui;

import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.valnonor.sdk.view.InputDialog;

class RealNameClickListener implements View.OnClickListener {
    final MainFragment fragment;

    RealNameClickListener(MainFragment mainFragment) {
        this.fragment = mainFragment;
    }

    @Override
    public void onClick(View v) {
        InputDialog inputDialog = new InputDialog(fragment.getActivity());
        // Outside taps do not close the dialog.
        inputDialog.setCanceledOnTouchOutside(false);
        // 清除 FLAG_ALT_FOCUSABLE_IM，使对话框中的输入框可以弹出软键盘
        inputDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        inputDialog.setView(new EditText(fragment.getActivity()));
        inputDialog.show();
        // Posted to the tapped view, so it runs on the main thread after show() has returned.
        v.postDelayed(new ShowKeyboardTask(this, inputDialog), 200);
        inputDialog.setInputListener(new VerifySubmitCallback(this, inputDialog));
    }
}
