/*
 * A TimerTask used only as a Runnable: RealNameClickListener posts it to a view, and run asks the
 * dialog to show the soft keyboard.
 */
package com.valnonor.sdk.ui;

import com.valnonor.sdk.view.InputDialog;

import java.util.TimerTask;

class ShowKeyboardTask extends TimerTask {
    final RealNameClickListener listener;
    final InputDialog dialog;

    ShowKeyboardTask(RealNameClickListener listener, InputDialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        this.dialog.showKeyboard();
    }
}
