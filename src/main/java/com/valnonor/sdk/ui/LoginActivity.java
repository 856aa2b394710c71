/*
 * Login form. It checks that both fields are filled, then sends them to the server on an
 * AsyncTask. On success it records the user in ValnonorSDKAppService, tells the game through the
 * listener stored by ValnonorSDKManager.showLogin, puts the floating button on the stored game
 * activity and closes. A refused login only shows the server's message and leaves the screen open.
 */
package com.valnonor.sdk.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.ValnonorSDKManager;
import com.valnonor.sdk.domain.LogincallBack;
import com.valnonor.sdk.domain.ResultCode;
import com.valnonor.sdk.floatwindow.FloatWindowManager;
import com.valnonor.sdk.util.ApiClient;
import com.valnonor.sdk.util.MResource;

public class LoginActivity extends Activity implements View.OnClickListener {
    private EditText nameEdit;
    private EditText passwordEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and views are looked up by name through MResource, so these resource names must
        // exist in the app's own package.
        setContentView(MResource.getIdByName(this, "layout", "valnonor_activity_login"));
        nameEdit = (EditText) findViewById(MResource.getIdByName(this, "id", "login_name"));
        passwordEdit = (EditText) findViewById(MResource.getIdByName(this, "id", "login_password"));
        findViewById(MResource.getIdByName(this, "id", "login_button")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The name is trimmed but the password is sent exactly as typed.
        String username = nameEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        // Empty fields are refused here, before any request is made.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            Toast.makeText(this, "请输入账号和密码", Toast.LENGTH_SHORT).show();
            return;
        }
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                // login does not throw: a network failure comes back as a ResultCode with code 0
                // and a network message.
                return ApiClient.getInstance(LoginActivity.this).login(username, password);
            }

            @Override
            protected void onPostExecute(Object obj) {
                ResultCode resultCode = (ResultCode) obj;
                // Any code other than 1 is a refusal, and data is shown as is, for example the
                // wrong-password message or the network-error text.
                if (resultCode.code != 1) {
                    Toast.makeText(LoginActivity.this, resultCode.data, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Login state is set before the listener runs, so the game already sees isLogin
                // true inside loginSuccess.
                ValnonorSDKAppService.userInfo = new ValnonorSDKAppService.UserInfo();
                ValnonorSDKAppService.userInfo.username = username;
                ValnonorSDKAppService.isLogin = true;
                ValnonorSDKManager manager = ValnonorSDKManager.getInstance(LoginActivity.this);
                LogincallBack callBack = new LogincallBack();
                callBack.username = username;
                // loginlist is the listener from the latest showLogin call.
                manager.loginlist.loginSuccess(callBack);
                // Uses the manager's game activity rather than this screen, so the button stays
                // visible after finish closes the login screen.
                FloatWindowManager.getInstance().showFloatWindow(manager.gameActivity);
                finish();
            }
        }.execute();
    }
}
