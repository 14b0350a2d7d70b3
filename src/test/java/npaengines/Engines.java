package npaengines;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** What the engines' native callbacks received, in order. */
public class Engines {
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	public static String last() {
		return calls.get(calls.size() - 1);
	}
}
