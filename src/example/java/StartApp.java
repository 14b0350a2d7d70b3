import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.TORNETOR.TTClientLive.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app under Robolectric as Android would from a link, hands it a second link, and
 * prints what the app logged.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() {
		ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("ttclientlive://play?token=first-link"))).setup();
		System.out.println("token after start: " + MainActivity._playRockToken_PlayByPlayRock);

		app.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("ttclientlive://play?token=second-link")));
		System.out.println("token after second link: " + MainActivity._playRockToken_PlayByPlayRock);

		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.type >= Log.INFO) {
				System.out.println("log " + item.tag + ": " + item.msg);
			}
		}
	}
}
