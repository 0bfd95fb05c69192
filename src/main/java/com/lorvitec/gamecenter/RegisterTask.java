/*
 * Submits a registration prepared by RegisterActivity in the background and maps the result code
 * from UserAccount.register to a toast on the UI thread. Code 8 means success: the login state is
 * saved, the request's id and password are stored under "userid" and "pass",
 * PersonalInfoEditActivity is opened and the registration screen finishes. Codes 0, 1, 5, 7 and
 * 103 each show an error message.
 */
package com.lorvitec.gamecenter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.lorvitec.gamecenter.account.UserAccount;
import com.lorvitec.utils.ResourceUtils;

class RegisterTask extends AsyncTask<Context, Integer, Integer> {

    final RegisterActivity activity;
    /**
     * Supplied by the caller; onRegisterResult reads its userId and password to store them after
     * success.
     */
    private final UserAccount registerRequest;

    RegisterTask(RegisterActivity activity, UserAccount registerRequest) {
        this.activity = activity;
        this.registerRequest = registerRequest;
    }

    protected Integer register(Context... ctx) {
        return  UserAccount.register(registerRequest, activity.context);
    }

    protected void onRegisterResult(Integer result) {
        // The shared dialog is dismissed before any code is checked, so an unlisted code closes it
        // with no toast.
        activity.progressDialog.dismiss();
        switch (result) {
            case 5: {
                Toast.makeText(activity.context, ResourceUtils.getResourceId("string",
                                "browser_userbaseInfoWerr", activity.context.getPackageName()).intValue(),
                        Toast.LENGTH_SHORT).show();
                break;
            }
            case 7: {
                // also shows the registration failure message below
                Toast.makeText(activity.context, ResourceUtils.getResourceId("string",
                        "browser_userinfoWerror", activity.context.getPackageName()).intValue(), Toast.LENGTH_SHORT).show();
            }
            case 0:
                Toast.makeText(activity.context, ResourceUtils.getResourceId("string",
                        "browser_regFail", activity.context.getPackageName()).intValue(), Toast.LENGTH_SHORT).show();
                break;
            case 1:
                Toast.makeText(activity.context, ResourceUtils.getResourceId("string",
                        "browser_userisExist", activity.context.getPackageName()).intValue(), Toast.LENGTH_SHORT).show();
                break;
            case 103: {
                Toast.makeText(activity.context, ResourceUtils.getResourceId("string",
                        "browser_user_keyerror", activity.context.getPackageName()).intValue(), Toast.LENGTH_SHORT).show();
                break;
            }
            // Handled as in the quick registration on the login screen, except that this screen is
            // also finished once the profile screen starts.
            case 8: {
                Toast.makeText(activity.context, ResourceUtils.getResourceId("string",
                        "browser_regSuccess", activity.context.getPackageName()).intValue(), Toast.LENGTH_SHORT).show();
                SharedPreferences.Editor editor = activity.prefs.edit();
                UserAccount.saveLoginState(activity.context, true, activity.prefs);
                editor.putString("userid", registerRequest.userId);
                editor.putString("pass", registerRequest.password);
                editor.commit();
                activity.startActivity(new Intent(activity.context, PersonalInfoEditActivity.class));
                // Finishing removes the registration screen from the back stack, so Back from the
                // profile screen does not return to it.
                activity.finish();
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
        // A new dialog is assigned to the activity on each run, so onRegisterResult dismisses the
        // one created here.
        activity.progressDialog = new ProgressDialog(activity.context);
        activity.progressDialog.setMessage(activity.context.getString(ResourceUtils.getResourceId("string",
                "browser_reging", activity.context.getPackageName()).intValue()));
        activity.progressDialog.show();
    }
}
