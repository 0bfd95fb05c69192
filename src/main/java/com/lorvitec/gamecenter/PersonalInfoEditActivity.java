/*
 * Profile screen for the user stored in the "personalCenter" preferences: it shows the user id,
 * nickname, sex, email and mobile number, and each editable field is changed through a small
 * dialog. onCreate opens the prefs and binds views, and every onResume reruns refreshInfo, which
 * sends a logged-out user to LoginActivity. Each dialog method builds a Dialog with one shared
 * layout, swaps its content container for a fresh input view and hands the dialog and input to a
 * listener. submitInfoChange and submitMobileChange start the network tasks after a connectivity
 * check.
 */
package com.lorvitec.gamecenter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvitec.gamecenter.account.UserAccount;
import com.lorvitec.gamecenter.network.NetworkHelper;
import com.lorvitec.ui.activities.MainActivity;
import com.lorvitec.ui.activities.base.BaseActivity;
import com.lorvitec.utils.ResourceUtils;

public class PersonalInfoEditActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Header view showing the stored userid.
     */
    private TextView userIdView;
    /**
     * Holds the mobile number as last displayed by refreshInfo, so it contains the not-set
     * placeholder text rather than an empty string when no number is saved.
     */
    private String mobileNumber;
    /**
     * Clickable rows; each opens the matching edit dialog through onClick.
     */
    private RelativeLayout nickLayout;    private RelativeLayout sexLayout;    private RelativeLayout emailLayout;    private RelativeLayout phoneLayout;
    /**
     * The Value views show each row's current value; nicknameView is the header nickname, which
     * also opens the nickname dialog when clicked.
     */
    TextView nickValue;    TextView sexValue;    TextView emailValue;    TextView phoneValue;    TextView nicknameView;
    Context context;
    /**
     * prefs is the shared "personalCenter" file, opened in onCreate before any refresh or dialog
     * reads it.
     */
    SharedPreferences prefs;    private Button changePassButton;    private Button logoutButton;    private Button finishButton;    private ImageView shareIcon;

    /**
     * Fills the header and rows from prefs. A logged-out user is sent to LoginActivity and this
     * activity finishes, but finish() does not end the method, so the rows below are still filled.
     */
    private void refreshInfo() {

        if (UserAccount.isLoggedIn(context, prefs)) {

            userIdView.setText("" + prefs.getString("userid", ""));

            String nickName = prefs.getString("nickname", "");

            // An empty nickname shows a fixed placeholder in the header, while the nickname row
            // below uses the not-set resource text instead.
            if (nickName == null || "".equals(nickName)) {

                nicknameView.setText("未设置昵称");
            } else {

                nicknameView.setText(nickName);
            }

        } else {

            context.startActivity(new Intent(context, LoginActivity.class));
            finish();
        }

        String userId = prefs.getString("userid", "");
        String nick = prefs.getString("nickname", "");
        String sex = prefs.getString("sex", "");
        String email = prefs.getString("email", "");
        mobileNumber = prefs.getString("mobilenumber", "");

        // One not-set text, loaded from resources, replaces every blank value in the rows; values
        // made only of spaces count as blank.
        String notSet = getString(ResourceUtils.getResourceId("string", "browser_notWrite", getPackageName()));

        if (userId == null || "".equals(userId.trim())) {
            userId = notSet;
        }

        if (nick == null || "".equals(nick.trim())) {
            nick = notSet;
        }

        // Sex is stored as a code: "0" shows the boy string, "1" the girl string, and anything
        // else, including a missing key, shows not-set.
        if ("0".equals(sex)) {
            sex = getString(ResourceUtils.getResourceId("string", "browser_boy", getPackageName()));
        } else if ("1".equals(sex)) {
            sex = getString(ResourceUtils.getResourceId("string", "browser_girl", getPackageName()));
        } else {
            sex = notSet;
        }

        if (email == null || "".equals(email.trim())) {
            email = notSet;
        }

        // This overwrites the field itself, so afterwards mobileNumber may hold the placeholder
        // text instead of a number.
        if (mobileNumber == null || "".equals(mobileNumber.trim())) {
            mobileNumber = notSet;
        }

        nickValue.setText(nick);
        sexValue.setText(sex);
        emailValue.setText(email);
        phoneValue.setText(mobileNumber);
    }

    /**
     * Resolves every view by resource name and makes this activity the click handler for all nine
     * clickable views. It must run after setContentView, as onCreate does, or findViewById returns
     * null and the listener calls fail.
     */
    private void bindViews() {
        userIdView = (TextView) findViewById(ResourceUtils.getResourceId("id", "browser_tv_userid", this.getPackageName()));
        nicknameView = (TextView) findViewById(ResourceUtils.getResourceId("id", "browser_tv_nickname", this.getPackageName()));
        logoutButton = (Button) findViewById(ResourceUtils.getResourceId("id", "browser_btn_logout", this.getPackageName()));
        shareIcon = (ImageView) findViewById(ResourceUtils.getResourceId("id", "browser_usercenter_share", this.getPackageName()));
        finishButton = (Button) findViewById(ResourceUtils.getResourceId("id", "browser_btn_editinfo_finish", this.getPackageName()));
        changePassButton = (Button) findViewById(ResourceUtils.getResourceId("id",
                "browser_usercenter_personal_editchangepass", this.getPackageName()));
        nickLayout = (RelativeLayout) findViewById(ResourceUtils.getResourceId("id", "browser_rl_usercenter_personal_editnick",
                this.getPackageName()));
        sexLayout = (RelativeLayout) findViewById(ResourceUtils.getResourceId("id", "browser_rl_usercenter_personal_editsex",
                this.getPackageName()));
        emailLayout = (RelativeLayout) findViewById(ResourceUtils.getResourceId("id", "browser_rl_usercenter_personal_editemail",
                this.getPackageName()));
        phoneLayout = (RelativeLayout) findViewById(ResourceUtils.getResourceId("id", "browser_rl_usercenter_personal_editphone",
                this.getPackageName()));
        nickValue = (TextView) findViewById(ResourceUtils.getResourceId("id",
                "browser_tv_usercenter_personal_editnick", this.getPackageName()));
        sexValue = (TextView) findViewById(ResourceUtils.getResourceId("id", "browser_tv_usercenter_personal_editsex",
                this.getPackageName()));
        emailValue = (TextView) findViewById(ResourceUtils.getResourceId("id",
                "browser_tv_usercenter_personal_editemail", this.getPackageName()));
        phoneValue = (TextView) findViewById(ResourceUtils.getResourceId("id",
                "browser_tv_usercenter_personal_editphone", this.getPackageName()));

        changePassButton.setOnClickListener(this);
        nickLayout.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        emailLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        nicknameView.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        shareIcon.setOnClickListener(this);
    }

    /**
     * Builds a dialog whose shared layout container is emptied and refilled with a single
     * password-type input; the OK listener receives the dialog and the input. The dialog style is
     * looked up through context, which is only set in onCreate, so this and the other dialog
     * methods need onCreate to have run.
     */
    public void showChangePasswordDialog() {
        EditText input = new EditText(this);
        final Dialog dialog = new Dialog(this,
                ResourceUtils.getResourceId("style", "browser_dialog", context.getPackageName()));

        // The dialog is shown before its window gets the content view; the buttons and the
        // container are looked up on that window afterwards.
        dialog.show();
        final Window window = dialog.getWindow();
        window.setContentView(ResourceUtils.getResourceId("layout", "browser_persondialog", this.getPackageName()));

        Button ok = (Button) window.findViewById(ResourceUtils
                .getResourceId("id", "browser_btn_ok", this.getPackageName()));
        Button cancel = (Button) window.findViewById(ResourceUtils.getResourceId("id", "browser_btn_cancel",
                this.getPackageName()));

        ((TextView) window.findViewById(ResourceUtils.getResourceId("id", "browser_dialog_title",
                this.getPackageName()))).setText("修改密码");

        LinearLayout dialogLayout = (LinearLayout) window.findViewById(ResourceUtils.getResourceId("id",
                "browser_persondialog_ll", this.getPackageName()));
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        input.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Clears whatever the layout placed in the container so the new input is its only child.
        dialogLayout.removeAllViews();
        dialogLayout.addView(input, 0);
        ok.setOnClickListener(new ChangePasswordClickListener(this, dialog, input));
        cancel.setOnClickListener(new DismissDialogListener(this, dialog));
    }

    /**
     * Sends a profile change only when a network is available; changeType, data and key go to
     * UserInfoUpdateTask as given, and the task runs with the context. Otherwise a short network
     * error toast appears.
     */
    public void submitInfoChange(int changeType, String data, String key) {
        if (NetworkHelper.isNetworkAvailable(context, true)) {
            new UserInfoUpdateTask(this, changeType, data, key).execute(context);
        } else {
            Toast.makeText(context, ResourceUtils.getResourceId("string", "browser_netError", getPackageName()),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same dialog layout as the password dialog, but the input is a plain text field prefilled
     * with the saved nickname. The title is set through setText(int), which loads the string
     * resource with that id.
     */
    public void showNicknameDialog() {
        EditText input = new EditText(this);
        final Dialog dialog = new Dialog(this, ResourceUtils.getResourceId("style", "browser_dialog",
                context.getPackageName()));

        dialog.show();
        final Window window = dialog.getWindow();
        window.setContentView(ResourceUtils.getResourceId("layout", "browser_persondialog", this.getPackageName()));

        Button ok = (Button) window.findViewById(ResourceUtils
                .getResourceId("id", "browser_btn_ok", this.getPackageName()));
        Button cancel = (Button) window.findViewById(ResourceUtils.getResourceId("id", "browser_btn_cancel",
                this.getPackageName()));

        ((TextView) window.findViewById(ResourceUtils.getResourceId("id", "browser_dialog_title",
                this.getPackageName())))
                .setText(ResourceUtils.getResourceId("string", "browser_changeNick", this.getPackageName()));

        LinearLayout dialogLayout = (LinearLayout) window.findViewById(ResourceUtils.getResourceId("id",
                "browser_persondialog_ll", this.getPackageName()));
        input.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        input.setText(prefs.getString("nickname", ""));
        // Puts the cursor after the prefilled text so typing appends to it.
        input.setSelection(input.length());
        dialogLayout.removeAllViews();
        dialogLayout.addView(input, 0);
        ok.setOnClickListener(new NicknameChangeListener(this, dialog, input));
        cancel.setOnClickListener(new CloseDialogListener(this, dialog));
    }

    /**
     * Same network gate as submitInfoChange but starts MobileChangeTask, whose constructor takes
     * data before changeType.
     */
    public void submitMobileChange(int changeType, String data, String key) {

        if (NetworkHelper.isNetworkAvailable(context, true)) {
            new MobileChangeTask(this, data, changeType, key).execute(context);
        } else {
            Toast.makeText(context, ResourceUtils.getResourceId("string", "browser_netError", getPackageName()),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the input before the dialog, as an email-type field prefilled with the saved email,
     * then places it in the shared dialog layout.
     */
    public void showEmailDialog() {
        EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        input.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

        input.setText(prefs.getString("email", ""));
        input.setSelection(input.length());
        final Dialog dialog = new Dialog(this, ResourceUtils.getResourceId("style", "browser_dialog",
                context.getPackageName()));

        dialog.show();
        final Window window = dialog.getWindow();
        window.setContentView(ResourceUtils.getResourceId("layout", "browser_persondialog", this.getPackageName()));

        Button ok = (Button) window.findViewById(ResourceUtils
                .getResourceId("id", "browser_btn_ok", this.getPackageName()));
        Button cancel = (Button) window.findViewById(ResourceUtils.getResourceId("id", "browser_btn_cancel",
                this.getPackageName()));
        ((TextView) window.findViewById(ResourceUtils.getResourceId("id", "browser_dialog_title",
                this.getPackageName())))
                .setText(ResourceUtils.getResourceId("string", "browser_changeEmail", this.getPackageName()));

        LinearLayout dialogLayout = (LinearLayout) window.findViewById(ResourceUtils.getResourceId("id",
                "browser_persondialog_ll", this.getPackageName()));
        dialogLayout.removeAllViews();
        dialogLayout.addView(input, 0);
        ok.setOnClickListener(new EmailOkListener(this, dialog, input));
        cancel.setOnClickListener(new HideDialogListener(this, dialog));

    }

    /**
     * The later setInputType call replaces the earlier one, so the field takes numbers. It is
     * prefilled from the mobilenumber pref, not from the mobileNumber field, so a missing number
     * shows empty rather than the placeholder.
     */
    public void showPhoneDialog() {

        EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        input.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setText(prefs.getString("mobilenumber", ""));
        input.setSelection(input.length());

        // A white TextView that is placed in the container before the input.
        TextView hint = new TextView(this);
        hint.setTextColor(Color.WHITE);

        input.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        final Dialog dialog = new Dialog(this, ResourceUtils.getResourceId("style", "browser_dialog",
                context.getPackageName()));

        dialog.show();
        final Window window = dialog.getWindow();
        window.setContentView(ResourceUtils.getResourceId("layout", "browser_persondialog", this.getPackageName()));

        Button ok = (Button) window.findViewById(ResourceUtils
                .getResourceId("id", "browser_btn_ok", this.getPackageName()));
        Button cancel = (Button) window.findViewById(ResourceUtils.getResourceId("id", "browser_btn_cancel",
                this.getPackageName()));
        ((TextView) window.findViewById(ResourceUtils.getResourceId("id", "browser_dialog_title",
                this.getPackageName())))
                .setText(ResourceUtils.getResourceId("string", "browser_changemobile", this.getPackageName()));
        window.findViewById(ResourceUtils.getResourceId("id",
                "browser_dialog_title", this.getPackageName()));
        LinearLayout dialogLayout = (LinearLayout) window.findViewById(ResourceUtils.getResourceId("id",
                "browser_persondialog_ll", this.getPackageName()));
        // Unlike the other dialogs, two views go into the container, appended in order: the white
        // TextView, then the input.
        dialogLayout.removeAllViews();
        dialogLayout.addView(hint);
        dialogLayout.addView(input);
        ok.setOnClickListener(new MobileChangeListener(this, dialog, input));
        cancel.setOnClickListener(new ExitDialogListener(this, dialog));
    }

    /**
     * Offers two radio buttons for sex inside the shared dialog layout, preselected from the
     * stored code.
     */
    public void showSexDialog() {

        RadioGroup radioGroup = new RadioGroup(this);

        RadioButton radioButton = new RadioButton(this);
        radioButton.setText(ResourceUtils.getResourceId("string", "browser_boy", this.getPackageName()));
        // RadioGroup gives an added button that has no id a generated one, which check() below
        // relies on.
        radioGroup.addView(radioButton);

        RadioButton radioButtonFemale = new RadioButton(this);
        radioButtonFemale.setText(ResourceUtils.getResourceId("string", "browser_girl", this.getPackageName()));
        radioGroup.addView(radioButtonFemale);

        // A missing key defaults to "0", and a stored value that is not an integer makes parseInt
        // throw NumberFormatException here. Code 0 checks the boy button; any other number checks
        // the girl button.
        int sex = Integer.parseInt(prefs.getString("sex", "0"));

        if (sex == 0) {
            radioGroup.check(radioButton.getId());
        } else {
            radioGroup.check(radioButtonFemale.getId());
        }

        final Dialog dialog = new Dialog(this, ResourceUtils.getResourceId("style", "browser_dialog",
                context.getPackageName()));

        dialog.show();
        final Window window = dialog.getWindow();
        window.setContentView(ResourceUtils.getResourceId("layout", "browser_persondialog", this.getPackageName()));

        Button ok = (Button) window.findViewById(ResourceUtils
                .getResourceId("id", "browser_btn_ok", this.getPackageName()));
        Button cancel = (Button) window.findViewById(ResourceUtils.getResourceId("id", "browser_btn_cancel",
                this.getPackageName()));
        ((TextView) window.findViewById(ResourceUtils.getResourceId("id", "browser_dialog_title",
                this.getPackageName()))).setText(ResourceUtils.getResourceId("string", "browser_changeSex",
                this.getPackageName()));

        LinearLayout dialogLayout = (LinearLayout) window.findViewById(ResourceUtils.getResourceId("id",
                "browser_persondialog_ll", this.getPackageName()));
        dialogLayout.removeAllViews();
        dialogLayout.addView(radioGroup, 0);
        // The listener gets only the boy button; since the group holds two buttons and one is
        // checked, that button's state also tells the choice.
        ok.setOnClickListener(new SexChangeListener(this, dialog, radioButton));
        cancel.setOnClickListener(new CancelDialogListener(this, dialog));
    }

    /**
     * Dispatches by comparing the clicked id with ids looked up by name; the nickname row and the
     * header nickname both open the nickname dialog.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == ResourceUtils.getResourceId("id", "browser_usercenter_personal_editchangepass",
                this.getPackageName())) {
            showChangePasswordDialog();

        } else if (i == ResourceUtils.getResourceId("id", "browser_rl_usercenter_personal_editnick",
                this.getPackageName())) {

            showNicknameDialog();

        } else if (i == ResourceUtils.getResourceId("id",
                "browser_rl_usercenter_personal_editemail", this.getPackageName())) {

            showEmailDialog();

        } else if (i == ResourceUtils.getResourceId("id", "browser_rl_usercenter_personal_editsex",
                this.getPackageName())) {

            showSexDialog();

        } else if (i == ResourceUtils.getResourceId("id",
                "browser_rl_usercenter_personal_editphone", this.getPackageName())) {

            showPhoneDialog();
        } else if (i == ResourceUtils.getResourceId("id", "browser_btn_logout", this.getPackageName())) {

            // Logout removes only the profile keys; userid and pass stay, and LoginActivity reads
            // them to prefill its fields. commit() writes synchronously before the login state is
            // changed.
            prefs.edit().remove("nickname").remove("sex").remove("email").remove("mobilenumber").commit();
            UserAccount.saveLoginState(context, false, prefs);

            // The finish button below uses the same navigation but keeps the stored profile and
            // login state.
            startActivity(new Intent(this, MainActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            finish();

        } else if (i == ResourceUtils.getResourceId("id", "browser_tv_nickname", this.getPackageName())) {

            showNicknameDialog();

        } else if (i == ResourceUtils.getResourceId("id", "browser_btn_editinfo_finish", this.getPackageName())) {

            startActivity(new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            finish();

        } else if (i == ResourceUtils.getResourceId("id", "browser_usercenter_share", this.getPackageName())) {
            String content = context.getString(ResourceUtils.getResourceId("string", "browser_share_content_normal",
                    getPackageName()));
            // The share text comes from a string resource and is passed with the context to
            // NetworkHelper.share.
            NetworkHelper.share(context, content);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = getSharedPreferences("personalCenter", MODE_PRIVATE);
        context = this;
        // prefs and context are set before bindViews and before any click can open a dialog that
        // needs them.
        setContentView(ResourceUtils.getResourceId("layout", "browser_personalinfo_edit", this.getPackageName()));
        bindViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rereads prefs on every resume, so the screen shows changes saved while another screen
        // was in front.
        refreshInfo();
    }
}
