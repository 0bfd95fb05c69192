/*
 * Login screen backed by the "personalCenter" preferences that the profile and register screens
 * also open. It leaves at once when those prefs mark the user as online or logged in, and it
 * refills the name and password fields from the saved userid and pass on every resume. It routes
 * three buttons: quick register, login after a blank-field check, and the full register screen.
 * Both network-backed actions first check connectivity and otherwise show a network error toast
 * instead of starting their task.
 */
package com.lorvitec.gamecenter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lorvitec.gamecenter.account.UserAccount;
import com.lorvitec.gamecenter.network.NetworkHelper;
import com.lorvitec.ui.activities.base.BaseActivity;
import com.lorvitec.utils.ResourceUtils;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    SharedPreferences prefs;
    ProgressDialog progressDialog = null;
    EditText nameInput;
    EditText passInput;
    Context context;
    private Button quickRegButton;
    private Button loginButton;
    private Button normalRegButton;
    private LinearLayout background;
    private boolean firstLogin;

    /**
     * Starts LoginRegisterTask only when NetworkHelper reports a network; the task gets this
     * activity and is executed with the context as its argument.
     */
    private void startQuickRegister() {
        if (NetworkHelper.isNetworkAvailable(context, true)) {

            new LoginRegisterTask(LoginActivity.this).execute(context);

        } else {
            Toast.makeText(this,
                    ResourceUtils.getResourceId("string", "browser_netError", getPackageName()),
                    Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Same network gate as startQuickRegister, but runs LoginTask.
     */
    private void startLogin() {
        if (NetworkHelper.isNetworkAvailable(context, true)) {

            new LoginTask(LoginActivity.this).execute(context);

        } else {
            Toast.makeText(this,
                    ResourceUtils.getResourceId("string", "browser_netError", getPackageName()),
                    Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onClick(View v) {

        // View ids are looked up by resource name at click time, so these names must match the
        // ones used in onCreate and in the layout.
        if (v.getId() == ResourceUtils.getResourceId("id", "browser_usercenter_login_btnquickreg", getPackageName())) {

            startQuickRegister();

        } else if (v.getId() == ResourceUtils.getResourceId("id", "browser_usercenter_login_btnLogin", getPackageName())) {

            // Trimming means a name or password made only of spaces counts as empty and shows the
            // long toast instead of starting a login.
            if (nameInput.getText().toString() == null || "".equals(nameInput.getText().toString().trim())
                    || passInput.getText().toString() == null || "".equals(passInput.getText().toString().trim())) {

                Toast.makeText(context, ResourceUtils.getResourceId("string", "browser_nameOrPassNull", getPackageName()),
                        Toast.LENGTH_LONG).show();
            } else {
                startLogin();
            }

        } else if (v.getId() == ResourceUtils.getResourceId("id", "browser_usercenter_login_btnnormalreg", getPackageName())) {

            startActivity(new Intent(context, RegisterActivity.class));

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        setContentView(ResourceUtils.getResourceId("layout", "browser_usercenter_login_main", getPackageName()));

        prefs = getSharedPreferences("personalCenter", MODE_PRIVATE);

        // finish() does not return early, so the rest of onCreate still binds the views and
        // listeners even when the profile screen is opened instead.
        if (prefs.getBoolean("isOnLine", false)) {
            finish();
            startActivity(new Intent(context, PersonalInfoEditActivity.class));
        }

        firstLogin = prefs.getBoolean("firstLogin", true);

        quickRegButton = (Button) findViewById(ResourceUtils.getResourceId("id", "browser_usercenter_login_btnquickreg",
                getPackageName()));
        loginButton = (Button) findViewById(ResourceUtils.getResourceId("id", "browser_usercenter_login_btnLogin", getPackageName()));
        normalRegButton = (Button) findViewById(ResourceUtils.getResourceId("id", "browser_usercenter_login_btnnormalreg",
                getPackageName()));

        nameInput = (EditText) findViewById(ResourceUtils.getResourceId("id", "browser_usercenter_login_edtName", getPackageName()));
        passInput = (EditText) findViewById(ResourceUtils.getResourceId("id", "browser_usercenter_login_edtPass", getPackageName()));

        background = (LinearLayout) findViewById(ResourceUtils.getResourceId("id", "browser_login_bg", getPackageName()));

        quickRegButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        normalRegButton.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // As in onCreate, finishing here does not stop the method; the fields below are still
        // filled.
        if (UserAccount.isLoggedIn(context, prefs)) {

            finish();
        }

        // Both keys may be absent, giving null, and setText(null) shows an empty field. Logout on
        // the profile screen removes only the profile keys, so the saved userid and pass survive
        // it and prefill these fields.
        String lastName = prefs.getString("userid", null);
        String lastPass = prefs.getString("pass", null);

        nameInput.setText(lastName);
        // Moves the cursor to the end of the restored text.
        nameInput.setSelection(nameInput.length());
        passInput.setText(lastPass);
        passInput.setSelection(passInput.length());
    }

}
