/*
 * Replaces the native methods of NPAForCocos2dx under Robolectric and adds each callback to
 * Engines.calls: a result as its call key and JSON joined by a space, and a push with the prefix
 * "push".
 */
package npaengines;

import kr.co.callalin.npaccount.NPAForCocos2dx;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Plays the Cocos2d-x engine's native side: records each callback. */
@Implements(NPAForCocos2dx.class)
public class ShadowCocos {
	@Implementation protected void onNPAResult(String callKey, String resultJson) { Engines.calls.add(callKey + " " + resultJson); }
	@Implementation protected void onNPARecvPush(String push) { Engines.calls.add("push " + push); }
}
