/*
 * Drives the login, join and email screens under Robolectric against an NPPlatform whose accounts
 * and flags each test sets. Screens start from plain intents carrying the use* extras and given a
 * calling activity, so results can be read back. Clicks drain the main looper so posted platform
 * answers finish before assertions. Tests then check result codes and extras, toasts, dialogs,
 * login state saved in NPAccount, and the intents the screens start for a result with their
 * request codes.
 */
package com.callalin.npaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.callalin.npaccount.view.NPEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.NPNXJoinWebActivity;
import kr.co.callalin.npaccount.platform.NPPlatform;

@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {
	/**
	 * Each test fetches the platform instance for the test application; accounts and flags are set
	 * through it to steer the screens.
	 */
	NPPlatform platform;
	String guest;

	@Before
	public void device() {
		// Fixes the device ID, so the guest account's key is known before any screen asks for it.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "dev1");
		platform = NPPlatform.getInstance(RuntimeEnvironment.getApplication());
		// The key joins 9999, the login type a guest login reports in the first test, with the
		// device ID set above.
		guest = "9999:dev1";
	}

	/**
	 * Runs every task queued on the main looper, so callbacks posted by the platform or a screen
	 * run before the next assertion.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Points the given intent at the screen class, changing the caller's intent. It also gives the
	 * screen a calling activity, as startActivityForResult would, then runs create, start and
	 * resume.
	 */
	static <T extends Activity> T start(Class<T> screen, Intent extras) {
		ActivityController<T> c = Robolectric.buildActivity(screen, extras.setClass(RuntimeEnvironment.getApplication(), screen));
		shadowOf(c.get()).setCallingActivity(new ComponentName("com.TORNETOR.TTClientLive", NPLoginSelectActivity.class.getName()));
		return c.setup().get();
	}

	/**
	 * Idles after the click so the work the click posts is done when it returns.
	 */
	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	/**
	 * Pops the next intent started for a result; each call consumes one, so a second call sees the
	 * following start.
	 */
	static ShadowActivity.IntentForResult next(Activity a) {
		return shadowOf(a).getNextStartedActivityForResult();
	}

	@Test
	public void loginSelectShowsOfferedMethodsAndRoutesResults() {
		// Only guest and NX login are offered, which is why the Facebook button is hidden below.
		Intent offered = new Intent().putExtra("useGuest", true).putExtra("useNexonCom", true);
		NPLoginSelectActivity select = start(NPLoginSelectActivity.class, offered);
		assertEquals(View.GONE, select.findViewById(R.id.nplogin_fb_btn).getVisibility());
		assertEquals(View.VISIBLE, select.findViewById(R.id.nplogin_guest_btn).getVisibility());
		assertEquals("NX ID", ((android.widget.Button) select.findViewById(R.id.nplogin_nxcom_btn)).getText().toString());

		// A guest flagged as logged in elsewhere still logs in: the screen finishes with RESULT_OK
		// and the login type becomes 9999.
		platform.setAccountFlag(guest, "loggedInElsewhere", true);
		click(select, R.id.nplogin_guest_btn);
		assertTrue(select.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
		assertEquals(9999, NPAccount.getInstance(select).getLoginType());

		// Adding the blocked flag makes the guest login fail with RESULT_CANCELED and errorCode
		// 1301 in the result intent.
		platform.setAccountFlag(guest, "blocked", true);
		NPLoginSelectActivity blocked = start(NPLoginSelectActivity.class, offered);
		click(blocked, R.id.nplogin_guest_btn);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(blocked).getResultCode());
		assertEquals(1301, shadowOf(blocked).getResultIntent().getIntExtra("errorCode", 0));

		NPLoginSelectActivity nx = start(NPLoginSelectActivity.class, offered);
		// NX login opens its own screen for result 38931. Feeding RESULT_OK back makes the select
		// screen finish with RESULT_OK too.
		click(nx, R.id.nplogin_nxcom_btn);
		ShadowActivity.IntentForResult login = next(nx);
		assertEquals(38931, login.requestCode);
		shadowOf(nx).receiveResult(login.intent, Activity.RESULT_OK, null);
		idle();
		assertEquals(Activity.RESULT_OK, shadowOf(nx).getResultCode());
	}

	/**
	 * Starts the NX login screen, fills both fields and presses login, returning the screen so its
	 * toasts and results can be checked.
	 */
	NPLoginActivity nxLogin(String id, String pw, Intent extras) {
		NPLoginActivity login = start(NPLoginActivity.class, extras);
		((EditText) login.findViewById(R.id.nplogin_id)).setText(id);
		((EditText) login.findViewById(R.id.nplogin_pw)).setText(pw);
		click(login, R.id.nplogin_login_btn);
		return login;
	}

	@Test
	public void nxLoginChecksInputAuthenticatesAndRoutesErrors() {
		platform.addNXAccount("hero", "pw1");
		// Input is checked before the platform is asked: an empty ID or an empty password each
		// gives its own toast, and a wrong password gives the mismatch toast.
		nxLogin("", "pw1", new Intent());
		assertEquals("Please enter your ID.", ShadowToast.getTextOfLatestToast());
		nxLogin("hero", "", new Intent());
		assertEquals("Please enter your password.", ShadowToast.getTextOfLatestToast());
		nxLogin("hero", "bad", new Intent());
		assertEquals("The ID or password is wrong.", ShadowToast.getTextOfLatestToast());

		// An account that needs authentication shows a dialog. Its neutral button opens the auth
		// page in NPNoticeActivity for a result.
		platform.setAccountFlag("nx:hero", "needsAuth", true);
		NPLoginActivity auth = nxLogin("hero", "pw1", new Intent());
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
		ShadowActivity.IntentForResult page = next(auth);
		assertEquals(NPNoticeActivity.class.getName(), page.intent.getComponent().getClassName());
		assertTrue(page.intent.getStringExtra("url").contains("/auth?svcID="));
		// Even a RESULT_CANCELED from the auth page finishes login with RESULT_OK and saves the
		// ID. The next login screen then shows that ID prefilled.
		shadowOf(auth).receiveResult(page.intent, Activity.RESULT_CANCELED, null);
		idle();
		assertTrue(auth.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());
		assertEquals("hero", NPAccount.getInstance(auth).getLastNexonComID());
		assertEquals("hero", ((EditText) start(NPLoginActivity.class, new Intent()).findViewById(R.id.nplogin_id)).getText().toString());

		// Unlike the guest case, an NX account logged in elsewhere fails, with errorCode 1202 in
		// the result intent.
		platform.setAccountFlag("nx:hero", "loggedInElsewhere", true);
		NPLoginActivity elsewhere = nxLogin("hero", "pw1", new Intent());
		assertEquals(1202, shadowOf(elsewhere).getResultIntent().getIntExtra("errorCode", 0));

		// In recovery mode the login button is hidden. The recovery button returns the typed
		// password and the mode in the result intent instead of logging in.
		NPLoginActivity recovery = start(NPLoginActivity.class, new Intent().putExtra("mode", "recovery"));
		assertEquals(View.GONE, recovery.findViewById(R.id.nplogin_login_btn).getVisibility());
		((EditText) recovery.findViewById(R.id.nplogin_pw)).setText("pw1");
		click(recovery, R.id.nplogin_recovery_btn);
		assertEquals("pw1", shadowOf(recovery).getResultIntent().getStringExtra("pw"));
		assertEquals("recovery", shadowOf(recovery).getResultIntent().getStringExtra("mode"));

		// The join button starts NXJoinSelectActivity. The search button shows a list dialog whose
		// item 1 starts NXSearchIDPWActivity with SearchType PW.
		click(recovery, R.id.nplogin_join_btn);
		assertEquals(NXJoinSelectActivity.class.getName(), shadowOf(recovery).getNextStartedActivity().getComponent().getClassName());
		click(recovery, R.id.nplogin_searchidpw_btn);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent search = shadowOf(recovery).getNextStartedActivity();
		assertEquals(NXSearchIDPWActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("PW", search.getStringExtra("SearchType"));
	}

	@Test
	public void typeAGridsFollowTheCountAndTheEmailIconOpensTheEmailCheck() {
		Intent six = new Intent();
		// Six offered methods lay out in portrait as two rows, the second holding three icons.
		for (String use : new String[] {"useFacebook", "useGPlus", "useTwitter", "useNexonCom", "useNPAA", "useGuest"}) six.putExtra(use, true);
		NPLoginATypeSelectActivity a = start(NPLoginATypeSelectActivity.class, six);
		LinearLayout icons = a.findViewById(R.id.accounTypeIconLayout);
		assertEquals(2, icons.getChildCount());
		assertEquals(3, ((ViewGroup) icons.getChildAt(1)).getChildCount());

		// Four methods also give two rows, of two icons each in the first row. The guest icon is
		// second in the last row and is found by its tag.
		NPLoginATypeSelectActivity four = start(NPLoginATypeSelectActivity.class, new Intent().putExtra("useFacebook", true)
				.putExtra("useGPlus", true).putExtra("useTwitter", true).putExtra("useGuest", true));
		icons = four.findViewById(R.id.accounTypeIconLayout);
		assertEquals(2, icons.getChildCount());
		assertEquals(2, ((ViewGroup) icons.getChildAt(0)).getChildCount());
		ViewGroup lastRow = (ViewGroup) icons.getChildAt(1);
		assertEquals("guest", lastRow.getChildAt(1).getTag());
		lastRow.getChildAt(1).performClick();
		idle();
		assertEquals(Activity.RESULT_OK, shadowOf(four).getResultCode());

		// In the six-icon grid, the second icon of the second row is the email icon. It opens
		// NPLoginBTypeSelectActivity for result 38941.
		ViewGroup row = (ViewGroup) ((LinearLayout) a.findViewById(R.id.accounTypeIconLayout)).getChildAt(1);
		row.getChildAt(1).performClick();
		ShadowActivity.IntentForResult check = next(a);
		assertEquals(38941, check.requestCode);
		assertEquals(NPLoginBTypeSelectActivity.class.getName(), check.intent.getComponent().getClassName());
	}

	@Test
	@Config(qualifiers = "land")
	public void typeAInLandscapeIsOneRow() {
		NPLoginATypeSelectActivity a = start(NPLoginATypeSelectActivity.class, new Intent().putExtra("useFacebook", true)
				.putExtra("useGPlus", true).putExtra("useTwitter", true).putExtra("useGuest", true));
		LinearLayout icons = a.findViewById(R.id.accounTypeIconLayout);
		assertEquals(1, icons.getChildCount());
		assertEquals(4, ((ViewGroup) icons.getChildAt(0)).getChildCount());
	}

	@Test
	public void typeBChecksTheEmailThenSignsUpOrLogsIn() {
		NPLoginBTypeSelectActivity b = start(NPLoginBTypeSelectActivity.class, new Intent().putExtra("useGuest", true));
		NPEditText email = b.findViewById(R.id.etEmailInput);
		View message = b.findViewById(R.id.tvMessageArea);
		((EditText) email.getChildAt(0)).setText("not-an-email");
		assertTrue(b.findViewById(R.id.btContinue).isEnabled());
		click(b, R.id.btContinue);
		assertEquals(View.VISIBLE, message.getVisibility());
		assertEquals(R.drawable.form_fail, shadowOf(email.getBackground()).getCreatedFromResId());
		((EditText) email.getChildAt(0)).setText("");
		assertEquals(View.GONE, message.getVisibility());
		((EditText) email.getChildAt(0)).setText("a234567890123456789012345678901234567890123@test.com");
		click(b, R.id.btContinue);
		assertEquals(View.VISIBLE, message.getVisibility());

		((EditText) email.getChildAt(0)).setText("new@test.com");
		click(b, R.id.btContinue);
		ShadowActivity.IntentForResult signUp = next(b);
		assertEquals(38942, signUp.requestCode);
		assertEquals("new@test.com", signUp.intent.getStringExtra("email"));
		assertEquals(2, signUp.intent.getIntExtra("loginSelectType", 0));

		// The sign-up intent is reused to start the sign-up screen. A password then registers the
		// email and logs in with LOGIN_TYPE_EMAIL.
		NPEmailSignUpActivity join = start(NPEmailSignUpActivity.class, signUp.intent);
		((EditText) join.findViewById(R.id.np_email_pw)).setText("secret");
		click(join, R.id.np_email_btn);
		assertEquals(Activity.RESULT_OK, shadowOf(join).getResultCode());
		assertEquals(NPAccount.LOGIN_TYPE_EMAIL, NPAccount.getInstance(join).getLoginType());

		// The same email is now registered, so continue opens email login for result 38941 instead
		// of sign-up.
		click(b, R.id.btContinue);
		ShadowActivity.IntentForResult login = next(b);
		assertEquals(38941, login.requestCode);
		NPEmailLoginActivity emailLogin = start(NPEmailLoginActivity.class, login.intent);
		((EditText) emailLogin.findViewById(R.id.np_email_pw)).setText("wrong");
		click(emailLogin, R.id.np_email_btn);
		assertEquals("The ID or password is wrong.", ShadowToast.getTextOfLatestToast());
		((EditText) emailLogin.findViewById(R.id.np_email_pw)).setText("secret");
		click(emailLogin, R.id.np_email_btn);
		assertTrue(emailLogin.isFinishing());

		// Feeding the email login's RESULT_OK back finishes the type B screen with RESULT_OK.
		shadowOf(b).receiveResult(login.intent, Activity.RESULT_OK, null);
		idle();
		assertEquals(Activity.RESULT_OK, shadowOf(b).getResultCode());
	}

	@Test
	public void typeBNewIntentClosesOrKeepsTheScreen() {
		ActivityController<NPLoginBTypeSelectActivity> c = Robolectric.buildActivity(NPLoginBTypeSelectActivity.class).setup();
		// A failed login with errorCode 1202 arriving as a new intent leaves the screen open. Code
		// 2001 is passed on in the result intent.
		c.newIntent(new Intent().putExtra("isLoginSuccess", false).putExtra("errorCode", 1202));
		assertFalse(c.get().isFinishing());
		c.newIntent(new Intent().putExtra("isLoginSuccess", false).putExtra("errorCode", 2001));
		assertEquals(2001, shadowOf(c.get()).getResultIntent().getIntExtra("errorCode", 0));
		ActivityController<NPLoginBTypeSelectActivity> ok = Robolectric.buildActivity(NPLoginBTypeSelectActivity.class).setup();
		// A successful login that asks to close leaves the result code at RESULT_CANCELED.
		ok.newIntent(new Intent().putExtra("isLoginSuccess", true).putExtra("close", true));
		assertEquals(Activity.RESULT_CANCELED, shadowOf(ok.get()).getResultCode());
	}

	@Test
	public void joinSelectOpensTheJoinPageFromEmailOrTheGoogleProfile() {
		// Registers the Google Play services package with the package manager before the join
		// screen starts.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(packageInfo("com.google.android.gms"));
		NXJoinSelectActivity join = start(NXJoinSelectActivity.class, new Intent());
		click(join, R.id.nxjoin_select_email_btn);
		assertEquals(NPNXJoinWebActivity.class.getName(), shadowOf(join).getNextStartedActivity().getComponent().getClassName());

		// With no Google account on the device, the profile option shows a toast and starts
		// nothing.
		click(join, R.id.nxjoin_select_gplus_btn);
		assertEquals("Your Google+ profile could not be read.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(join).getNextStartedActivity());

		// Once a Google account exists, the join page gets its address as EMAIL and the part
		// before the @ as NICKNAME.
		shadowOf(AccountManager.get(join)).addAccount(new Account("mina@test.com", "com.google"));
		click(join, R.id.nxjoin_select_gplus_btn);
		Intent web = shadowOf(join).getNextStartedActivity();
		assertEquals("mina@test.com", web.getStringExtra(NPNXJoinWebActivity.EMAIL));
		assertEquals("mina", web.getStringExtra(NPNXJoinWebActivity.NICKNAME));
		NPNXJoinWebActivity page = start(NPNXJoinWebActivity.class, web);
		String url = shadowOf((android.webkit.WebView) page.findViewById(R.id.npcommon_webview)).getLastLoadedUrl();
		// The page URL carries svcID, then the encoded email, then the nickname, in that order.
		assertTrue(url, url.contains("/join?svcID=TTCLIENTLIVE&email=mina%40test.com&nickname=mina"));
	}

	/**
	 * Builds a minimal PackageInfo for installPackage, with the package name set both on it and on
	 * its ApplicationInfo.
	 */
	static android.content.pm.PackageInfo packageInfo(String name) {
		android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
		info.packageName = name;
		info.applicationInfo = new android.content.pm.ApplicationInfo();
		info.applicationInfo.packageName = name;
		return info;
	}
}
