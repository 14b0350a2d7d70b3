import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.TORNETOR.TTClientLive.MainActivity;

import kr.co.callalin.npaccount.NPAForCocos2dx;
import kr.co.callalin.npaccount.NPAForGideros;

import npaengines.Engines;
import npaengines.ShadowCocos;
import npaengines.ShadowGideros;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app under Robolectric as Android would from a link, hands it a second link, and
 * prints what the app logged; then a Cocos2d-x game logs in as a guest and a Gideros game asks
 * for the login type, and the engines' callbacks (played by test shadows) print what they got.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowCocos.class, ShadowGideros.class})
public class StartApp {
	@Test
	public void start() {
		ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("ttclientlive://play?token=first-link"))).setup();
		System.out.println("token after start: " + MainActivity._playRockToken_PlayByPlayRock);

		app.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("ttclientlive://play?token=second-link")));
		System.out.println("token after second link: " + MainActivity._playRockToken_PlayByPlayRock);

		NPAForCocos2dx.getInstance(app.get());
		NPAForCocos2dx.login("start-login", 9999);
		NPAForGideros.onCreate(app.get());
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		NPAForGideros.getLoginType(1);
		for (String call : Engines.calls) {
			System.out.println("engine callback: " + call);
		}

		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.type >= Log.INFO) {
				System.out.println("log " + item.tag + ": " + item.msg);
			}
		}
	}
}
