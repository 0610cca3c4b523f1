/*
 * Drives the login, register, password recovery and phone binding screens against the API stub
 * started by ServerTestBase. Each test types into views and clicks buttons, then runs the main
 * looper until a toast, a started activity or a dialog appears. Success on any screen is judged
 * the same way: the main screen starts with a non-empty key and the current screen finishes. SMS
 * codes are read back from the stub, so the code flows run end to end.
 */
package com.weltevik.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.util.Base64;
import android.widget.Button;
import android.widget.TextView;

import com.weltevik.R;
import com.weltevik.ServerTestBase;
import com.weltevik.manager.InfoSharedPreferences;
import com.weltevik.widget.PlatformLoginDialog;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends ServerTestBase {

	private LoginActivity login(String phone, String password) {
		// Each call makes a new resumed LoginActivity, so several logins in one test share no
		// screen state.
		LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
		type(activity, R.id.login_phone_et, phone);
		type(activity, R.id.login_password_et, password);
		activity.findViewById(R.id.login_login_btn).performClick();
		return activity;
	}

	/** Reaching the main screen with a key, as every account screen does on success. */
	private static void assertOpensMainScreen(Activity activity) {
		// Waiting is needed because the reply arrives on Volley's threads and reaches the activity
		// only when the main looper runs.
		Intent main = waitForStartedActivity();
		assertEquals(MainFragmentActivity.class.getName(), main.getComponent().getClassName());
		// With no key extra getStringExtra gives null, and the test fails with an exception here.
		assertFalse(main.getStringExtra("key").isEmpty());
		assertTrue(activity.isFinishing());
	}

	/** Asks for an SMS code on a register-like screen and types the code the server made. */
	private String requestCode(Activity activity, String phone) {
		type(activity, R.id.register_phone_et, phone);
		activity.findViewById(R.id.register_getverify_btn).performClick();
		// The button is disabled on the click itself, before any reply.
		assertFalse(activity.findViewById(R.id.register_getverify_btn).isEnabled());
		// The stub keeps the code it sent for each phone; it stays null until the request arrives.
		waitFor("the SMS code", () -> server.smsCode(phone) != null);
		type(activity, R.id.register_verify_et, server.smsCode(phone));
		return server.smsCode(phone);
	}

	@Test
	public void logInOpensTheMainScreenWithTheKeyAndSavesThePhone() throws Exception {
		LoginActivity activity = login(server.accountPhone(), server.accountPassword());

		assertOpensMainScreen(activity);
		InfoSharedPreferences prefs = InfoSharedPreferences.getSharedPreferences(activity);
		assertEquals(server.accountPhone(), prefs.getUserLoginName());
		// the password is kept only as its salted hash
		String[] saved = prefs.getUserPassword().split(":");
		// The saved value is "salt:hash" in Base64; the test recomputes PBKDF2 with HMAC-SHA1,
		// 10000 rounds and 256 bits from the known password and the stored salt.
		byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(new PBEKeySpec(
				server.accountPassword().toCharArray(), Base64.decode(saved[0], Base64.NO_WRAP), 10000, 256)).getEncoded();
		assertEquals(Base64.encodeToString(hash, Base64.NO_WRAP), saved[1]);
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() {
		login(server.accountPhone(), "wrong-password");

		// Waits for this exact text, since an earlier toast may be the latest one for a while.
		waitFor("the error toast", () -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// The login screen started nothing after the refusal.
		assertEquals(null, nextStartedActivity());
	}

	@Test
	public void networkFailureShowsAToast() throws Exception {
		// Cut before the click, so the login request goes to a closed port.
		cutNetwork();
		login(server.accountPhone(), server.accountPassword());

		waitFor("the failure toast", () -> "网络异常，登录失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, nextStartedActivity());
	}

	@Test
	public void inputChecksStopBeforeAnyRequest() {
		// Each check toasts before any request is sent, so the toast is read without waiting; a
		// ten-digit number starting with 2 gets the format message.
		login("", "123456");
		assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
		login("2380000000", "123456");
		assertEquals("手机号格式不对", ShadowToast.getTextOfLatestToast());
		login("13800000000", "");
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());

		// Each click fills one more field, walking through the checks in order: phone, code,
		// password, length, confirmation.
		RegiterActivity register = Robolectric.setupActivity(RegiterActivity.class);
		register.findViewById(R.id.register_btn).performClick();
		assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
		type(register, R.id.register_phone_et, "13900000009");
		register.findViewById(R.id.register_btn).performClick();
		assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
		type(register, R.id.register_verify_et, "123456");
		register.findViewById(R.id.register_btn).performClick();
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		// Five characters is one under the minimum of six named in the message.
		type(register, R.id.register_pwd_et, "12345");
		register.findViewById(R.id.register_btn).performClick();
		assertEquals("密码长度不低于6位", ShadowToast.getTextOfLatestToast());
		type(register, R.id.register_pwd_et, "123456");
		type(register, R.id.register_confirm_et, "654321");
		register.findViewById(R.id.register_btn).performClick();
		assertEquals("两次密码不正确", ShadowToast.getTextOfLatestToast());

		// Binding checks the phone on the code button and the password length on submit; it has no
		// confirmation field.
		BindPhoneActivity bind = Robolectric.setupActivity(BindPhoneActivity.class);
		bind.findViewById(R.id.register_getverify_btn).performClick();
		assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
		type(bind, R.id.register_phone_et, "13900000009");
		type(bind, R.id.register_verify_et, "123456");
		type(bind, R.id.register_pwd_et, "12345");
		bind.findViewById(R.id.register_btn).performClick();
		assertEquals("密码长度不低于6位", ShadowToast.getTextOfLatestToast());
		// None of the checks let a screen start.
		assertEquals(null, nextStartedActivity());
	}

	@Test
	public void registerCreatesTheAccountAndOpensTheMainScreen() {
		RegiterActivity activity = Robolectric.setupActivity(RegiterActivity.class);
		assertEquals("注册", ((TextView) activity.findViewById(R.id.title_middle_tv)).getText().toString());
		requestCode(activity, "13900000001");
		// Once the code is sent, the button counts down with text such as 59秒后重新获取.
		waitFor("the countdown", () -> ((Button) activity.findViewById(R.id.register_getverify_btn))
				.getText().toString().matches("\\d+秒后重新获取"));
		type(activity, R.id.register_pwd_et, "secret1");
		type(activity, R.id.register_confirm_et, "secret1");
		activity.findViewById(R.id.register_btn).performClick();

		assertOpensMainScreen(activity);
		// The new account logs in with its registered password, as shown by the main screen
		// starting again.
		login("13900000001", "secret1");
		assertOpensMainScreen(activity);
	}

	@Test
	public void forgottenPasswordSetsANewOneThatLogsIn() {
		LoginActivity loginActivity = Robolectric.setupActivity(LoginActivity.class);
		loginActivity.findViewById(R.id.login_forgetpwd_tv).performClick();
		Intent recovery = nextStartedActivity();
		// The link's intent carries the recovery flag, and the register screen is then built from
		// that same intent.
		assertTrue(recovery.getBooleanExtra("is_from_forgetpassword", false));

		RegiterActivity activity = Robolectric.buildActivity(RegiterActivity.class, recovery).setup().get();
		// In recovery mode the same screen is titled 密码找回.
		assertEquals("密码找回", ((TextView) activity.findViewById(R.id.title_middle_tv)).getText().toString());
		requestCode(activity, server.accountPhone());
		type(activity, R.id.register_pwd_et, "newpass1");
		type(activity, R.id.register_confirm_et, "newpass1");
		activity.findViewById(R.id.register_btn).performClick();
		assertOpensMainScreen(activity);

		// After recovery the old password is refused and only the new one opens the main screen.
		login(server.accountPhone(), server.accountPassword());
		waitFor("the old password to be refused", () -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertOpensMainScreen(login(server.accountPhone(), "newpass1"));
	}

	private BindPhoneActivity bindPhone() {
		// Every bind test starts from the same extras, so the stub always sees the same signid.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindPhoneActivity.class)
				.putExtra("type", 1).putExtra("signid", "platform-user-1").putExtra("nickname", "小白");
		return Robolectric.buildActivity(BindPhoneActivity.class, intent).setup().get();
	}

	@Test
	public void bindPhoneRegistersThroughThePlatform() {
		BindPhoneActivity activity = bindPhone();
		requestCode(activity, "13900000002");
		type(activity, R.id.register_pwd_et, "secret2");
		// Binding has no confirmation field, so the password is typed once.
		activity.findViewById(R.id.register_btn).performClick();

		assertOpensMainScreen(activity);
	}

	/** Asks for a code for the registered account's phone, which the platform refuses. */
	private Dialog platformLoginDialog(BindPhoneActivity activity) {
		type(activity, R.id.register_phone_et, server.accountPhone());
		activity.findViewById(R.id.register_getverify_btn).performClick();
		// Waits by type, because ShadowDialog reports the latest dialog of any kind.
		waitFor("the dialog", () -> ShadowDialog.getLatestDialog() instanceof PlatformLoginDialog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	@Test
	public void bindingARegisteredPhoneOffersToLogIn() {
		BindPhoneActivity activity = bindPhone();
		Dialog dialog = platformLoginDialog(activity);
		// After the refusal the code button is enabled again, so another phone can be tried.
		waitFor("the code button back", () -> activity.findViewById(R.id.register_getverify_btn).isEnabled());
		dialog.findViewById(R.id.playform_login).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(LoginActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

		// The bind screen finishes on the login_success broadcast, so logging in on the other
		// screen closes it.
		activity.sendBroadcast(new Intent("login_success"));
		waitFor("the bind screen to close", activity::isFinishing);
	}

	@Test
	public void reinputClosesTheDialogOnly() {
		BindPhoneActivity activity = bindPhone();
		Dialog dialog = platformLoginDialog(activity);

		dialog.findViewById(R.id.playform_reinput).performClick();
		assertFalse(dialog.isShowing());
		// Re-entering only dismisses the dialog: nothing starts and the bind form stays.
		assertEquals(null, nextStartedActivity());
		assertNotNull(activity.findViewById(R.id.register_phone_et));
	}
}
