/*
 * Receives the dialog's outcome: a cancel, or a confirm with the trimmed real name and ID number.
 */
package com.valnonor.sdk.view;

public interface InputDialogListener {
    void onCancel();

    void onConfirm(String realName, String idNumber);
}
