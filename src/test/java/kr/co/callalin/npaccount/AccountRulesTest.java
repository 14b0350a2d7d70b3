/*
 * Checks account rules on a plain Robolectric activity: two-way lookups between NPLocale enums and
 * their codes and code numbers, one NPAccount per service ID with its own settings, localized
 * texts and error texts, which activity results become listener results, and the email format
 * rule.
 */
package kr.co.callalin.npaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.callalin.npaccount.NPStringResource;
import com.callalin.npaccount.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.resultset.NPResult;
import kr.co.callalin.util.CommonUtil;

@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {
	final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	final List<Integer> codes = new ArrayList<Integer>();
	/**
	 * Records the errorCode of every result delivered, in order, so one string comparison checks
	 * both which calls produced a result and what they carried.
	 */
	final NPAccount.NPListener listener = new NPAccount.NPListener() {
		public void onResult(NPResult result) { codes.add(result.errorCode); }
	};

	@Test
	public void localeCodesAndNumbersMapBothWays() {
		assertEquals(NPLocale.Country.KOREA, NPLocale.getCountryFromCodeNumber(410));
		assertEquals(NPLocale.Country.USA, NPLocale.getCountryCode("us"));
		assertEquals(NPLocale.Language.JAPANESE, NPLocale.getLanguageFromCodeNumber(3));
		assertEquals(NPLocale.Language.KOREAN, NPLocale.getLanguageCode("ko"));
		// Unknown numbers and codes give null rather than a default.
		assertNull(NPLocale.getCountryFromCodeNumber(1));
		assertNull(NPLocale.getLanguageCode("xx"));

		NPAccount account = NPAccount.getInstance(activity);
		// A fresh default account starts at USA.
		assertEquals(NPLocale.Country.USA, account.getCountry());
		account.setCountry(NPLocale.Country.JAPAN);
		// A null country is expected to be ignored: the JAPAN set just before must still be there,
		// read back as 392 through a second getInstance call.
		account.setCountry(null);
		assertEquals(392, NPAccount.getInstance(activity).getCountry().getCountryCodeNumber());
	}

	@Test
	public void oneInstancePerServiceWithItsOwnSettings() {
		NPAccount main = NPAccount.getInstance(activity);
		// Asking with the service ID TTCLIENTLIVE returns the very instance that the default
		// getInstance returns.
		assertSame(main, NPAccount.getInstance(activity, "TTCLIENTLIVE"));
		NPAccount other = NPAccount.getInstance(activity, "OTHER");
		assertNotSame(main, other);
		other.setLanguage(NPLocale.Language.KOREAN);
		// Changing the language of the OTHER instance must leave the default instance on English.
		assertEquals(NPLocale.Language.ENGLISH, main.getLanguage());
		assertEquals("OTHER", other.serviceID);
	}

	@Test
	public void textsFollowTheLanguageSetAndErrorCodesGetTheirText() {
		assertEquals("Log in", NPStringResource.getText(activity, R.string.nplogin_login));
		NPAccount.getInstance(activity).setLanguage(NPLocale.Language.KOREAN);
		// Setting the account language switches the text NPStringResource returns for the same
		// resource id.
		assertEquals("로그인", NPStringResource.getText(activity, R.string.nplogin_login));
		NPResult known = new NPResult(1301, "server text");
		NPStringResource.convertErrorText(activity, known);
		assertEquals("이용이 정지된 계정입니다.", known.errorText);
		NPResult unknown = new NPResult(7777, "server text");
		NPStringResource.convertErrorText(activity, unknown);
		// A code with no local text keeps the text it arrived with.
		assertEquals("server text", unknown.errorText);
	}

	@Test
	public void activityResultsBecomeResultsOnlyForAccountScreens() {
		NPAccount account = NPAccount.getInstance(activity);
		account.onActivityResult(activity, NPAccount.REQ_LOGIN_UI, Activity.RESULT_OK, null, listener);
		account.onActivityResult(activity, 38931, Activity.RESULT_CANCELED, new Intent().putExtra("errorCode", 1301), listener);
		account.onActivityResult(activity, 38941, Activity.RESULT_CANCELED, null, listener);
		account.onActivityResult(activity, 12345, Activity.RESULT_OK, null, listener);
		// Four calls give three codes: request code 12345 is not one the account handles, so the
		// listener hears nothing, and the RESULT_CANCELED call with no data is expected to report
		// 9100.
		assertEquals("[0, 1301, 9100]", codes.toString());
	}

	@Test
	public void emailRule() {
		assertTrue(CommonUtil.isValidEmail("a.b+c@test.co.kr"));
		// The domain needs a dot; a plus sign and a multi-part domain are accepted.
		assertFalse(CommonUtil.isValidEmail("a@b"));
		assertFalse(CommonUtil.isValidEmail("a b@test.com"));
		assertFalse(CommonUtil.isValidEmail(""));
	}
}
