/*
 * Registration form: the pass id can be prefilled from the intent's "passid" extra, and the
 * register button builds a UserAccount from the three fields, validates it and starts
 * RegisterTask. When the intent carries isQuickReg true, onCreate clicks the button itself, so
 * registration is submitted at once with the prefilled values.
 */
package com.lorvitec.gamecenter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lorvitec.gamecenter.account.UserAccount;
import com.lorvitec.gamecenter.network.NetworkHelper;
import com.lorvitec.ui.activities.base.BaseActivity;
import com.lorvitec.utils.ResourceUtils;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    SharedPreferences prefs;
    ProgressDialog progressDialog = null;
    Context context;
    private Button registerButton;
    private EditText passIdInput;
    private EditText passwordInput;
    private EditText passwordAgainInput;
    private boolean quickReg = false;

    @Override
    public void onClick(View v) {

        // Only the register button uses this listener, so other views never reach this branch.
        if (v.getId() == ResourceUtils.getResourceId("id", "browser_register_button", getPackageName())) {

            if (NetworkHelper.isNetworkAvailable(context, true)) {

                UserAccount userAccount = new UserAccount(passIdInput.getText().toString(), "", null,
                        passwordInput.getText().toString(), passwordAgainInput.getText().toString(),
                        3, "50");

                // a null result means the input passed validation
                if (NetworkHelper.validate(userAccount) == null) {

                    new RegisterTask(this, userAccount).execute(context);

                } else {
                    // validate runs a second time here only to get the message; its non-null
                    // result is the toast text.
                    Toast.makeText(context, NetworkHelper.validate(userAccount), Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(context,
                        ResourceUtils.getResourceId("string", "browser_netError", getPackageName()),
                        Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Defaults to false when the extra is missing, so a normal start waits for a real click.
        quickReg = getIntent().getBooleanExtra("isQuickReg", false);

        prefs = getSharedPreferences("personalCenter", MODE_PRIVATE);
        context = this;
        setContentView(ResourceUtils.getResourceId("layout", "browser_usercenter_register", getPackageName()));

        String passId = getIntent().getStringExtra("passid");

        passIdInput = (EditText) findViewById(ResourceUtils.getResourceId("id", "browser_register_passid", getPackageName()));
        registerButton = (Button) findViewById(ResourceUtils.getResourceId("id", "browser_register_button", getPackageName()));
        passwordInput = (EditText) findViewById(ResourceUtils.getResourceId("id", "browser_register_password", getPackageName()));
        passwordAgainInput = (EditText) findViewById(ResourceUtils.getResourceId("id", "browser_register_passwordAgain",
                getPackageName()));

        // A missing extra gives null, which shows an empty field.
        passIdInput.setText(passId);

        registerButton.setOnClickListener(this);

        // Must come after the listener is set above, or the simulated click would do nothing; it
        // still goes through the network check and validation in onClick.
        if (quickReg) {
            registerButton.performClick();
        }
    }
}
