/*
 * Logs in with the name and password typed on LoginActivity; the request runs in the background
 * and a result of 3 from UserAccount.login counts as success. On success the login state is saved,
 * the credentials are stored under "userid" and "pass" and the activity finishes; on failure the
 * state is saved as logged out and a toast is shown.
 */
package com.lorvitec.gamecenter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.lorvitec.gamecenter.account.UserAccount;
import com.lorvitec.utils.ResourceUtils;

class LoginTask extends AsyncTask<Context, Void, Boolean> {
    /**
     * Kept so onLoginResult stores exactly the credentials that were sent, not whatever the input
     * fields hold later.
     */
    UserAccount loginRequest;
    final LoginActivity loginActivity;

    LoginTask(LoginActivity activity) {
        loginActivity = activity;
    }

    protected Boolean login(Context... ctx) {
        //登陆
        String userId = loginActivity.nameInput.getText().toString();
        String password = loginActivity.passInput.getText().toString();
        loginRequest = new UserAccount(userId, password);
        return UserAccount.login(loginRequest, loginActivity.context) == 3;
    }

    protected void onLoginResult(Boolean result) {
        loginActivity.progressDialog.dismiss();
        if (result) {
            UserAccount.saveLoginState(loginActivity.context, true, loginActivity.prefs);
            Toast.makeText(loginActivity, ResourceUtils.getResourceId("string",
                    "browser_loginSuc", loginActivity.context.getPackageName()).intValue(), Toast.LENGTH_SHORT).show();
            SharedPreferences.Editor editor = loginActivity.prefs.edit();
            editor.putString("userid", loginRequest.userId);
            editor.putString("pass", loginRequest.password);
            editor.commit();
            loginActivity.finish();
        } else {
            UserAccount.saveLoginState(loginActivity.context, false, loginActivity.prefs);
            Toast.makeText(loginActivity, ResourceUtils.getResourceId("string",
                    "browser_loginFail", loginActivity.context.getPackageName()).intValue(),  Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected Boolean doInBackground(Context... contexts) {
        return login(contexts);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onLoginResult(result);
    }

    @Override
    protected void onPreExecute() {
        // A new dialog is created on every run and assigned to the activity's shared field,
        // replacing any earlier one; onLoginResult dismisses whichever is current.
        loginActivity.progressDialog = new ProgressDialog(loginActivity);
        loginActivity.progressDialog.setMessage(loginActivity.context.getString(ResourceUtils.getResourceId("string",
                "browser_logining", loginActivity.context.getPackageName()).intValue()));
        loginActivity.progressDialog.show();
    }
}
