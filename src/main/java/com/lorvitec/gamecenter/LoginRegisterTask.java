/*
 * Registers a quick account from the login screen: in the background it creates an account with a
 * generated user id and a random password, then on the UI thread turns the server's result code
 * into a toast. On code 8 it marks the user as logged in, stores the new id and password under
 * "userid" and "pass" and opens PersonalInfoEditActivity, leaving the login screen in place. The
 * progress dialog is a field of LoginActivity, so it is shared with other tasks that use that
 * field.
 */
package com.lorvitec.gamecenter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.lorvitec.gamecenter.account.UserAccount;
import com.lorvitec.gamecenter.tools.IdGenerator;
import com.lorvitec.utils.ResourceUtils;

import java.security.SecureRandom;

class LoginRegisterTask extends AsyncTask<Context, Integer, Integer> {

    final LoginActivity loginActivity;
    /**
     * Kept as a field because onRegisterResult needs the generated id and password after
     * doInBackground has returned.
     */
    UserAccount registerRequest;

    LoginRegisterTask(LoginActivity activity) {
        loginActivity = activity;
    }

    protected Integer register(Context... ctx) {
        //注册
        registerRequest = new UserAccount();
        registerRequest.userId = IdGenerator.generateUserId();
        // each quick account gets its own random password, kept in the preferences as a login's is
        registerRequest.password = String.format("%012x", new SecureRandom().nextLong() & 0xffffffffffffL);
        // The confirmation gets the same value because the account is created without user input.
        registerRequest.confirmPassword = registerRequest.password;
        registerRequest.userType = 3;
        registerRequest.channelId = "50";
        return UserAccount.register(registerRequest, loginActivity.context);
    }

    protected void onRegisterResult(Integer result) {
        // The dialog is dismissed before the switch, so a code with no case, such as 2, ends with
        // the dialog closed and no toast.
        loginActivity.progressDialog.dismiss();
        switch (result) {
            case 5: {
                Toast.makeText(loginActivity, ResourceUtils.getResourceId("string",
                                "browser_userbaseInfoWerr", loginActivity.context.getPackageName()).intValue(),
                        Toast.LENGTH_SHORT).show();
                break;
            }
            case 7: {
                // also shows the registration failure message below
                Toast.makeText(loginActivity, ResourceUtils.getResourceId("string",
                        "browser_userinfoWerror", loginActivity.context.getPackageName()).intValue(), Toast.LENGTH_SHORT).show();
            }
            case 0:
                Toast.makeText(loginActivity, ResourceUtils.getResourceId("string",
                        "browser_regFail", loginActivity.context.getPackageName()).intValue(), Toast.LENGTH_SHORT).show();
                break;
            case 1:
                Toast.makeText(loginActivity, ResourceUtils.getResourceId("string",
                        "browser_userisExist", loginActivity.context.getPackageName()).intValue(), Toast.LENGTH_SHORT).show();
                break;
            case 8: {
                Toast.makeText(loginActivity, ResourceUtils.getResourceId("string",
                        "browser_regSuccess", loginActivity.context.getPackageName()).intValue(), Toast.LENGTH_SHORT).show();
                SharedPreferences.Editor editor = loginActivity.prefs.edit();
                UserAccount.saveLoginState(loginActivity.context, true, loginActivity.prefs);
                editor.putString("userid", registerRequest.userId);
                editor.putString("pass", registerRequest.password);
                editor.commit();
                loginActivity.startActivity(new Intent(loginActivity.context, PersonalInfoEditActivity.class));
                break;
            }
            case 103: {
                Toast.makeText(loginActivity, ResourceUtils.getResourceId("string",
                                "browser_user_keyerror", loginActivity.context.getPackageName()).intValue(),
                        Toast.LENGTH_SHORT).show();
                break;
            }
        }
    }

    @Override
    protected Integer doInBackground(Context... contexts) {
        return register(contexts);
    }

    @Override
    protected void onPostExecute(Integer result) {
        onRegisterResult(result);
    }

    @Override
    protected void onPreExecute() {
        // Reuses the activity's dialog if an earlier task created one, and shows it only when it
        // is not already visible.
        if(loginActivity.progressDialog == null){
            loginActivity.progressDialog = new ProgressDialog(loginActivity);
            loginActivity.progressDialog.setMessage(loginActivity.context.getString(ResourceUtils.getResourceId("string",
                    "browser_user_loading", loginActivity.context.getPackageName()).intValue()));
        }
        if(!loginActivity.progressDialog.isShowing()){
            loginActivity.progressDialog.show();
        }
    }
}
