/*
 * Exercises the user center from MainActivity's screen button: logging in with a wrong and a right
 * password, quick and normal registration, editing profile fields through row dialogs, and the
 * checks made before a request is sent. Activities are not really launched. Each click records an
 * Intent, next() checks its class, and open() builds the activity from it with Robolectric, which
 * is why start() first drains the intents the app's own start left. Results are read from the
 * toast each action shows through answer(). signedIn() puts a session straight into the
 * personalCenter preferences.
 */
package com.lorvitec.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lorvitec.book2.R;
import com.lorvitec.gamecenter.account.UserAccount;
import com.lorvitec.host.AppHost;
import com.lorvitec.host.AppTestRunner;
import com.lorvitec.ui.activities.MainActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The user center from the home page's screen button, against the sign-in stand-in. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserCenterTest {

	@Test
	public void logInShowsTheAccountAndLogOutReturnsToTheLoginForm() throws Exception {
		MainActivity main = start();
		LoginActivity login = openUserCenter(main);
		// A wrong password keeps the login screen open, and the right one finishes it.
		assertEquals(string(R.string.browser_loginFail), logIn(login, "reader01", "654321"));
		assertFalse(login.isFinishing());
		assertEquals(string(R.string.browser_loginSuc), logIn(login, "reader01", "123456"));
		assertTrue(login.isFinishing());

		// Once logged in, the screen button's LoginActivity finishes at once, and the personal
		// page is started in its place.
		assertTrue(openUserCenter(main).isFinishing());
		PersonalInfoEditActivity page = open(PersonalInfoEditActivity.class);
		assertEquals("reader01", text(page, R.id.browser_tv_userid));
		page.findViewById(R.id.browser_btn_logout).performClick();
		// Logging out starts MainActivity. next() checks that before the login screen is opened
		// again.
		next(MainActivity.class);
		login = openUserCenter(main);
		assertFalse(login.isFinishing());
		// After logout, the login form keeps the last user id.
		assertEquals("reader01", login.nameInput.getText().toString());
	}

	@Test
	public void quickAndNormalRegistration() throws Exception {
		MainActivity main = start();
		LoginActivity login = openUserCenter(main);
		assertEquals(string(R.string.browser_regSuccess),
				answer(() -> login.findViewById(R.id.browser_usercenter_login_btnquickreg).performClick()));
		PersonalInfoEditActivity page = open(PersonalInfoEditActivity.class);
		String id = text(page, R.id.browser_tv_userid);
		// its own password, kept for the next login: no password shared by every quick account
		assertEquals(3, UserAccount.login(new UserAccount(id, page.getSharedPreferences("personalCenter", 0).getString("pass", null)), page));
		assertEquals(0, UserAccount.login(new UserAccount(id, "111111"), page));
		page.findViewById(R.id.browser_btn_logout).performClick();
		next(MainActivity.class);

		openUserCenter(main).findViewById(R.id.browser_usercenter_login_btnnormalreg).performClick();
		RegisterActivity register = open(RegisterActivity.class);
		// Mismatched passwords are refused before registering. An existing id is refused with the
		// user-exists message, and a new id with matching passwords succeeds and finishes the
		// screen.
		assertEquals("两次输入的密码不一致", register(register, "reader03", "abcdef", "abcdeg"));
		assertEquals(string(R.string.browser_userisExist), register(register, "reader01", "abcdef", "abcdef"));
		assertEquals(string(R.string.browser_regSuccess), register(register, "reader03", "abcdef", "abcdef"));
		assertTrue(register.isFinishing());
		// The new account is logged in as well: its personal page shows its id, and its password
		// is accepted.
		assertEquals("reader03", text(open(PersonalInfoEditActivity.class), R.id.browser_tv_userid));
		assertEquals(3, UserAccount.login(new UserAccount("reader03", "abcdef"), register));
	}

	@Test
	public void editNicknameSexEmailMobileAndPassword() throws Exception {
		MainActivity main = start();
		LoginActivity login = openUserCenter(main);
		answer(() -> login.findViewById(R.id.browser_usercenter_login_btnquickreg).performClick());
		PersonalInfoEditActivity page = open(PersonalInfoEditActivity.class);
		String ok = string(R.string.browser_changeSucc);
		String notSet = string(R.string.browser_notWrite);

		assertEquals(ok, edit(page, R.id.browser_rl_usercenter_personal_editnick, "夜读书生"));
		assertEquals("夜读书生", text(page, R.id.browser_tv_nickname));
		// The sex dialog's layout holds a RadioGroup as its first child. Clicking that group's
		// second button picks the value later shown as 女.
		Dialog sex = dialog(page, R.id.browser_rl_usercenter_personal_editsex);
		((RadioGroup) ((ViewGroup) sex.findViewById(R.id.browser_persondialog_ll)).getChildAt(0)).getChildAt(1).performClick();
		assertEquals(ok, answer(() -> sex.findViewById(R.id.browser_btn_ok).performClick()));
		assertEquals(ok, edit(page, R.id.browser_rl_usercenter_personal_editemail, "me@mail.example"));
		// the number reader02 holds is refused when it is bound: the page stays as it was
		assertEquals(string(R.string.browser_changeFail), edit(page, R.id.browser_rl_usercenter_personal_editphone, "13800138000"));
		// The refused phone number leaves the phone row at the not-set text, while the other three
		// edits stand.
		assertEquals(Arrays.asList("夜读书生", "女", "me@mail.example", notSet), values(page));
		assertEquals(ok, edit(page, R.id.browser_rl_usercenter_personal_editphone, "13912345678"));
		List<String> changed = Arrays.asList("夜读书生", "女", "me@mail.example", "13912345678");
		assertEquals(changed, values(page));
		// A newly built page shows the same four values, so they were stored, not only displayed.
		assertEquals(changed, values(Robolectric.buildActivity(PersonalInfoEditActivity.class).setup().get()));

		Dialog password = dialog(page, R.id.browser_usercenter_personal_editchangepass);
		// The password dialog's input masks what is typed.
		assertTrue(input(password).getTransformationMethod() instanceof PasswordTransformationMethod);
		input(password).setText("abcdef");
		assertEquals("修改成功", answer(() -> password.findViewById(R.id.browser_btn_ok).performClick()));
		assertEquals(3, UserAccount.login(new UserAccount(text(page, R.id.browser_tv_userid), "abcdef"), page));

		// logged out, the next account's page shows none of these
		page.findViewById(R.id.browser_btn_logout).performClick();
		next(MainActivity.class);
		assertEquals(string(R.string.browser_loginSuc), logIn(openUserCenter(main), "reader01", "123456"));
		// After the account change, all four rows of a new page are back at the not-set text.
		assertEquals(Arrays.asList(notSet, notSet, notSet, notSet), values(Robolectric.buildActivity(PersonalInfoEditActivity.class).setup().get()));
	}

	/** The register answers (quick and normal) and refused changes, each shown with its message. */
	@Test
	public void answersMapToTheirMessages() throws Exception {
		// Both activities are built directly, without a login, so that the result handlers have an
		// activity to report through.
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// codes[i] must show messages[i] from both RegisterTask and LoginRegisterTask. Codes 7 and
		// 0 share the failure message.
		int[] codes = { 5, 7, 0, 1, 103 };
		int[] messages = { R.string.browser_userbaseInfoWerr, R.string.browser_regFail, R.string.browser_regFail,
				R.string.browser_userisExist, R.string.browser_user_keyerror };
		for (int i = 0; i < codes.length; i++) {
			register.progressDialog = login.progressDialog = new ProgressDialog(login);
			new RegisterTask(register, null).onRegisterResult(codes[i]);
			assertEquals(string(messages[i]), ShadowToast.getTextOfLatestToast());
			new LoginRegisterTask(login).onRegisterResult(codes[i]);
			assertEquals(string(messages[i]), ShadowToast.getTextOfLatestToast());
		}
		// 7 shows the user info message before the failure message
		assertEquals(12, ShadowToast.shownToastCount());
		// The 12 toasts checked above come from 5 codes times 2 tasks, plus one extra user-info
		// toast from each task for code 7.
		assertTrue(ShadowToast.showedToast(string(R.string.browser_userinfoWerror)));

		// a password saved before it changed elsewhere, and a number another account holds
		StandInServer.start();
		// The stored password 000000 is not this account's current one, so the password change is
		// refused. The number reader02 holds is refused too, and the phone row keeps 13912340000.
		PersonalInfoEditActivity page = signedIn("reader01", "000000", "13912340000");
		assertEquals("修改失败", edit(page, R.id.browser_usercenter_personal_editchangepass, "abcdefg"));
		assertEquals(string(R.string.browser_changeFail), edit(page, R.id.browser_rl_usercenter_personal_editphone, "13800138000"));
		assertEquals("13912340000", text(page, R.id.browser_tv_usercenter_personal_editphone));
	}

	@Test
	public void nicknameEmailMobileAndPasswordAreCheckedBeforeARequestIsSent() {
		// Every case must be refused locally, which the check that no ProgressDialog is the latest
		// dialog confirms for each one.
		PersonalInfoEditActivity page = signedIn("reader02", "654321", "13800138000");
		// Each case holds a row, an input and the expected toast. The rows are nickname (blank or
		// 16 characters), email (empty, unchanged or malformed), mobile (empty, unchanged or
		// malformed) and password (5 characters).
		Object[][] cases = {
				{ R.id.browser_rl_usercenter_personal_editnick, " ", string(R.string.browser_NickNull) },
				{ R.id.browser_rl_usercenter_personal_editnick, "一二三四五六七八九十一二三四五六", "昵称必须小于16个字符" },
				{ R.id.browser_rl_usercenter_personal_editemail, "", string(R.string.browser_emailNull) },
				{ R.id.browser_rl_usercenter_personal_editemail, "reader02@mail.example", string(R.string.browser_emailNotModify) },
				{ R.id.browser_rl_usercenter_personal_editemail, "reader02.mail.example", string(R.string.browser_emailBad) },
				{ R.id.browser_rl_usercenter_personal_editphone, "", string(R.string.browser_mobileNull) },
				{ R.id.browser_rl_usercenter_personal_editphone, "13800138000", string(R.string.browser_mobileNotModify) },
				{ R.id.browser_rl_usercenter_personal_editphone, "14800138000", string(R.string.browser_mobileBad) },
				{ R.id.browser_usercenter_personal_editchangepass, "12345", "密码须为6-16位" } };
		for (Object[] c : cases) {
			// The input is used as the assert message, so a failure names its case.
			assertEquals(c[1].toString(), c[2], edit(page, (Integer) c[0], c[1].toString()));
			assertFalse(c[1].toString(), ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		}
	}

	private static MainActivity start() throws Exception {
		MainActivity main = (MainActivity) AppHost.start();
		// Drains the activities the app's start launched, so that next() sees the user center's
		// intent first.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// the start's own intents
		}
		return main;
	}

	private static PersonalInfoEditActivity signedIn(String userId, String password, String mobile) {
		RuntimeEnvironment.getApplication().getSharedPreferences("personalCenter", 0).edit().putBoolean("isOnLine", true)
				.putString("userid", userId).putString("pass", password).putString("email", userId + "@mail.example")
				.putString("mobilenumber", mobile).commit();
		return Robolectric.buildActivity(PersonalInfoEditActivity.class).setup().get();
	}

	private static LoginActivity openUserCenter(MainActivity main) {
		main.findViewById(R.id.browser_ScreenBtn).performClick();
		// The screen button only records an intent, and open() checks its class and builds the
		// activity from it.
		return open(LoginActivity.class);
	}

	private static Intent next(Class<?> cls) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static <T extends Activity> T open(Class<T> cls) {
		// Building from the recorded intent hands the activity its extras.
		return Robolectric.buildActivity(cls, next(cls)).setup().get();
	}

	private static String logIn(LoginActivity login, String userId, String password) {
		login.nameInput.setText(userId);
		login.passInput.setText(password);
		return answer(() -> login.findViewById(R.id.browser_usercenter_login_btnLogin).performClick());
	}

	private static String register(RegisterActivity register, String userId, String password, String again) {
		((TextView) register.findViewById(R.id.browser_register_passid)).setText(userId);
		((TextView) register.findViewById(R.id.browser_register_password)).setText(password);
		((TextView) register.findViewById(R.id.browser_register_passwordAgain)).setText(again);
		return answer(() -> register.findViewById(R.id.browser_register_button).performClick());
	}

	private static Dialog dialog(Activity page, int row) {
		page.findViewById(row).performClick();
		return ShadowDialog.getLatestDialog();
	}

	private static EditText input(Dialog dialog) {
		ViewGroup layout = (ViewGroup) dialog.findViewById(R.id.browser_persondialog_ll);
		// The text field is taken as the last child of the dialog's layout.
		return (EditText) layout.getChildAt(layout.getChildCount() - 1);
	}

	private static String edit(Activity page, int row, String text) {
		Dialog dialog = dialog(page, row);
		input(dialog).setText(text);
		return answer(() -> dialog.findViewById(R.id.browser_btn_ok).performClick());
	}

	/** Runs the step, then waits for the toast that answers it. */
	private static String answer(Runnable step) {
		// The count is read before the step, so an earlier toast with the same text cannot end the
		// wait.
		int shown = ShadowToast.shownToastCount();
		step.run();
		AppHost.waitUntil("the answer", () -> ShadowToast.shownToastCount() > shown);
		return ShadowToast.getTextOfLatestToast();
	}

	private static List<String> values(Activity page) {
		// The order is nickname, sex, email and phone, the same order as the lists asserted above.
		return Arrays.asList(text(page, R.id.browser_tv_usercenter_personal_editnick),
				text(page, R.id.browser_tv_usercenter_personal_editsex),
				text(page, R.id.browser_tv_usercenter_personal_editemail),
				text(page, R.id.browser_tv_usercenter_personal_editphone));
	}

	private static String text(Activity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	private static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}
}
