/*
 * Alert dialog for real-name input, with name and ID-number fields and confirm and cancel buttons.
 * It forwards the trimmed values, or a cancel, to its InputDialogListener. It never dismisses
 * itself; the listener decides, which lets a caller keep it open after a refusal.
 */
package com.valnonor.sdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.valnonor.sdk.util.MResource;

public class InputDialog extends AlertDialog {
    private EditText nameEdit;
    private EditText idNumberEdit;
    private InputDialogListener inputListener;

    public InputDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views exist only after onCreate, which runs when the dialog is first shown, so
        // showKeyboard needs the dialog shown first.
        setContentView(MResource.getIdByName(getContext(), "layout", "valnonor_dialog_input"));
        nameEdit = (EditText) findViewById(MResource.getIdByName(getContext(), "id", "dialog_real_name"));
        idNumberEdit = (EditText) findViewById(MResource.getIdByName(getContext(), "id", "dialog_id_number"));
        // setInputListener has to be called before any button tap, because both clicks call the
        // listener directly.
        findViewById(MResource.getIdByName(getContext(), "id", "dialog_confirm")).setOnClickListener(v ->
                inputListener.onConfirm(nameEdit.getText().toString().trim(), idNumberEdit.getText().toString().trim()));
        findViewById(MResource.getIdByName(getContext(), "id", "dialog_cancel")).setOnClickListener(v -> inputListener.onCancel());
    }

    public void setInputListener(InputDialogListener listener) {
        this.inputListener = listener;
    }

    /**
     * Focuses the name field first so the keyboard opens on it; SHOW_IMPLICIT asks for the
     * keyboard without forcing it.
     */
    public void showKeyboard() {
        nameEdit.requestFocus();
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(nameEdit, InputMethodManager.SHOW_IMPLICIT);
    }
}
