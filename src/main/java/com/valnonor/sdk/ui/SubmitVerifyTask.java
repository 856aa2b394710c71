/*
 * Sends the real-name form in the background and reports the server's reply. submitVerify builds a
 * JSON body with the username, entered name, game id and ID number and passes it to
 * ApiClient.submitRealName. showResult then toasts the reply text. The raw AsyncTask overrides
 * only cast and forward to these two methods.
 */
package com.valnonor.sdk.ui;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.widget.Toast;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.domain.ResultCode;
import com.valnonor.sdk.util.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

class SubmitVerifyTask extends AsyncTask {
    final VerifySubmitCallback callback;
    final String name;
    final String idNumber;

    SubmitVerifyTask(VerifySubmitCallback verifySubmitCallback, String name, String idNumber) {
        this.callback = verifySubmitCallback;
        this.name = name;
        this.idNumber = idNumber;
    }

    @SuppressLint({"WrongThread"})
    protected ResultCode submitVerify(Void... params) {
        // A JSONException is only printed; the body is still sent with whatever keys were added
        // before it.
        JSONObject object = new JSONObject();
        try {
            object.put("i", ValnonorSDKAppService.userInfo.username);
            object.put("r", this.name);
            object.put("g", ValnonorSDKAppService.gameId);
            object.put("id", this.idNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The context is reached through callback, listener and fragment, so it is null once the
        // fragment is detached.
        return ApiClient.getInstance(this.callback.listener.fragment.getActivity()).submitRealName(object.toString());
    }

    protected void showResult(ResultCode resultCode) {
        super.onPostExecute(resultCode);
        // Code 1 closes the dialog; any other code keeps it open. Both cases show resultCode.data.
        if (resultCode.code == 1) {
            Toast.makeText(this.callback.listener.fragment.getActivity(), resultCode.data, Toast.LENGTH_SHORT).show();
            this.callback.dialog.dismiss();
            return;
        }
        Toast.makeText(this.callback.listener.fragment.getActivity(), resultCode.data, Toast.LENGTH_SHORT).show();
    }

    @Override
    @SuppressLint({"WrongThread"})
    protected Object doInBackground(Object[] params) {
        return submitVerify((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object obj) {
        showResult((ResultCode) obj);
    }
}
